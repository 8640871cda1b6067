/*
 * Lazily creates a single factory that builds EmotionCompleteFragment instances carrying a map
 * type. The map type is stored in the arguments under EXTRA_MAP_TYPE, where the fragment reads it
 * during initViews.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class EmotionFragmentFactory {

    /**
     * EmotionCompleteFragment reads the map type with this same key.
     */
    public static final String EXTRA_MAP_TYPE = "EMOTION_MAP_TYPE";

    private static EmotionFragmentFactory instance;

    private EmotionFragmentFactory() {
    }

    public static EmotionFragmentFactory getInstance() {
        // The lock is taken only while the instance is still missing, and the check is repeated
        // inside so only one instance gets created.
        if (instance == null) {
            synchronized (EmotionFragmentFactory.class) {
                if (instance == null) {
                    instance = new EmotionFragmentFactory();
                }
            }
        }
        return instance;
    }

    public Fragment createFragment(int mapType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MAP_TYPE, mapType);
        Fragment fragment = BaseEmotionFragment.newFragment(EmotionCompleteFragment.class, bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

}
