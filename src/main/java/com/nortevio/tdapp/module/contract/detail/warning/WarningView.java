/*
 * Callbacks the presenter drives: show fetched warnings, report whether a save succeeded, and hide
 * loading.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.http.data.QuoteWarningList;

interface WarningView extends MvpView {

    void showWarnings(QuoteWarningList warnings);

    void onSubmitSucceeded();

    void onSubmitFailed();

    void hideLoading();
}
