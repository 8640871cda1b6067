/*
 * Shows home-screen messages in a RecyclerView, one row per message with a cover image, title,
 * author, formatted publish time and a tag. setMessages replaces the list and redraws every row.
 * onCreateViewHolder stores the parent's Context, which loadCover and each holder's bind then use
 * for resources, so a row must be created before any row is bound. Pinned messages get their own
 * tag colour, background and fixed tag text, while other messages show their tab name. A tapped
 * row passes its message to the one listener set on the adapter.
 */
package com.nortevio.tdapp.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.support.utils.DateUtil2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageAdapter extends RecyclerView.Adapter {

    private static final String TAG = "HomeMessageAdapter";

    /**
     * Starts empty, so getItemCount returns 0 before setMessages is called. setMessages keeps the
     * caller's list object, so later outside edits appear only after another notify call, and a
     * null list makes getItemCount throw.
     */
    private List<MessageData.Message> messages = new ArrayList<>();
    /**
     * Each adapter instance keeps its own listener, and its rows call the one set on it.
     */
    private MessageClickListener clickListener;
    /**
     * Stays null until the first onCreateViewHolder call and is overwritten on each later call;
     * bind and loadCover both read it.
     */
    private Context context;

    public void setClickListener(MessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface MessageClickListener {

        void onMessageClick(MessageData.Message message);
    }

    public void setMessages(List<MessageData.Message> messages) {
        this.messages = messages;
        // Marks the whole data set as changed, so every visible row is rebound rather than only
        // the rows that changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1 of the current list.
        final MessageData.Message data = messages.get(position);
        ((MessageViewHolder) holder).bind(data, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so every holder is a MessageViewHolder and the cast in
        // onBindViewHolder always succeeds.
        return 0;
    }

    private void loadCover(ImageView ivCover, String imageUrl) {
        // The target size comes from dimension resources, so the image is loaded at the cover's
        // pixel size, and the placeholder shows until the image arrives.
        int width = context.getResources().getDimensionPixelSize(R.dimen.item_message_cover_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.item_message_cover_height);

        ImageLoader2.with(context)
            .load(imageUrl)
            .override(width, height)
            .placeholder(R.drawable.bg_message)
            .into(ivCover);
    }

    /**
     * Non-static inner class, so each holder can reach the adapter's context, loadCover and
     * clickListener.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;
        TextView timeView;
        TextView authorView;
        TextView tagView;

        MessageViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
            timeView = itemView.findViewById(R.id.tv_time);
            tagView = itemView.findViewById(R.id.tv_tag);
        }

        public void bind(MessageData.Message message, final int position) {

            // Starts with the normal style and lets the pinned branch replace both values, so
            // colour and background are set on every bind and a recycled row never keeps the
            // previous message's style.
            int textColor = R.color.message_normal_bg, drawable = R.drawable.message_normal_tag_shape;

            if (message.isTop()) {
                textColor = R.color.message_top_bg;
                drawable = R.drawable.message_top_tag_shape;
                tagView.setText(R.string.top_message_tag);
            } else {
                // A non-pinned message with no tab clears the tag text.
                if (message.getMessageTab() != null) {
                    tagView.setText(message.getMessageTab().name);
                } else {
                    tagView.setText("");
                }
            }
            // Resources.getColor turns the colour resource id into the colour value the TextView
            // needs.
            tagView.setTextColor(context.getResources().getColor(textColor));
            tagView.setBackgroundResource(drawable);

            titleView.setText(message.title);
            timeView.setText(DateUtil2.formatSmart(message.publishTime));
            loadCover(coverView, message.cover);
            authorView.setText(message.getAuthorName());

            // A new click listener is set on every bind and replaces the one from the row's
            // previous message, so a recycled row reports the message it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The enter and exit calls wrap the callback for click instrumentation, and
                    // trackViewOnClick records the tap afterwards.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The message bound to this row is passed, and a listener must already be set.
                    clickListener.onMessageClick(message);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
