package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for StickyHeadersRecyclerView (com.timehop.stickyheadersrecyclerview; the served 0.4.3
 * is built on the old support RecyclerView): an adapter whose rows fall into groups, each group
 * under one header. Rows with the same header id form a group; a negative id means no header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
