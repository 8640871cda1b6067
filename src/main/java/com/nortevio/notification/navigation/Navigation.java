package com.nortevio.notification.navigation;

import android.os.Bundle;

import com.nortevio.notification.launch.LaunchRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A launch request under the names the app's navigation calls: one target class (or action) with
 * its extras and flag, or several, opened in order.
 */
public class Navigation extends LaunchRequest {

    public Navigation(Class target, Bundle extras) {
        super(target, extras);
    }

    public Navigation(Class target, Bundle extras, Integer flag) {
        super(target, extras, flag);
    }

    public Navigation(String target, Bundle extras) {
        super(target, extras);
    }

    public Navigation(ArrayList<String> targets, List<Bundle> extrasList, List<Integer> flagList) {
        super(targets, extrasList, flagList);
    }

    public String getTargetClassName() {
        return getTarget();
    }

    public ArrayList<String> getTargetClassNames() {
        return getTargets();
    }

    public Integer getFlag() {
        return getFlags();
    }

    public List<Integer> getFlagList() {
        return getFlagsList();
    }
}
