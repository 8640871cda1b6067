/*
 * Shows live comments in a RecyclerView using an in-memory list of NewLiveComment, where list
 * index i is row position i. onCreateViewHolder inflates a holder, and onBindViewHolder picks
 * bindSystemHint or bindComment based on the holder's class. The list changes only through
 * prependComments, appendComment(s), removeComment and clearComments, and each one sends the
 * matching RecyclerView notification so rows stay in step with the list. The first holder creation
 * caches the parent's Context, and the bind methods later read resources from it. Link clicks in
 * comment text go to a CommentActionListener set with setListener.
 */
package com.soltetec.newstar.module.live.comments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ytxemotionkeyboard.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.PatternTextView;
import com.soltetec.newstar.module.live.support.TimeFormatUtil;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementing StockClickListener lets the adapter pass itself to each row's PatternTextView
 * through setStockClickListener.
 */
public class HorCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PatternTextView.StockClickListener {
    /**
     * Stays null until setListener is called; dispatchTextClick checks for null before forwarding.
     */
    CommentActionListener listener;
    private static final int VIEW_TYPE_SYSTEM_HINT = 0;//系统提示
    private static final int VIEW_TYPE_COMMENT = 1;//评论
    private static final int VIEW_TYPE_DEFAULT = 2;//默认类型

    private List<NewLiveComment> comments = new ArrayList<>();
    /**
     * The first parent context seen in onCreateViewHolder; later parents do not replace it.
     */
    private Context context;

    /**
     * Returns null when the index is past the end. For example, with 3 comments, index 3 gives
     * null, and bindComment then returns early.
     */
    public NewLiveComment getComment(int index) {
        return (comments != null && comments.size() > index) ? comments.get(index) : null;
    }

    /**
     * Gives the sequence number of row 0, or null when the list is empty.
     */
    public Long getFirstSequenceNo() {
        return (comments == null || comments.size() == 0) ? null : comments.get(0).getSequenceNo();
    }

