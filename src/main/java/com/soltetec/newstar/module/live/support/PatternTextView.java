/*
 * Turns a message's raw text into styled, tappable text in one pass of setContentText, in a fixed
 * order: bold markers are stripped first, then emoji keys become images, then links, stocks and
 * @names get their spans unless switched off. Because the asterisks are removed before the later
 * patterns run, all later offsets refer to the stripped text. The flags and listeners are plain
 * fields read during that pass or at tap time, so flags must be set before setContentText is
 * called.
 */
package com.soltetec.newstar.module.live.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.nortevio.ytxemotionkeyboard.util.EmojiCounter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text of a message with its patterns shown: **bold**, emoji keys as their images, links and
 * stocks ($name(code)$) to tap, and @names highlighted; each kind but bold and emojis can be
 * switched off.
 */
public class PatternTextView extends AppCompatTextView {

    public interface StockClickListener {
        void onStockClick(String code);
    }

    public interface HttpClickListener {
        void onHttpClick(String url);
    }

    /**
     * Lazy .+? makes "**a** and **b**" two bold runs rather than one spanning the middle.
     */
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    private static final Pattern HTTP = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * Group 1 is the name and group 2 the code; "$Foo(AB12)$" gives the code AB12 and the whole
     * token becomes tappable.
     */
    private static final Pattern STOCK = Pattern.compile("\\$([^$()]+)\\((\\w+)\\)\\$");
    private static final Pattern ATTENTION = Pattern.compile("@[^\\s@：:]+");
    private static final int LINK_COLOR = Color.parseColor("#2D7FF9");

    /**
     * Each true flag skips that pattern; all start false, so every kind is checked by default.
     */
    private boolean noCheckHttp;
    private boolean noCheckStock;
    private boolean noCheckAttention;
    private StockClickListener stockClickListener;
    private HttpClickListener httpClickListener;

    public PatternTextView(Context context) {
        super(context);
    }

    public PatternTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoCheckHttp(boolean noCheckHttp) {
        this.noCheckHttp = noCheckHttp;
    }

    public void setNoCheckStock(boolean noCheckStock) {
        this.noCheckStock = noCheckStock;
    }

    public void setNoCheckAttention(boolean noCheckAttention) {
        this.noCheckAttention = noCheckAttention;
    }

    public void setStockClickListener(StockClickListener listener) {
        this.stockClickListener = listener;
    }

    public void setHttpClickListener(HttpClickListener listener) {
        this.httpClickListener = listener;
    }

    public void setContentText(String content) {
        // Null content becomes empty text rather than failing.
        SpannableStringBuilder text = new SpannableStringBuilder(content == null ? "" : content);
        Matcher bold = BOLD.matcher(text);
        while (bold.find()) {
            // Worked case: "a **b** c" matches from 2 to 7 with group "b"; the replace leaves "a b
            // c" and the bold span covers 2 to 3, using the start of the match just made.
            text.replace(bold.start(), bold.end(), bold.group(1));
            text.setSpan(new StyleSpan(Typeface.BOLD), bold.start(), bold.start() + bold.group(1).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text has just shrunk, so a fresh matcher is needed; the old one would search by
            // offsets that no longer line up.
            bold = BOLD.matcher(text);
        }
        Matcher emoji = EmojiCounter.KEY.matcher(text);
        // Emoji images are drawn square at 1.2 times the text size, so 40px text gives 48px
        // images.
        int size = (int) (getTextSize() * 1.2f);
        while (emoji.find()) {
            int resId = EmojiCounter.getEmojiResId(1, emoji.group());
            // A key with no image resource, reported as 0, stays as plain text.
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable, emoji.group()), emoji.start(), emoji.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!noCheckHttp) {
            Matcher http = HTTP.matcher(text);
            while (http.find()) {
                final String url = http.group();
                // The listener is read when the link is tapped, not when it is built, so it can be
                // set after the text.
                link(text, http.start(), http.end(), () -> {
                    if (httpClickListener != null) {
                        httpClickListener.onHttpClick(url);
                    }
                });
            }
        }
        if (!noCheckStock) {
            Matcher stock = STOCK.matcher(text);
            while (stock.find()) {
                final String code = stock.group(2);
                link(text, stock.start(), stock.end(), () -> {
                    if (stockClickListener != null) {
                        stockClickListener.onStockClick(code);
                    }
                });
            }
        }
        if (!noCheckAttention) {
            Matcher attention = ATTENTION.matcher(text);
            while (attention.find()) {
                text.setSpan(new ForegroundColorSpan(LINK_COLOR), attention.start(), attention.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    private void link(SpannableStringBuilder text, int start, int end, Runnable onClick) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method the clickable spans would not receive taps; it is set only
        // when at least one link or stock is found.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
