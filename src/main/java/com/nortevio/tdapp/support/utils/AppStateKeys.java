/*
 * String keys for stored app state; showPopupDialogCountPrefix ends in an underscore and is a
 * prefix, not a full key.
 */
package com.nortevio.tdapp.support.utils;

public class AppStateKeys {

    public static final String firstUseKey = "first_use";
    public static final String launchActivityKey = "launch_activity";
    public static final String launchActivityTimesKey = "launch_activity_times";
    public static final String showPopupDialogCountPrefix = "show_popup_dialog_count_";


}
