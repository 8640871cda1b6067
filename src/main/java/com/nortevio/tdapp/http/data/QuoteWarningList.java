package com.nortevio.tdapp.http.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's price warnings of one contract (api/1/warning/list): a code, 1 when the call
 * succeeded, and the warnings. The warning screen edits this list and sends it back whole
 * (api/1/warning/edit), so a warning left out of it is deleted.
 */
public class QuoteWarningList {
    public int code;
    public List<Warning> data = new ArrayList<>();

    public List<Warning> getData() {
        return data;
    }

    /**
     * One warning: the contract (sid), what is watched (type) and the threshold, a price for
     * the price types and a change in percent for the rate types. The server turns it off
     * (enabled false) once the quote socket's price has reached it.
     */
    public static class Warning {
        public static final String TYPE_PRICE_UP = "PRICE_UP";
        public static final String TYPE_PRICE_DOWN = "PRICE_DOWN";
        public static final String TYPE_RATE_UP = "RATE_UP";
        public static final String TYPE_RATE_DOWN = "RATE_DOWN";

        public String sid;
        public String type;
        public double value;
        public boolean enabled;

        public Warning(String sid, String type, double value, boolean enabled) {
            this.sid = sid;
            this.type = type;
            this.value = value;
            this.enabled = enabled;
        }
    }
}
