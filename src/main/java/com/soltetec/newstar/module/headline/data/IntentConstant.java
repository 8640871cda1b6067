/*
 * Two string key constants, grouped under the nested Params interface.
 */
package com.soltetec.newstar.module.headline.data;

public class IntentConstant {
    public interface Params {
        String TYPE_CALENDAR_PAGE = "type_calendar_page";
        String TYPE_KEY = "type_key";
    }
}
