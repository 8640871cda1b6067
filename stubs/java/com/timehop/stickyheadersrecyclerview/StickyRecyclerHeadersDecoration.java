/*
 * Only vertical, top-down lists are handled here: the offset always goes on top and headers are
 * drawn at the left padding, while the real decoration also handles horizontal and reversed
 * layouts and header margins.
 */
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for StickyHeadersRecyclerView's decoration (com.timehop.stickyheadersrecyclerview; the
 * served 0.4.3 is built on the old support RecyclerView): it makes room above the first row of each
 * group of a {@link StickyRecyclerHeadersAdapter}, draws the group's header there, and keeps the
 * header of the topmost group pinned to the top of the list until the next group's header pushes
 * it up. Header views are made once per header id; invalidateHeaders() drops them.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            boolean pinned = i == 0;
            if (!pinned && !startsGroup(position)) {
                continue;
            }
            View header = getHeader(parent, position);
            int y = child.getTop() - header.getHeight();
            if (pinned) {
                y = Math.max(top, y);
                View next = nextGroupStart(parent, i, adapter.getHeaderId(position));
                if (next != null) {
                    int nextHeaderTop = next.getTop() - getHeader(parent, parent.getChildAdapterPosition(next)).getHeight();
                    y = Math.min(y, nextHeaderTop - header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View nextGroupStart(RecyclerView parent, int from, long headerId) {
        for (int j = from + 1; j < parent.getChildCount(); j++) {
            View child = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) >= 0
                    && adapter.getHeaderId(position) != headerId) {
                return child;
            }
        }
        return null;
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    0, header.getLayoutParams().height);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }
}
