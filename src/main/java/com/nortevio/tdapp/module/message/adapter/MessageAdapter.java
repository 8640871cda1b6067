/*
 * Base list adapter that binds each message row with a cover image, title, author name and
 * formatted publish time. A single isRefresh flag decides whether the next batch from setMessages
 * replaces the list through setNewData or is appended through addData. Both of those paths clear
 * the flag, so only an explicit setRefresh(true) makes the following load replace the list again.
 * getLastPublishTime reads the last loaded message while the list is being appended to. Subclasses
 * swap the row binding by overriding bindMessage, and they may also override the pause/resume
 * hooks and getTagHelper.
 */
package com.nortevio.tdapp.module.message.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortevio.logutil.YtxLog;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader;
import com.nortevio.tdapp.module.message.PinnedSectionDecoration;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.support.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.List;

public class MessageAdapter extends BaseQuickAdapter {

    protected Fragment fragment;
    /**
     * Cover size in pixels, read once from dimension resources so every cover request decodes at
     * the same row size.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Starts true, so the first setMessages call replaces the list instead of appending to it.
     */
    private boolean isRefresh = true;

    public MessageAdapter(Fragment fragment, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.fragment = fragment;
        this.coverWidth = fragment.getResources().getDimensionPixelSize(R.dimen.item_message_cover_width);
        this.coverHeight = fragment.getResources().getDimensionPixelSize(R.dimen.item_message_cover_height);
    }

    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        setRefresh(false);
    }

    @Override
    public void addData(@NonNull Collection newData) {
        super.addData(newData);
        // Ends the library's load-more state once an appended page has arrived.
        loadMoreComplete();
        setRefresh(false);
    }

    @Override
    public List<MessageData.Message> getData() {
        return super.getData();
    }

    @Override
    public Object getItem(int position) {
        // Routes through getMessage so callers of the untyped library accessor still receive a
        // MessageData.Message.
        return getMessage(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage(helper, (MessageData.Message) item);
    }

    public void setMessages(List<MessageData.Message> messages) {
        // For example, the first call (flag true) replaces the list and the flag becomes false, so
        // a second call appends unless setRefresh(true) was called in between.
        if (isRefresh()) {
            setNewData(messages);
        } else {
            addData(messages);
        }
        setRefresh(false);
    }

    public MessageData.Message getMessage(int position) {
        return (MessageData.Message) super.getItem(position);
    }

    protected void bindMessage(BaseViewHolder helper, MessageData.Message item) {
        YtxLog.debugWithTag(TAG, "===convert: " + helper.getAdapterPosition());
        ImageView imageView = helper.getView(R.id.iv_cover);
        // Row layouts without a cover view or author view are allowed; those views are skipped
        // instead of bound.
        if (imageView != null) {
            ImageLoader.with(fragment)
                    .load(item.cover)
                    .override(coverWidth, coverHeight)
                    .placeholder(R.drawable.bg_message)
                    .into(imageView);
        }
        helper.setText(R.id.tv_title, item.title);
        TextView tv_author = helper.getView(R.id.tv_author);
        if (tv_author != null) {
            tv_author.setText(item.getAuthorName());
        }
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.publishTime));
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public PinnedSectionDecoration getTagHelper() {
        // The base adapter has no section decoration; subclasses that group rows return one.
        return null;
    }

    private boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }

    public long getLastPublishTime() {
        // Returns 0 when a refresh is pending or nothing is loaded; with three loaded messages it
        // returns the third one's publishTime.
        if (isRefresh() || getData() == null || getData().isEmpty()) {
            return 0;
        }
        List<MessageData.Message> messages = getData();
        MessageData.Message lastMessage = messages.get(messages.size() - 1);
        return lastMessage.publishTime;
    }
}
