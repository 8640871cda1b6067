/*
 * Applies one span to a SpannableString over [start, end). Nothing happens when the text is empty
 * or the range is empty, reversed or out of bounds. Spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * later inserted at either edge is not covered.
 */
package com.nortevio.tdapp.support.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    /**
     * Size is in pixels and must be positive; on "Price 12.5", start 6 and end 10 size only
     * "12.5".
     */
    public static void setAbsoluteSize(SpannableString ss, int start, int end, int size) {
        if(TextUtils.isEmpty(ss.toString()) || size <= 0) return;
        if(start >= end || start < 0 || end > ss.length()) return;
        ss.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setForegroundColor(SpannableString ss, int start, int end, int color) {
        if(TextUtils.isEmpty(ss.toString())) return;
        if(start < 0 || end > ss.length() || start >= end) return;
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setBackgroundColor(SpannableString ss, int start, int end, int color) {
        if(TextUtils.isEmpty(ss.toString())) return;
        if(start < 0 || end > ss.length() || start >= end) return;
        ss.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
