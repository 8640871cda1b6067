package com.nortevio.tdapp.module.message.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.mvp.framework.view.MvpView;

/**
 * A list of one category's articles, as MessageListPresenter drives it (the list, its refresh, the
 * empty and error views, the login notice of the tabs that need login) and as the pages that host
 * the presenter show themselves (loading, the list, the login notice, their title).
 */
public interface MessageView extends MvpView {

    RecyclerView getRecyclerView();

    /** Starts a refresh of the list, showing the refresh header. */
    void autoRefresh();

    void stopRefresh();

    View getEmptyView();

    View getErrorView();

    /** The self-select category has no article for the user's contracts. */
    void onSelfSelectEmpty();

    void showLoginView();

    void loadData();

    void showNoLogin();

    void showRecycler();

    void hideLoading();

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();

    String getTitle();
}
