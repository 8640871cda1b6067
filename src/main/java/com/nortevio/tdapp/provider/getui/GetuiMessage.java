package com.nortevio.tdapp.provider.getui;

/**
 * A Getui pass-through message as the push server sends it in the payload (JSON): its title and
 * body, and the custom fields that say which page it opens (dataType, url) or, for a quote warning,
 * the quote that set it off.
 */
public class GetuiMessage {

    public String title;
    public String body;
    public CustomFields customFields;

    public static class CustomFields {
        public int dataType;
        public String url;
        public Quotation quotation;
    }

    public static class Quotation {
        public String sid;
        public String name;
        public double currentPrice;
        public long timestamp;
        public double changeRate;
    }
}