    @Override
    public int getItemViewType(int position) {

        // Every position reports VIEW_TYPE_DEFAULT, so onCreateViewHolder takes its else branch
        // and builds a CommentLeftViewHolder. The system-hint layout is inflated only for viewType
        // 0.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        if (context == null) {
            context = ctx;
        }

        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_SYSTEM_HINT) { // 系统提示
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment_system_hint, parent, false);
            viewHolder = new CommentSystemHintViewHolder(itemView);
        } else { // 评论
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_land, parent, false);
            viewHolder = new CommentLeftViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewLiveComment comment = getComment(position);
        // The bind method is chosen by the holder's class rather than by the position's view type,
        // so binding follows whichever layout was actually created.
        if (holder instanceof CommentSystemHintViewHolder) { // 系统提示
            bindSystemHint((CommentSystemHintViewHolder) holder, comment);
        } else if (holder instanceof CommentLeftViewHolder) { // 消息
            bindComment((CommentLeftViewHolder) holder, comment);
        }
    }

    private void bindSystemHint(CommentSystemHintViewHolder holder, NewLiveComment comment) {
        if (context != null) {
            // The string resource is used as a format string with the display name inserted. The
            // text is not set while context is still null.
            holder.teacherName.setText(String.format(context.getResources().getString(R.string.text_live_teacher_change_tip), comment.getDisplayName()));
        }
    }

    private void bindComment(CommentLeftViewHolder holder, NewLiveComment comment) {
        // This covers out-of-range positions and comments without content. In that case the holder
        // keeps whatever it showed before.
        if (comment == null || comment.getContent() == null) {
            return;
        }
        // Stores the comment's tag on the row view, so code that has only the view can read the
        // tag back.
        holder.itemView.setTag(comment.getTag());
        bindTime(holder, comment);
        setTimeColor(holder, comment);
        // Image messages are shown as a text row. The model's own content is overwritten with the
        // literal "[图片]", so the list keeps the placeholder for later binds and getComment calls.
        // Messages of any other type get only the tag, time and time colour set.
        if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_IMG())) {//图片
            comment.setContent("[图片]");
            bindTextComment(holder, comment);
        } else if (comment.getMessageType().equals(NewLiveComment.Companion.getTYPE_TEXT())) {//文本
            bindTextComment(holder, comment);
        }
    }

    private void bindTime(CommentLeftViewHolder holder, NewLiveComment comment) {
        holder.time.setText(TimeFormatUtil.formatDateTimestamp(comment.getTime()));
    }

    private void setTimeColor(CommentLeftViewHolder holder, NewLiveComment comment) {
        // Relies on context having been cached in onCreateViewHolder, which RecyclerView calls
        // before binding a new holder.
        holder.time.setTextColor(context.getResources().getColor(R.color.text_commom_gray));
    }

    private void bindTextComment(CommentLeftViewHolder holder, NewLiveComment comment) {
        boolean isTeacher = comment.isTeacherComment();
        // Holders are recycled, so every optional view is reset here rather than assumed hidden.
        holder.commentImage.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.VISIBLE);

        String commentTxt;

        if (isTeacher) {
            // For example, a teacher named "Host" writing "hi" gives "**Host：**hi", and a
            // non-teacher gives "Host：hi". The joined string goes to
            // PatternTextView.setContentText.
            commentTxt = "**" + comment.getDisplayName() + "：**" + comment.getContent();
        } else {
            commentTxt = comment.getDisplayName() + "：" + comment.getContent();
        }

        holder.commentText.setNoCheckStock(true);
        holder.commentText.setContentText(commentTxt);
        holder.marketingAd.setVisibility(View.GONE);
        holder.previousVideoContainer.setVisibility(View.GONE);
        holder.playVideo.setVisibility(View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        holder.voiceDuration.setVisibility(View.GONE);
        holder.textAnswerView.setVisibility(View.GONE);

        // A new lambda is made on each bind and captures this holder, so the click reports the row
        // that is currently shown.
        holder.commentText.setHttpClickListener(s -> dispatchTextClick(holder, s));
        holder.commentText.setStockClickListener(this);
        holder.setParentCommentVisible(false);

        // Clears any container click handler left on a recycled holder by bindImageComment.
        holder.commentContainer.setOnClickListener(null);
    }

    private void dispatchTextClick(CommentLeftViewHolder holder, String s) {
        if (listener != null) {
            // Forwards the clicked string as content, with TYPE_TEXT and an empty final argument.
            listener.onTextCommentClick(holder, NewLiveComment.Companion.getTYPE_TEXT(), s, "");
        }
    }

    //切割文字
    private String[] splitText(String text, String separator) {
        // String.split treats the separator as a regular expression.
        return text.split(separator);
    }

    // 绑定图片评论，当前未被调用
    private void bindImageComment(final CommentLeftViewHolder holder, final NewLiveComment comment) {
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
        holder.setParentCommentVisible(false);

        // For example, "url###caption" gives arr[0] = url and arr[1] = caption. Content without
        // "###" gives one element and only the image. Two or more separators give more than 2
        // elements, so the caption branch below is skipped.
        final String[] arr = comment.getContent().split("###");

        // The cast requires commentImage to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
        // Sets 0.5dp on every side. At density 3.0 that is 1.5, which the int cast truncates to 1
        // px.
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, holder.itemView.getContext().getResources().getDisplayMetrics())
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, holder.itemView.getContext().getResources().getDisplayMetrics())
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, holder.itemView.getContext().getResources().getDisplayMetrics())
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, holder.itemView.getContext().getResources().getDisplayMetrics())
        );
        holder.commentImage.setLayoutParams(params);

        // Loads arr[0], using the same drawable as placeholder and error image. The size is
        // overridden to the screen width W by (W + 0.1) / 1.67, so W = 1080 gives 1080.1 / 1.67 ≈
        // 646.8, cast to 646.
        Glide.with(holder.commentImage.getContext()).load(arr[0]).apply((new RequestOptions()).placeholder(R.mipmap.bg_live_hall_hold).override(DisplayUtil.getScreenWidth(holder.itemView.getContext()), (int) ((DisplayUtil.getScreenWidth(holder.itemView.getContext()) + 0.1f) / 1.67)).error(R.mipmap.bg_live_hall_hold)).into(holder.commentImage);
        holder.commentContainer.setOnClickListener((v) -> dispatchImageClick(holder, arr, v));
        // With a caption, the image margins become 9dp left, right and bottom with 0 top, which is
        // 27 px at density 3.0.
        if (arr.length == 2) {
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setContentText(arr[1]);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.commentImage.getLayoutParams();
            params1.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, holder.itemView.getContext().getResources().getDisplayMetrics())
                    , 0
                    , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, holder.itemView.getContext().getResources().getDisplayMetrics())
                    , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, holder.itemView.getContext().getResources().getDisplayMetrics())
            );
            holder.commentImage.setLayoutParams(params1);
        }

    }

    @SensorsDataInstrumented
    private void dispatchImageClick(CommentLeftViewHolder holder, String[] arr, View v) {
        // Sends the image URL (arr[0]) with TYPE_IMG and an empty final argument, then records the
        // click through the Sensors Data tracker.
        listener.onImageCommentClick(holder, NewLiveComment.Companion.getTYPE_IMG(), arr[0], "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public void prependComments(List<NewLiveComment> comments) {
        if (comments != null && !comments.isEmpty()) {
            // Inserting at index 0 shifts the existing rows down. With 3 rows, prepending 2 puts
            // the new ones at 0–1 and the old ones at 2–4.
            this.comments.addAll(0, comments);
            notifyItemRangeInserted(0, comments.size());
        }

    }

    public void appendComment(NewLiveComment comment) {
        comments.add(comment);
        // Once the comment is added, its position is size - 1. For example, a list of 5 becomes 6
        // and position 5 is notified.
        notifyItemInserted(comments.size() - 1);
    }

    public void appendComments(List<NewLiveComment> comment) {
        // The start index is read before addAll. For example, 4 existing rows plus 3 new ones
        // notifies the range starting at 4 with count 3.
        int start = comments.size();
        comments.addAll(comment);
        notifyItemRangeInserted(start, comment.size());
    }

    public void removeComment(NewLiveComment comment) {
        if (comments != null) {
            Iterator<NewLiveComment> iterator = comments.iterator();
            while (iterator.hasNext()) {
                // Removes every entry with the same sequence number, duplicates included. The full
                // refresh below runs even when nothing matched.
                if (iterator.next().getSequenceNo() == comment.getSequenceNo()) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearComments() {
        this.comments.clear();
        notifyDataSetChanged();
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    static class CommentSystemHintViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_teacher_name)
        TextView teacherName;

        public CommentSystemHintViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CommentLeftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_teacher_tag)
        ImageView teacherTag;
        @BindView(R.id.tv_time)
        TextView time;
        @BindView(R.id.rl_comment_container)
        RelativeLayout commentContainer;
        @BindView(R.id.tv_comment)
        PatternTextView commentText;
        @BindView(R.id.iv_comment)
        ImageView commentImage;
        @BindView(R.id.tv_marketing_ad)
        TextView marketingAd;
        @BindView(R.id.ll_previous_video_container)
        LinearLayout previousVideoContainer;
        @BindView(R.id.iv_play_video)
        ImageView playVideo;
        @BindView(R.id.v_red_point)
        View redPoint;
        @BindView(R.id.tv_voice_duration)
        TextView voiceDuration;
        @BindView(R.id.tv_video_title)
        TextView videoTitle;
        @BindView(R.id.ptv_answer)
        PatternTextView textAnswerView;

        /**
         * Bound to the v_comment_divider id, so this field holds the divider view.
         */
        @BindView(R.id.v_comment_divider)
        View cl_parent;
        @BindView(R.id.tv_parent_comment)
        PatternTextView tv_parent_comment;


        public CommentLeftViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Shows or hides the divider and the parent-comment text together, so they never disagree.
         */
        public void setParentCommentVisible(boolean visible) {

            if (visible) {
                cl_parent.setVisibility(View.VISIBLE);
                tv_parent_comment.setVisibility(View.VISIBLE);
            } else {
                cl_parent.setVisibility(View.GONE);
                tv_parent_comment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStockClick(String market) {

    }

    public interface CommentActionListener {

        /**
         * The arguments are the row holder, the message type, the clicked content and a final
         * string; this adapter always passes "" as the final string.
         */
        void onTextCommentClick(RecyclerView.ViewHolder holder, String messageType, String content, String misc);

        void onImageCommentClick(RecyclerView.ViewHolder holder, String messageType, String content, String misc);

    }
}
