/*
 * Base activity that offers a loading dialog, created on the first showLoading and then reused,
 * and holds one BackPressHelper made per instance, which initStatusBar returns.
 */
package com.nortevio.tdapp.module.framework;

import com.nortevio.appframework.BaseActivity;
import com.nortevio.tdapp.support.widgets.dialog.LoadingDialog;
import com.quarinex.appframework.BackPressHelper;

public abstract class NBBaseActivity<T extends NBActivityPresenter> extends BaseActivity<T> {
    private LoadingDialog loadingDialog;
    private BackPressHelper loadingHelper;

    {
        loadingHelper = new BackPressHelper(this);
    }

    public BackPressHelper initStatusBar() {
        return loadingHelper;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Errors from dismiss are swallowed, and with no dialog created yet the call does nothing.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
