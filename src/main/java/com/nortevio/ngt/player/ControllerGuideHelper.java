package com.nortevio.ngt.player;

import android.content.Context;

/**
 * Whether the player's gesture guide was seen: it shows once, until it is tapped away.
 */
public class ControllerGuideHelper {
    private static final String PREF_NAME = "player_controller_guide";
    private static final String KEY_SHOWN = "guide_shown";
    private static final ControllerGuideHelper INSTANCE = new ControllerGuideHelper();

    public static ControllerGuideHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowGuide(Context context) {
        return !SharedPrefsUtil.getBoolean(context, PREF_NAME, KEY_SHOWN);
    }

    public void setGuideShown(Context context) {
        SharedPrefsUtil.putBoolean(context, PREF_NAME, KEY_SHOWN, true);
    }
}
