/*
 * Shows a live-room comment list in a RecyclerView, turning each NewLiveComment into a row with
 * avatar, name, time and either a text bubble or an image. The list in comments is the shared
 * state: prependComments, appendComment(s), removeComment and clearComments change it, rebuild
 * imageUrls from it and then notify the RecyclerView. For each position, getItemViewType picks a
 * type from the comment's author, and onCreateViewHolder inflates a row for that type and caches
 * the first Context it sees. onBindViewHolder then dispatches on the holder's class to the bind
 * methods. The bind methods hide every optional view they do not use, because RecyclerView reuses
 * holders across comments of different kinds, and link and image taps go to an
 * OnCommentClickListener together with the current imageUrls.
 */
package com.soltetec.newstar.module.live.comments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.R2;
import com.soltetec.newstar.module.live.event.ImageLoadedEvent;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.PatternTextView;
import com.soltetec.newstar.module.live.support.TimeFormatUtil;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the StockClickListener for each PatternTextView it fills, so stock taps in comment text
 * arrive at onStockClick.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PatternTextView.StockClickListener {



    /**
     * Holder bound by bindRight, which labels the row 我 and shows the avatar AppRouterHelper
     * returns. ButterKnife.bind fills the annotated fields from view when the holder is created.
     */
    static class CommentRightViewHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.civ_head_portrait)
        CircleImageView headPortrait;
        @BindView(R2.id.tv_name)
        TextView name;
        @BindView(R2.id.tv_time)
        TextView time;
        @BindView(R2.id.fl_comment_container)
        FrameLayout commentContainer;

        @BindView(R2.id.tv_comment)
        PatternTextView commentText;
        @BindView(R2.id.iv_comment)
        ImageView commentImage;

        public CommentRightViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Holder bound by bindLeft. It carries views for many content kinds, and the bind methods hide
     * the ones a given comment does not use.
     */
    public static class CommentLeftViewHolder extends RecyclerView.ViewHolder{

        @BindView(R2.id.civ_head_portrait)
        CircleImageView headPortrait;
        @BindView(R2.id.iv_teacher_tag)
        ImageView teacherTag;
        @BindView(R2.id.tv_name)
        TextView name;
        @BindView(R2.id.tv_time)
        TextView time;
        @BindView(R2.id.rl_comment_container)
        RelativeLayout commentContainer;

        @BindView(R2.id.tv_comment)
        PatternTextView commentText;
        @BindView(R2.id.iv_comment)
        ImageView commentImage;
        @BindView(R2.id.tv_marketing_ad)
        TextView marketingAd;
        @BindView(R2.id.ll_previous_video_container)
        LinearLayout previousVideoContainer;
        @BindView(R2.id.iv_play_video)
        ImageView playVideo;
        @BindView(R2.id.v_red_point)
        View redPoint;
        @BindView(R2.id.tv_voice_duration)
        TextView voiceDuration;
        @BindView(R2.id.tv_video_title)
        TextView videoTitle;
        @BindView(R2.id.ptv_answer)
        PatternTextView textAnswerView;
        @BindView(R2.id.v_question_line)
        View questionCutView;
        @BindView(R2.id.tv_question)
        PatternTextView question;
        @BindView(R2.id.tv_series)
        TextView tvSeries;
        //评论的话
        @BindView(R2.id.v_comment_divider)
        View cl_parent;
        @BindView(R2.id.tv_parent_comment)
        PatternTextView tv_parent_comment;

        public CommentLeftViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        /**
         * Shows or hides the divider view cl_parent and the quoted parent comment together, so
         * through this method the two never differ in visibility.
         */
        public void setParentCommentVisible(boolean isShow){
            if (isShow){
                cl_parent.setVisibility(View.VISIBLE);
                tv_parent_comment.setVisibility(View.VISIBLE);
            }else {
                cl_parent.setVisibility(View.GONE);
                tv_parent_comment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for a one-line hint whose text is built from a string resource and a display name in
     * bindSystemHint.
     */
    static class CommentSystemHintViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.tv_teacher_name)
        TextView teacherName;

        public CommentSystemHintViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Backing list of the adapter in display order; the positions RecyclerView passes in are
     * indexes into it.
     */
    private List<NewLiveComment> comments = new ArrayList<>();
    /**
     * Derived from comments by refreshImageUrls: the URL part of every image message, in list
     * order. It is handed to the listener on every image tap.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private String teacherUserId;
    /**
     * First Context seen in onCreateViewHolder; the color and string lookups in the bind methods
     * read resources from it.
     */
    private Context context ;
    OnCommentClickListener clickListener;
    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder.
     */
    private static final int VIEW_TYPE_SYSTEM_HINT = 0;
    private static final int VIEW_TYPE_LEFT = 1;
    private static final int VIEW_TYPE_RIGHT = 2;


    public void setTeacherUserId(String userId) {
        this.teacherUserId = userId;
    }

    /**
     * Returns null for a position at or past the end rather than throwing, e.g. position 5 in a
     * 5-item list; a negative position still reaches List.get.
     */
    public NewLiveComment getComment(int position){
        if (comments == null || comments.size() <=  position){
            return null;
        }else {
            return comments.get(position);
        }
    }

    /**
     * Sequence number of the entry at index 0, or null for an empty list. After prependComments it
     * is the first of the prepended comments.
     */
    public Long getFirstSequenceNo(){
        if (comments == null || comments.size() == 0 ){
            return null;
        }else {
            return comments.get(0).getSequenceNo();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first parent's Context is kept, so all later resource lookups use that one.
        Context context = parent.getContext();
        if(this.context == null) {
            this.context = context;
        }

        // The hint type gets its own layout. VIEW_TYPE_LEFT and every other type inflate
        // item_comment_left and yield a CommentLeftViewHolder.
        if (viewType == VIEW_TYPE_SYSTEM_HINT) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_comment_system_hint, parent, false);
            return new CommentSystemHintViewHolder(view);
        } else if(viewType == VIEW_TYPE_LEFT){
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_left,parent,false);
            return new CommentLeftViewHolder(commentView);
        }else {
            View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_left,parent,false);
            return new CommentLeftViewHolder(commentView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by the holder's runtime class rather than by view type. The comment may be
        // null if position is past the list's end.
        final NewLiveComment newLiveComment = getComment(position);
        if (holder instanceof CommentSystemHintViewHolder) {
            bindSystemHint((CommentSystemHintViewHolder) holder, newLiveComment);
        } else if(holder instanceof CommentLeftViewHolder){
            bindLeft((CommentLeftViewHolder) holder, newLiveComment);
        } else if(holder instanceof CommentRightViewHolder){
            bindRight((CommentRightViewHolder) holder,newLiveComment);
        }
    }

    private void bindSystemHint(CommentSystemHintViewHolder holder, NewLiveComment newLiveComment) {
        // Skipped until a Context has been cached. The resource string is used as a format, with
        // the comment's display name as its argument.
        if (context != null) {
            holder.teacherName.setText(String.format(context.getResources().getString(R.string.text_live_teacher_change_tip), newLiveComment.getDisplayName()));
        }
    }

    private void bindLeft(final CommentLeftViewHolder holder, final NewLiveComment comment){
        // A null comment or null content leaves the holder's views as they were and sets no
        // listeners.
        if(comment == null || comment.getContent() == null){
            return;
        }
        // Tags the row view with the comment's tag so it can be read back from the view.
        holder.itemView.setTag(comment.getTag());
        bindLeftHeader(holder, comment);
        applyLeftGrayColors(holder, comment);

        //老师标签
        holder.teacherTag.setVisibility(comment.isTeacherComment() ? View.VISIBLE : View.GONE);
        // Avatar taps are reported to NBSActionInstrumentation and SensorsDataAutoTrackHelper; the
        // NBS enter and exit calls bracket the handler's body.
        holder.headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (comment.isTeacherComment()) {
                    boolean equals = comment.getCreateUser().equals(teacherUserId);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //渲染头像
        Glide.with(holder.headPortrait.getContext()).asBitmap()
                .load(comment.isUserLogoDefault() ?
                        R.mipmap.me_no_login_logo :
                        comment.getUserAvatar())
                .apply(new RequestOptions()
                .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.headPortrait.getContext().getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.headPortrait.getContext().getResources().getDisplayMetrics()))
                .placeholder(R.mipmap.me_no_login_logo)
                .error(R.mipmap.me_no_login_logo))
                .into(new ImageViewTarget<Bitmap>(holder.headPortrait) {
                    // The loaded bitmap is set directly on the avatar. It was requested at 40dp
                    // square converted to pixels by screen density, e.g. 120 by 120 at density 3.
                    // The default logo serves as placeholder, as error image, and as the source
                    // when isUserLogoDefault is true.
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        holder.headPortrait.setImageBitmap(bitmap);
                    }
                });

        // Only image and text messages get content bound; a comment of any other type keeps the
        // content views from the holder's previous use.
        if(comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())){
            bindLeftImage(holder, comment);
        }else if(comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT())){
            bindLeftBubble(holder, comment);
        }
    }

    private void bindRight(CommentRightViewHolder holder, NewLiveComment comment) {
        // Same early return as bindLeft for a null comment or null content.
        if(comment == null || comment.getContent() == null){
            return;
        }

        bindRightHeader(holder, comment);
        applyOwnHighlightColors(holder);

        // A new listener is set on every bind, replacing the one from the holder's previous
        // comment.
        holder.commentContainer.setOnClickListener(view -> {
            onRightCommentClick(comment, holder, view);
        });

        // Loads the avatar AppRouterHelper returns, at 40dp square, whatever the comment's author.
        Glide.with(holder.headPortrait.getContext()).asBitmap()
                .load(AppRouterHelper.getInstance().getAvatar())
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.headPortrait.getContext().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.headPortrait.getContext().getResources().getDisplayMetrics()))
                        .placeholder(R.mipmap.me_no_login_logo)
                        .error(R.mipmap.me_no_login_logo))
                .into(new ImageViewTarget<Bitmap>(holder.headPortrait) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        holder.headPortrait.setImageBitmap(bitmap);
                    }
                });
        // Anything that is not an image message is shown as text here, unlike bindLeft, which
        // binds only the text type.
        if(comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())){
            bindRightImage(holder, comment);
        }else{
            bindRightText(holder, comment);
        }

    }

    @SensorsDataInstrumented
    private void onRightCommentClick(NewLiveComment comment, CommentRightViewHolder holder, View view) {
        // Only image messages notify clickListener, which must be set by then; other taps are only
        // tracked.
        if(comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())){
            clickListener.onImageMessageClick(holder, NewLiveComment.Companion.getTYPE_IMG(), comment.getContent(), "", imageUrls);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindRightText(CommentRightViewHolder holder, NewLiveComment comment) {
        holder.commentImage.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.VISIBLE);
        // Turns off PatternTextView's attention and http checks before the content is set, so the
        // settings apply to this text.
        holder.commentText.setNoCheckAttention(true);
        holder.commentText.setNoCheckHttp(true);
        holder.commentText.setContentText(comment.getContent());

        holder.commentText.setStockClickListener(this);
    }

    private void bindRightImage(CommentRightViewHolder holder, NewLiveComment comment) {
        holder.commentImage.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.GONE);
        // The image is sized to the full screen width, with a height of (width + 0.1) / 1.67
        // truncated; e.g. width 1080 gives 646.
        int imageWidth = DisplayUtil.getScreenWidth(holder.itemView.getContext());

        Glide.with(holder.commentImage.getContext()).load(comment.getContent())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.bg_live_hall_hold)
                        .override(imageWidth,(int) (((imageWidth + 0.1f)/1.67)))
                        .error(R.mipmap.bg_live_hall_hold))
                .into(holder.commentImage);
    }

    private void bindRightHeader(CommentRightViewHolder holder, NewLiveComment comment) {
        holder.name.setText("我");
        holder.time.setText(TimeFormatUtil.formatDateTimestamp(comment.getTime()));
    }

    private void applyOwnHighlightColors(CommentRightViewHolder holder) {
        // Uses the cached context without a null check, relying on onCreateViewHolder having run
        // before any bind.
        holder.name.setTextColor(context.getResources().getColor(R.color.own_name_time_high_light_color));
        holder.time.setTextColor(context.getResources().getColor(R.color.own_name_time_high_light_color));
        holder.commentText.setTextColor(context.getResources().getColor(R.color.own_comment_high_light_color));
    }

    /**
     * header部分
     */
    private void bindLeftHeader(CommentLeftViewHolder holder, NewLiveComment comment) {
        // A comment whose creator equals AppRouterHelper's user name is labeled 我 instead of its
        // display name.
        if (comment.getCreateUser().equals(AppRouterHelper.getInstance().getUserName())){
            holder.name.setText("我");
        }else {
            holder.name.setText(comment.getDisplayName());
        }
        holder.time.setText(TimeFormatUtil.formatDateTimestamp(comment.getTime()));
    }

    private void applyLeftGrayColors(CommentLeftViewHolder holder, NewLiveComment comment) {
        holder.name.setTextColor(context.getResources().getColor(R.color.text_commom_gray));
        holder.time.setTextColor(context.getResources().getColor(R.color.text_commom_gray));
    }

    /**
     * content部分
     */
    private void bindLeftBubble(CommentLeftViewHolder holder, NewLiveComment comment) {
        // The own-comment check comes first, so the user's own comment gets the own bubble even
        // when isTeacherComment is true. Text is white on that bubble and the dark color on
        // teacher and other bubbles.
        if (comment.getCreateUser().equals(AppRouterHelper.getInstance().getUserName())){
            //我的评论
            holder.commentContainer.setBackgroundResource(R.drawable.shape_live_comment_me);
            holder.commentText.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (comment.isTeacherComment()){
            //老师的评论
            holder.commentText.setTextColor(Color.parseColor("#162641"));
            holder.commentContainer.setBackgroundResource(R.drawable.shape_live_comment_teacher);
        }else {
            //学生的评论
            holder.commentText.setTextColor(Color.parseColor("#162641"));
            holder.commentContainer.setBackgroundResource(R.drawable.shape_live_comment_other);
        }
        // Every view belonging to image, video, voice, answer or question content is hidden,
        // because the holder may have shown them for an earlier comment.
        holder.commentImage.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.VISIBLE);
        holder.commentText.setContentText(comment.getContent());
        holder.marketingAd.setVisibility(View.GONE);
        holder.previousVideoContainer.setVisibility(View.GONE);
        holder.playVideo.setVisibility(View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        holder.voiceDuration.setVisibility(View.GONE);
        holder.textAnswerView.setVisibility(View.GONE);
        holder.questionCutView.setVisibility(View.GONE);
        holder.question.setVisibility(View.GONE);

        // Link taps inside the text are forwarded through onLeftTextClick with the tapped URI.
        holder.commentText.setHttpClickListener(httpUri -> {
            onLeftTextClick(holder, httpUri);
        });
        holder.commentText.setStockClickListener(this);

        //如果是回复评论的评论
        if (comment.isReplyComment()){
            // The parent line reads 'displayName: content', and the reply's own text drops
            // everything up to its first colon, e.g. 'name:hello' shows 'hello'. Without a colon,
            // indexOf gives -1 and the full text stays.
            holder.setParentCommentVisible(true);
            holder.tv_parent_comment.setContentText(comment.getParentInfo().getDisplayName()+": "+comment.getParentInfo().getContent());
            holder.commentText.setContentText(comment.getContent().substring(comment.getContent().indexOf(":")+1));
            holder.tv_parent_comment.setStockClickListener(this);
        }else {
            holder.setParentCommentVisible(false);
        }

        // Clears a container click listener that bindLeftImage may have set on this reused holder,
        // so text bubbles do not open an image.
        holder.commentContainer.setOnClickListener(null);
    }

    private void onLeftTextClick(CommentLeftViewHolder holder, String httpUri) {
        // Does nothing when no listener is set. The message type passed is always the text type,
        // and the name is empty.
        if (clickListener != null){
            clickListener.onTextMessageClick(holder,NewLiveComment.Companion.getTYPE_TEXT(),httpUri,"");
        }
    }



    private void bindLeftImage(CommentLeftViewHolder holder, NewLiveComment comment) {
        // Removes the bubble background and hides every other content view, including the
        // parent-comment pair, before the image is shown.
        holder.commentContainer.setBackground(null);
        holder.commentImage.setVisibility(View.VISIBLE);
        holder.commentText.setVisibility(View.GONE);
        holder.marketingAd.setVisibility(View.GONE);
        holder.previousVideoContainer.setVisibility(View.GONE);
        holder.playVideo.setVisibility(View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        holder.voiceDuration.setVisibility(View.GONE);
        holder.cl_parent.setVisibility(View.GONE);
        holder.tv_parent_comment.setVisibility(View.GONE);
        holder.textAnswerView.setVisibility(View.GONE);
        holder.questionCutView.setVisibility(View.GONE);
        holder.question.setVisibility(View.GONE);
        holder.setParentCommentVisible(false);

        // Content is 'url###caption' or just 'url'. split drops trailing empty parts, so 'url###'
        // gives one element, and more than one separator gives three or more elements, which shows
        // no caption.
        String[] contents = comment.getContent().split("###");

        // Margins are first reset to 0.5dp on every side (e.g. 1px at density 2 after truncation),
        // so a reused holder does not keep the 9dp margins of a captioned image.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
        lp.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float) 0.5, holder.itemView.getContext().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float) 0.5, holder.itemView.getContext().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float) 0.5, holder.itemView.getContext().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float) 0.5, holder.itemView.getContext().getResources().getDisplayMetrics()));
        holder.commentImage.setLayoutParams(lp);

        // Same sizing rule as bindRightImage: full screen width, with height (width + 0.1) / 1.67.
        int imageWidth = DisplayUtil.getScreenWidth(holder.itemView.getContext());

        Glide.with(holder.commentImage.getContext()).load(contents[0])
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.bg_live_hall_hold)
                        .override(imageWidth,(int) (((imageWidth + 0.1f)/1.67)))
                        .error(R.mipmap.bg_live_hall_hold))
                .into(new DrawableImageViewTarget(holder.commentImage){
                    // Both the loaded image and a cleared one emit an ImageLoadedEvent. (The clear sets a null
                    // resource, so setResource must not call onLoadCleared back.)
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        super.setResource(resource);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ImageLoadedEvent());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                        super.onLoadCleared(errorDrawable);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ImageLoadedEvent());
                    }
                });
        // The tap uses contents[0], the image URL without its caption.
        holder.commentContainer.setOnClickListener(view -> {
            onLeftImageClick(holder, contents, view);
        });
        // With exactly one caption, the text view is shown with it. The image margins become 9dp
        // left, right and bottom with no top margin, e.g. 27px at density 3.
        if (contents.length == 2) {
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setContentText(contents[1]);

            lp = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
            lp.setMargins(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9, holder.itemView.getContext().getResources().getDisplayMetrics()),
                    0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9, holder.itemView.getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9, holder.itemView.getContext().getResources().getDisplayMetrics())
            );
            holder.commentImage.setLayoutParams(lp);
        }
    }

    /**
     * Requires clickListener to be set. imageUrls holds each image message's URL part, without
     * its caption.
     */
    @SensorsDataInstrumented
    private void onLeftImageClick(CommentLeftViewHolder holder,String[] contents,View view) {
        clickListener.onImageMessageClick(holder,NewLiveComment.Companion.getTYPE_IMG(),contents[0],"",imageUrls);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses only between VIEW_TYPE_LEFT, for comments created by the current user name, and
        // VIEW_TYPE_RIGHT for all others; VIEW_TYPE_SYSTEM_HINT is not returned here.
        NewLiveComment comment = getComment(position);
        if (comment.getCreateUser().equals(AppRouterHelper.getInstance().getUserName())) {
            return VIEW_TYPE_LEFT;
        }else {
            return VIEW_TYPE_RIGHT;
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }


    /**
     * New comments go to index 0 in their given order. A null or empty list changes nothing and
     * sends no notification.
     */
    public void prependComments(List<NewLiveComment> comments){
        if(comments == null || comments.isEmpty()) {
            return;
        }
        this.comments.addAll(0, comments);
        refreshImageUrls();
        // comments here is the parameter, so the notified range is the prepended block, e.g. 3
        // items at positions 0 to 2.
        notifyItemRangeInserted(0, comments.size());
    }

    public void appendComment(NewLiveComment comment){
        this.comments.add(comment);
        refreshImageUrls();
        notifyItemInserted(comments.size() - 1);
    }

    public void appendComments(List<NewLiveComment> comments) {
        this.comments.addAll(comments);
        refreshImageUrls();
        // The inserted range starts at the old size; e.g. 10 existing plus 3 new gives positions
        // 10 to 12.
        notifyItemRangeInserted(this.comments.size() - comments.size(), comments.size());
    }

    private void refreshImageUrls(){
        // Rebuilt from scratch on every change so its order follows comments. Null entries are
        // skipped, and an image message with null content adds a null entry.
        imageUrls.clear();
        for(int i=0;i<comments.size();i++){
            NewLiveComment comment = comments.get(i);
            if(comments.get(i) == null){
                continue;
            }else if(comments.get(i).getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())){
                imageUrls.add(comment.getContent() == null ? null : splitText(comment.getContent(), "###")[0]);
            }
        }
    }
    public void removeComment(NewLiveComment comment) {
        if (comments != null && comments.size() > 0) {
            Iterator<NewLiveComment> it = comments.iterator();
            while (it.hasNext()) {
                // Every entry whose sequence number compares == to the given comment's is removed.
                // The whole list is then redrawn with notifyDataSetChanged.
                if (it.next().getSequenceNo() == comment.getSequenceNo()) {
                    it.remove();
                }
            }
        }
        refreshImageUrls();
        notifyDataSetChanged();
    }


    /**
     * Also empties imageUrls through refreshImageUrls before redrawing.
     */
    public void clearComments(){
        comments.clear();
        refreshImageUrls();
        notifyDataSetChanged();
    }

    public void setClickListener(OnCommentClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Callbacks for taps. Text taps pass the tapped URI as content, and image taps pass the image
     * URL and the adapter's imageUrls list; every caller here passes name as an empty string.
     */
    public interface OnCommentClickListener{
        void onTextMessageClick(RecyclerView.ViewHolder holder,String messageType,String content,String name);
        void onImageMessageClick(RecyclerView.ViewHolder holder, String messageType, String content, String name, ArrayList<String> imageUrls);
    }


    /**
     * split treats the separator as a regular expression; '###' has no special characters, so it
     * splits on the literal text.
     */
    private String[] splitText(String text, String split){
        return text.split(split);
    }

    @Override
    public void onStockClick(String code) {
    }
}
