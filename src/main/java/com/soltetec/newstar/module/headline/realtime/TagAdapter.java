/*
 * Shows real-time headline tags as clickable text chips in a RecyclerView and passes a click on a
 * chip to a registered listener. setTags replaces the adapter's own list and redraws every row.
 * Binding colors each chip from the tag's isSelected flag. After the listener runs, the click is
 * also reported to the analytics tracker.
 */
package com.soltetec.newstar.module.headline.realtime;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.HeadlineRealTimeTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    class TagViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    private Context context;

    private OnTagClickListener listener;

    /**
     * Owned by the adapter and filled only through setTags, so callers keep no live link to it.
     */
    private List<HeadlineRealTimeTag> tags = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_real_time_tag, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTagViewHolder(holder, position);
    }

    public void bindTagViewHolder(TagViewHolder holder, int position) {
        final HeadlineRealTimeTag tag = tags.get(position);
        // Rows whose tag is null or has an empty name get no text, color or click handler from
        // this method.
        if (tag != null && !TextUtils.isEmpty(tag.name)) {
            holder.textView.setText(tag.name);
            holder.textView.setOnClickListener(v -> onTagClicked(tag, v));

            // A selected tag gets the red text and the selected background; all others get the
            // grey text and the normal background.
            holder.textView.setTextColor(Color.parseColor(tag.isSelected ? "#FFF44849" : "#FF707A8D"));
            holder.textView.setBackgroundResource(tag.isSelected ? R.drawable.bg_headline_tag_select : R.drawable.bg_headline_tag_normal);
        }
    }

    @SensorsDataInstrumented
    private void onTagClicked(HeadlineRealTimeTag tag, View view) {
        // The listener is called without a null check, so setOnTagClickListener must be called
        // before the first tag can be clicked.
        listener.onTagClick(tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first and then copies the elements, so a later change to the caller's list has no
     * effect until setTags is called again; notifyDataSetChanged then rebinds every row.
     */
    public void setTags(List<HeadlineRealTimeTag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The field is set when it is declared and only ever cleared, so in practice this returns
        // the list size.
        return tags == null ? 0 : tags.size();
    }

    public interface OnTagClickListener {

        void onTagClick(HeadlineRealTimeTag tag);

    }

}
