/*
 * Signal marker for a chart line at a trade date, with label and button texts, a sub title and sub
 * content. The sub getters turn null or empty text into "" and length 0, so drawing code needs no
 * null checks.
 */
package com.nortevio.chart.model;

import android.text.TextUtils;

import org.joda.time.DateTime;

public class LineSignalData {
    public String lineLabel;
    public DateTime tradeDate;
    public String labelText;
    public String btnText;
    public String subTitle;
    public String subContent;
    public boolean showLabel = false;

    public String getLineLabel() {
        return lineLabel;
    }

    public DateTime getTradeDate() {
        return tradeDate;
    }

    public String getLabelText() {
        return labelText;
    }


    public String getSubTitle() {
        return TextUtils.isEmpty(subTitle) ? "" : subTitle;
    }

    public String getSubContent() {
        return TextUtils.isEmpty(subContent) ? "" : subContent;
    }


    public int getSubContentLength() {
        return TextUtils.isEmpty(subContent) ? 0 : subContent.length();
    }

    public int getSubTitleLength() {
        return TextUtils.isEmpty(subTitle) ? 0 : subTitle.length();
    }


}
