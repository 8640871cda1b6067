/*
 * Describes what to launch in one of two shapes. The first is a single target, a class name or
 * action string, with its extras and optional flags. The second is parallel lists of targets,
 * extras and flags matched by position. Each constructor fills only one shape and leaves the other
 * fields null. LaunchResolver uses the single target whenever it is non-empty. Class targets are
 * stored by their fully qualified name.
 */
package com.nortevio.notification.launch;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LaunchRequest {

    private String target;
    private ArrayList<String> targets;
    private Bundle extras;
    private List<Bundle> extrasList;
    /**
     * A null value means no flags are added to the resulting Intent.
     */
    private Integer flags;
    private List<Integer> flagsList;

    public String getTarget() {
        return target;
    }

    public Bundle getExtras() {
        return extras;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public List<Bundle> getExtrasList() {
        return extrasList;
    }

    public Integer getFlags() {
        return flags;
    }

    public List<Integer> getFlagsList() {
        return flagsList;
    }

    public LaunchRequest(Class target, Bundle extras) {
        this.target = target.getName();
        this.extras = extras;
    }

    public LaunchRequest(Class target, Bundle extras, Integer flags) {
        this.target = target.getName();
        this.extras = extras;
        this.flags = flags;
    }

    public LaunchRequest(String target, Bundle extras) {
        this.target = target;
        this.extras = extras;
    }

    public LaunchRequest(String target, Bundle extras, Integer flags) {
        this.target = target;
        this.extras = extras;
        this.flags = flags;
    }

    public LaunchRequest(ArrayList<String> targets, List<Bundle> extrasList) {
        this.targets = targets;
        this.extrasList = extrasList;
    }

    public LaunchRequest(ArrayList<String> targets, List<Bundle> extrasList, List<Integer> flagsList) {
        this.targets = targets;
        this.extrasList = extrasList;
        this.flagsList = flagsList;
    }
}
