package com.soltetec.superstar.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.soltetec.superstars.base.R;

/**
 * After a permission request has been denied, this either finishes the activity or first offers a
 * dialog that opens the app's system settings page. If any denied permission has no rationale to
 * show, the settings dialog appears and its buttons decide whether to finish. Otherwise the
 * activity finishes right away when finishOnDenied is true.
 */
public class PermissionRequester {
    /**
     * This code is passed to startActivityForResult, so the activity can recognise the return from
     * the settings screen.
     */
    public static final int SETTINGS_REQUEST_CODE = 16061;

    private Activity activity;
    private Boolean showStorage;
    private Boolean showMessage;
    private Boolean showCamera;

    public PermissionRequester(Activity activity, Boolean showStorage, Boolean showMessage, Boolean showCamera) {
        this.activity = activity;
        this.showStorage = showStorage;
        this.showMessage = showMessage;
        this.showCamera = showCamera;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onPermissionsDenied(String[] permissions, boolean finishOnDenied) {
        // With nothing to check, the only remaining step is finishing when that was requested.
        if (permissions == null || permissions.length == 0) {
            finishIfRequested(finishOnDenied);
            return;
        }

        for (String permission : permissions) {
            // The first permission without a rationale triggers the dialog, and the break keeps it
            // to one dialog.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                // "Never ask again" was chosen: offer to open the app settings instead
                showSettingsDialog(activity.getString(R.string.permission_never_ask_alert), finishOnDenied, permissions);
                // The flag is cleared so that the finishIfRequested call below does not close the
                // activity under the dialog. The dialog has already captured the original value.
                finishOnDenied = false;
                break;
            }
        }

        finishIfRequested(finishOnDenied);
    }

    private void showSettingsDialog(String hint, final boolean finishOnDenied, String[] permissions) {
        final PermissionAlertDialog dialog = new PermissionAlertDialog(this.activity,showStorage,showMessage,showCamera);
        dialog.setLeftBtnVisible();
        dialog.setRightBtnText(this.activity.getString(R.string.permission_go_set));
        dialog.setBtnClickedListener(new PermissionAlertDialog.OnButtonClickListener() {
            @Override
            public void onNextClicked() {
                // The dialog does not close itself on next, so it is dismissed here before
                // settings are opened.
                dialog.dismiss();
                openAppSettings(finishOnDenied);
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
                finishIfRequested(finishOnDenied);
            }
        });
        dialog.show();

    }

    private void openAppSettings(final boolean finishOnDenied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // For a package named com.example.app, this builds the URI package:com.example.app, which
        // points the settings screen at this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        // When finishing was requested, the activity finishes straight after launching settings
        // instead of waiting for the result.
        finishIfRequested(finishOnDenied);
    }

    private void finishIfRequested(boolean finishRequested) {
        if (finishRequested) {
            activity.finish();
        }
    }

}
