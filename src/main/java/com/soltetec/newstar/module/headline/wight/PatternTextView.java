/*
 * Builds a spannable copy of the content and adds a span over each regex match before passing it
 * to the text view. setContentText is the only method that adds the spans, and it is the only
 * place the three switches are read. A switch therefore has to be set before setContentText is
 * called to change the text it shows.
 */
package com.soltetec.newstar.module.headline.wight;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view for news content that marks what it finds in the text: web addresses become links,
 * "@name" mentions and "[word]" emoji codes are coloured. Each kind can be switched off.
 */
public class PatternTextView extends AppCompatTextView {

    private static final Pattern HTTP = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * The CJK range is listed alongside \w so Chinese names match. A mention ends at any space or
     * punctuation other than a hyphen.
     */
    private static final Pattern ATTENTION = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]+");
    /**
     * At least one character is needed between the brackets, so "[]" and "[a b]" stay unmarked.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[\\u4e00-\\u9fa5\\w]+\\]");
    private static final int MARK_COLOR = Color.parseColor("#A88460");

    private boolean noCheckAttention;
    private boolean noCheckEmoji;
    private boolean noCheckHttp;

    public PatternTextView(Context context) {
        super(context);
    }

    public PatternTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoCheckAttention(boolean noCheck) {
        noCheckAttention = noCheck;
    }

    public void setNoCheckEmoji(boolean noCheck) {
        noCheckEmoji = noCheck;
    }

    public void setNoCheckHttp(boolean noCheck) {
        noCheckHttp = noCheck;
    }

    public void setContentText(String content) {
        // Null content is shown as empty text.
        SpannableString text = new SpannableString(content == null ? "" : content);
        if (!noCheckHttp) {
            Matcher m = HTTP.matcher(text);
            while (m.find()) {
                text.setSpan(new URLSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Without LinkMovementMethod the URLSpan links would not react to taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Mentions and emoji codes are coloured after the links. So an "@name" inside an address
        // also gets the mark colour on top of its link span.
        if (!noCheckAttention) {
            mark(text, ATTENTION);
        }
        if (!noCheckEmoji) {
            mark(text, EMOJI);
        }
        setText(text);
    }

    /**
     * Each match gets its own new span, because setting one span object again only moves it to the
     * new range.
     */
    private static void mark(SpannableString text, Pattern pattern) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            text.setSpan(new ForegroundColorSpan(MARK_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
