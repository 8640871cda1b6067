/*
 * Shows a prompt in a given Context, optionally with an app version.
 */
package com.dx168.patchsdk;

import android.content.Context;

public interface PatchPrompt {

    void showPrompt(final Context context);

    void showPrompt(final Context context, String appVersion);
}
