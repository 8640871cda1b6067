package com.nortevio.tdapp.module.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Groups a list's rows under section headers: rows whose {@link CallBack#getHeaderText} is the same
 * form one section; a header bar with that text sits above the section's first row, and the
 * topmost section's bar stays pinned at the top of the list until the next one pushes it away.
 */
public class PinnedSectionDecoration extends RecyclerView.ItemDecoration {

    public interface CallBack {
        String getHeaderText(int position);
    }

    private final CallBack callBack;
    private final int headerHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinnedSectionDecoration(Context context, CallBack callBack) {
        this.callBack = callBack;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (28 * density);
        textPadding = (int) (12 * density);
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(13 * density);
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setColor(int textColor) {
        textPaint.setColor(textColor);
    }

    /** Whether the row is the first of its section. */
    public boolean isGroupStart(int position) {
        return position == 0 || !TextUtils.equals(callBack.getHeaderText(position - 1), callBack.getHeaderText(position));
    }

    /** Whether the row is the last of its section (the row after it starts another one). */
    public boolean isGroupEnd(int position) {
        return !TextUtils.equals(callBack.getHeaderText(position), callBack.getHeaderText(position + 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && !TextUtils.isEmpty(callBack.getHeaderText(position))
                && isGroupStart(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String text = callBack.getHeaderText(position);
            if (TextUtils.isEmpty(text) || (i != 0 && !isGroupStart(position))) {
                continue;
            }
            int top = child.getTop() - headerHeight;
            if (i == 0) {
                top = Math.max(parent.getPaddingTop(), top);
                if (isGroupEnd(position)) {
                    top = Math.min(top, child.getBottom() - headerHeight);
                }
            }
            canvas.drawRect(left, top, right, top + headerHeight, backgroundPaint);
            float baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2;
            canvas.drawText(text, left + textPadding, baseline, textPaint);
        }
    }
}
