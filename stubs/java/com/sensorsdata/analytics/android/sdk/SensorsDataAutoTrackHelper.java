package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the SensorsData SDK: the auto-track hooks that its bytecode plugin put into clicks,
 * list items, tabs and fragment lifecycles. They record nothing here.
 */
public final class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
