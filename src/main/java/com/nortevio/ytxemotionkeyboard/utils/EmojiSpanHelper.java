/*
 * Scans the text with EmojiCounter's key pattern and, for each key that maps to an image, covers
 * exactly that key's characters with an ImageSpan. Brackets that name no emoji stay plain text.
 */
package com.nortevio.ytxemotionkeyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;

import java.util.regex.Matcher;

/**
 * Text with each emoji key shown as its image, at the size of the text.
 */
public class EmojiSpanHelper {

    public static Spannable createSpannable(int mapType, Context context, TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        // Square images a little larger than the text: 40px text gives 48px emojis.
        int size = (int) (textView.getTextSize() * 1.2f);
        Matcher matcher = EmojiCounter.KEY.matcher(text);
        while (matcher.find()) {
            int resId = EmojiCounter.getEmojiResId(mapType, matcher.group());
            // A resource id of 0 means the bracketed text is no known emoji, so it is left as
            // text.
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, size, size);
                // The key itself is kept as the span's source text, and the exclusive flags keep
                // text typed at either edge outside the image.
                spannable.setSpan(new ImageSpan(drawable, matcher.group()), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
