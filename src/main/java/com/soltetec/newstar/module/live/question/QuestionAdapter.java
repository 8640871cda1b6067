/*
 * Binds question and answer rows for the Q&A list, choosing one of two row layouts per item.
 * getItemViewType maps each QuestionListItemInfo to a user row when status is 0 and to a teacher
 * row otherwise; onCreateViewHolder inflates the matching layout and holder class, and convert
 * casts the item and hands it to bindItem, which dispatches on the holder class. User rows show
 * time and question; teacher rows show time, the quoted question, the answer, the teacher's name
 * and avatar. Each PatternTextView reports stock clicks back to this adapter.
 */
package com.soltetec.newstar.module.live.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.PatternTextView;
import com.soltetec.newstar.module.live.support.TimeFormatUtil;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 教师问答
 */
public class QuestionAdapter extends BaseQuickAdapter implements PatternTextView.StockClickListener {

    /**
     * Values returned by getItemViewType and compared in onCreateViewHolder; they are only
     * compared with each other.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_TEACHER = 2;
    ItemActionListener listener;
    private Context context;

    public QuestionAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (QuestionListItemInfo) o);
    }

    /**
     * 初始化item布局
     *
     * @param holder holder
     * @param item   item数据
     */
    protected void bindItem(BaseViewHolder holder, QuestionListItemInfo item) {
        // Teacher holders are tested first; a holder of neither class is left unbound.
        if (holder instanceof TeacherAnswerViewHolder) {
            bindTeacherAnswer((TeacherAnswerViewHolder) holder, item);
        } else if (holder instanceof UserQuestionViewHolder) {
            bindUserQuestion((UserQuestionViewHolder) holder, item);
        }
    }

    /**
     * 初始化用户消息布局
     *
     * @param holder holder
     * @param item   item数据
     */
    private void bindUserQuestion(UserQuestionViewHolder holder, QuestionListItemInfo item) {
        holder.setText(R.id.tv_time, TimeFormatUtil.formatTime(item.createTime));
        final PatternTextView view = (PatternTextView) holder.getView(R.id.tv_comment);
        view.setContentText(item.question);
        view.setStockClickListener(this);
    }

    /**
     * 初始化老师消息布局
     *
     * @param holder holder
     * @param item   item数据
     */
    private void bindTeacherAnswer(final TeacherAnswerViewHolder holder, QuestionListItemInfo item) {
        holder.setText(R.id.tv_time, TimeFormatUtil.formatTime(item.createTime));
        PatternTextView answerView = (PatternTextView) holder.getView(R.id.tv_comment);
        answerView.setContentText(item.answer);
        PatternTextView questionView = (PatternTextView) holder.getView(R.id.tv_parent_comment);
        questionView.setContentText(item.question);
        // The real name wins when it is non-empty; a null or empty real name falls back to
        // teacherName.
        holder.setText(R.id.tv_name, !TextUtils.isEmpty(item.teacherRealName) ? item.teacherRealName : item.teacherName);
        final CircleImageView avatar = (CircleImageView) holder.getView(R.id.civ_head_portrait);
        // A null or empty photo URL loads the default logo resource instead. The decoded bitmap is
        // capped at 40dp square converted to pixels, for example 120x120 on a density-3 screen,
        // and the custom target writes it straight into the avatar view.
        Glide.with(avatar.getContext()).asBitmap()
                .load(TextUtils.isEmpty(item.teacherPhoto) ? R.mipmap.me_no_login_logo : item.teacherPhoto)
                .apply(new RequestOptions()
                        .override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, avatar.getContext().getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, avatar.getContext().getResources().getDisplayMetrics()))
                        .placeholder(R.mipmap.me_no_login_logo)
                        .error(R.mipmap.me_no_login_logo))
                .into(new ImageViewTarget<Bitmap>(avatar) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        avatar.setImageBitmap(resource);
                    }
                });
        questionView.setStockClickListener(this);
        answerView.setStockClickListener(this);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // Any view type other than TYPE_USER gets the teacher layout, and the layout id given to
        // the constructor is not used by this method.
        if (viewType == TYPE_USER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_question, parent, false);
            return new UserQuestionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_teacher_answer, parent, false);
            return new TeacherAnswerViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only status 0 yields a user row; every other value, such as 1 or 2, yields a teacher
        // row.
        return ((QuestionListItemInfo) getData().get(position)).status == 0 ? TYPE_USER : TYPE_TEACHER;
    }

    @Override
    public void onStockClick(String marketAndCode) {

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 用户消息样式
     */
    public static class UserQuestionViewHolder extends BaseViewHolder {

        /**
         * Neither holder class adds members; the class alone tells bindItem which binder to run.
         */
        public UserQuestionViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 老师消息样式
     */
    public static class TeacherAnswerViewHolder extends BaseViewHolder {

        public TeacherAnswerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 消息的item监听
     */
    public interface ItemActionListener {
        void onItemAction(RecyclerView.ViewHolder baseViewHolder, String tag, String content, String actionUrl);

        void onItemSecondaryAction(RecyclerView.ViewHolder baseViewHolder, String commentId, String commentText, String quoteId);
    }

}
