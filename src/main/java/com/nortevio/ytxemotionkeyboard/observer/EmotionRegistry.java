package com.nortevio.ytxemotionkeyboard.observer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The emoji inputs of each activity, kept no longer than the activity lives.
 */
public class EmotionRegistry {
    private static final Map<Activity, List<EmotionCallbacks>> REGISTRY = new WeakHashMap<>();

    public static synchronized void register(Activity activity, EmotionCallbacks callbacks) {
        List<EmotionCallbacks> list = REGISTRY.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            REGISTRY.put(activity, list);
        }
        if (!list.contains(callbacks)) {
            list.add(callbacks);
        }
    }
}
