/*
 * Shows a confirmation before playing on mobile data and forwards the user's choice to a
 * DialogCallback; the callback may be null, in which case choices are ignored.
 */
package com.nortevio.ngt.player;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks before playing on mobile data: continue plays, cancel doesn't.
 */
public class MobileDataDialog {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private DialogCallback callback;
    private AlertDialog alertDialog;

    public MobileDataDialog(Context context) {
        this.context = context;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as setCallback. The callback can be replaced even after show, since the button
     * listeners read the field when clicked.
     */
    public void setDialogCallback(DialogCallback callback) {
        setCallback(callback);
    }

    public void show() {
        // Each call builds and shows a new dialog and keeps only the latest in alertDialog, so
        // dismiss closes just that one.
        alertDialog = new AlertDialog.Builder(context)
                .setMessage(R.string.live_without_wifi)
                .setPositiveButton(R.string.live_continue_watch, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
