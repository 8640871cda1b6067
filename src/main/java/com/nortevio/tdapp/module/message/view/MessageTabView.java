/*
 * View contract for the category screen: show the loaded categories, show an error, and toggle a
 * loading indicator around the request.
 */
package com.nortevio.tdapp.module.message.view;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.module.message.data.MessageTab;

import java.util.List;

public interface MessageTabView extends MvpView {

    void showTabs(List<MessageTab> data);

    void showError();

    void showLoading();

    void hideLoading();
}
