package com.nortevio.ngt.player;

import android.content.Context;
import android.content.Intent;

/**
 * Picture in picture: hands the playing video to {@link PIPService}'s floating window, and keeps
 * the position each video was left at.
 */
public class PipManager {
    private static final String PREF_NAME = "pip_positions";
    private static final PipManager INSTANCE = new PipManager();

    public static PipManager getInstance() {
        return INSTANCE;
    }

    public void enterPip(Context context, UriParam uriParam, long position) {
        if (uriParam == null) {
            return;
        }
        Intent intent = new Intent(context, PIPService.class);
        intent.putExtra(PIPService.KEY_TYPE, PIPService.ACTION_START);
        intent.putExtra(PIPService.KEY_URI_PARAM, uriParam);
        intent.putExtra(PIPService.KEY_POSITION, position);
        context.startService(intent);
    }

    /** Closes the floating window; the video goes on from where it was left. */
    public void restoreFromPip(Context context, UriParam uriParam) {
        Intent intent = new Intent(context, PIPService.class);
        intent.putExtra(PIPService.KEY_TYPE, PIPService.ACTION_STOP);
        context.startService(intent);
    }

    public void savePosition(Context context, UriParam uriParam, long position) {
        if (uriParam != null && uriParam.uri != null) {
            SharedPrefsUtil.putLong(context, PREF_NAME, uriParam.uri, position);
        }
    }

    public float getVideoRatio() {
        return 16f / 9f;
    }

    public boolean isSnapEnabled() {
        return true;
    }
}
