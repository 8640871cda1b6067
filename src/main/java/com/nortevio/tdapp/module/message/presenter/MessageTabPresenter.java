/*
 * Loads the category list as soon as the presenter is created and hands it to MessageTabView. The
 * loading indicator is shown before the request and hidden on both success and failure. The
 * presenter owns its own DefaultMessageModel, whose tabs request is replaced on each call.
 */
package com.nortevio.tdapp.module.message.presenter;

import android.os.Bundle;

import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.model.DefaultMessageModel;
import com.nortevio.tdapp.module.message.view.MessageTabView;

import java.util.List;

public class MessageTabPresenter extends ActivityPresenter<DefaultMessageModel, MessageTabView> {

    public MessageTabPresenter(MessageTabView view) {
        super(new DefaultMessageModel(), view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTabs();
    }

    /**
     * Can be called again, for example to retry; the model disposes any earlier tabs request so
     * only the last result reaches the view.
     */
    public void loadTabs() {
        view.showLoading();
        addDisposable(model.getMessageTab(new HttpResultObserver() {
            @Override
            protected void onSuccess(Object data) {
                // The observer is untyped, so the payload is cast to the list of tabs the model
                // delivers.
                onTabsLoaded((List<MessageTab>) data);
            }

            @Override
            protected void onFailed(RetrofitException e) {
                // Shows the error state before hiding the loading indicator, without passing the
                // failure to the base observer.
                view.showError();
                view.hideLoading();
            }

            protected void onTabsLoaded(List<MessageTab> data) {
                view.showTabs(data);
                view.hideLoading();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Clears the tabs request registered through addDisposable, so no result reaches a
        // destroyed view.
        super.onDestroy();
        clearDisposables();
    }
}
