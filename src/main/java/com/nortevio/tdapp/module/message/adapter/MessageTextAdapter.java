/*
 * Text-only variant of the message adapter that binds tag chips, the message content, an optional
 * comment and an hour-minute time for each row. Rows are grouped by calendar day in two ways. A
 * thin top line is shown only when a row's date matches the previous row's date. The
 * PinnedSectionDecoration returned by getTagHelper gets a position-to-date lookup over the
 * adapter's data. Both use TimeUtils.formatDate on publishTime, so they agree on which rows share
 * a day.
 */
package com.nortevio.tdapp.module.message.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.PinnedSectionDecoration;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.support.utils.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageTextAdapter extends MessageAdapter {

    /**
     * Created lazily in getTagHelper unless one is injected first through setTagHelper.
     */
    private PinnedSectionDecoration tagHelper;

    public MessageTextAdapter(Fragment fragment, @LayoutRes int layoutResId) {
        super(fragment, layoutResId);
    }

    public void setTagHelper(PinnedSectionDecoration tagHelper) {
        this.tagHelper = tagHelper;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage(helper, (MessageData.Message) item);
    }

    @Override
    protected void bindMessage(BaseViewHolder helper, MessageData.Message add) {
        YtxLog.debugWithTag(TAG, "===convert, position: " + helper.getAdapterPosition());
        TextView tv_content = helper.getView(R.id.tv_content);
        // Tags are bound before the content; bindComment then shows or hides the comment block for
        // this row.
        bindTags(helper, add);
        tv_content.setText(add.getContent());
        bindComment(helper, add);
        //只用小时分钟即可
        helper.setText(R.id.tv_time, TimeUtils.formatTime(add.publishTime, "HH:mm"));
        bindTopLine(helper, add);
    }

    private void bindTopLine(BaseViewHolder helper, MessageData.Message item) {
        View topLine = helper.getView(R.id.view_line_top);
        String currentDate = TimeUtils.formatDate(item.publishTime);
        // Checking for position 0 first keeps getPreviousDate from asking for index -1. For
        // example, rows on days D, D, E show the line only on the second row.
        if (helper.getAdapterPosition() != 0 && currentDate.equals(getPreviousDate(helper))) {
            //该消息和前一条是同一天时显示上面那条线
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.INVISIBLE);
        }
    }

    private String getPreviousDate(BaseViewHolder helper) {
        // Reads the message one position above this holder, so it relies on getAdapterPosition
        // matching the data index.
        MessageData.Message previousMessage = getMessage(helper.getAdapterPosition() - 1);
        return TimeUtils.formatDate(previousMessage.publishTime);
    }

    private void bindTags(BaseViewHolder helper, MessageData.Message add) {
        LinearLayout ll_tags = helper.getView(R.id.ll_tags);
        // Recycled holders still carry the previous row's chips, so they are cleared before new
        // ones are added.
        ll_tags.removeAllViews();
        if (add.tags == null || add.tags.isEmpty()) {
            ll_tags.setVisibility(View.GONE);
            return;
        }
        ll_tags.setVisibility(View.VISIBLE);
        for (String tagStr : add.tags) {
            TextView textView = new TextView(mContext);
            // Opaque white text at 10 sp; the padding and right margin are raw pixels, not dp.
            textView.setTextColor(0xffffffff);
            textView.setTextSize(10);
            textView.setPadding(15, 0, 15, 0);
            textView.setBackgroundResource(R.drawable.speed_tag_shape);
            textView.setText(tagStr);
            // Each chip fills the row height and wraps its text width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 10, 0);
            textView.setLayoutParams(layoutParams);
            ll_tags.addView(textView);
        }
    }

    private void bindComment(BaseViewHolder helper, MessageData.Message message) {
        TextView tv_comment = helper.getView(R.id.tv_comment);
        ImageView iv_triangle = helper.getView(R.id.iv_triangle);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With no commentFrom the prefix stays empty, so the bold span covers 0..0 and nothing is
        // bold.
        String colon = "";
        if (!TextUtils.isEmpty(message.comment)) {
            tv_comment.setVisibility(View.VISIBLE);
            iv_triangle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message.commentFrom)) {
                colon = message.commentFrom + "：";
            }
            builder.append(colon).append(message.comment);
            // For example, commentFrom "Editor" gives the prefix "Editor：", and characters 0 to 7
            // (the name and the full-width colon) are bold.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, colon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_comment.setText(builder);
        } else {
            // The comment text and its pointer triangle are shown or hidden together.
            tv_comment.setVisibility(View.GONE);
            iv_triangle.setVisibility(View.GONE);
        }
    }

    @Override
    public PinnedSectionDecoration getTagHelper() {
        if (tagHelper == null) {
            // The decoration gets dates through getDateAt, so it always reads the adapter's
            // current data.
            tagHelper = new PinnedSectionDecoration(fragment.getActivity(), position -> getDateAt(position));
        }
        return tagHelper;
    }

    private String getDateAt(int position) {
        List<MessageData.Message> messages = getData();
        // Positions past the end yield an empty string; with three messages, position 3 returns
        // "".
        if (messages != null && messages.size() > 0 && messages.size() > position) {
            return TimeUtils.formatDate(messages.get(position).publishTime);
        }
        return "";
    }
}
