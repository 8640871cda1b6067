package com.nortevio.ytxemotionkeyboard.observer;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The emoji inputs of each activity, kept no longer than the activity or the input lives: both are
 * held weakly, as an input holds its activity through its views.
 */
public class EmotionRegistry {
    private static final Map<Activity, Set<EmotionCallbacks>> REGISTRY = new WeakHashMap<>();

    public static synchronized void register(Activity activity, EmotionCallbacks callbacks) {
        Set<EmotionCallbacks> inputs = REGISTRY.get(activity);
        if (inputs == null) {
            inputs = Collections.newSetFromMap(new WeakHashMap<>());
            REGISTRY.put(activity, inputs);
        }
        inputs.add(callbacks);
    }
}
