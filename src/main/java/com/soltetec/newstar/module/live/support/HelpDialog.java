/*
 * Builds a help dialog once per instance from string resources; show can be called again to show
 * the same dialog.
 */
package com.soltetec.newstar.module.live.support;

import android.app.AlertDialog;
import android.content.Context;

import com.soltetec.newstar.module.live.R;

/** How asking the teacher works. */
public class HelpDialog {
    private final AlertDialog dialog;

    public HelpDialog(Context context) {
        // A null listener on the positive button leaves the button just dismissing the dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.live_question_help_title)
                .setMessage(R.string.live_question_help)
                .setPositiveButton(R.string.live_question_help_ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
