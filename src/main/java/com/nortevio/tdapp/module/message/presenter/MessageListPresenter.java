/*
 * Drives one category's article list. It builds the adapter chosen by the tab, wires it to the
 * view's RecyclerView, loads pages of 15 through the model, and opens tapped articles in a web
 * view. shouldLoadMore runs setupList before the view's auto-refresh, because loadMessages reads
 * the adapter for its paging cursor. Requests go through addDisposable and are cleared in
 * onDestroy, and activate and deactivate forward resume and pause to the adapter.
 */
package com.nortevio.tdapp.module.message.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.message.PinnedSectionDecoration;
import com.nortevio.tdapp.module.message.adapter.MessageAdapter;
import com.nortevio.tdapp.module.message.adapter.MessageVideoAdapter;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.model.IMessageModel;
import com.nortevio.tdapp.module.message.view.MessageView;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarinex.appframework.BasePresenter;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageListPresenter extends
        BasePresenter<IMessageModel, MessageView>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used both as the requested page length and as the total at or below which load-more ends.
     */
    private static final int PAGE_SIZE = 15;

    private Fragment fragment;

    private MessageAdapter adapter;
    private MessageTab tab;
    /**
     * Observer of the latest video-view post, kept so the next loadFuture call can dispose it.
     */
    private HttpResultObserver futureObserver;


    public MessageListPresenter(Fragment fragment, IMessageModel model, MessageView view, MessageTab tab) {
        super(model, view);
        this.fragment = fragment;
        this.tab = tab;
    }

    /**
     * Only replaces the field; an adapter and decoration built from the previous tab stay in place
     * until setupList runs again.
     */
    public void setTab(MessageTab tab) {
        this.tab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Uses a vertical linear layout and gives a video adapter a reference to the RecyclerView. The
     * pinned-section decoration is added only when the adapter supplies one. The presenter is then
     * registered as both the load-more and the item-click listener.
     */
    private void setupList() {
        RecyclerView recyclerView = view.getRecyclerView();
        recyclerView.setLayoutManager(
                new LinearLayoutManager(fragment.getActivity().getApplicationContext()));
        adapter = tab.createListAdapter(fragment);
        if (adapter instanceof MessageVideoAdapter) {
            ((MessageVideoAdapter) adapter).setRecyclerView(recyclerView);
        }
        PinnedSectionDecoration decoration = adapter.getTagHelper();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, view.getRecyclerView());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void shouldLoadMore() {
        super.shouldLoadMore();
        setupList();
        view.autoRefresh();
    }

    public void loadMessages() {
        // The cursor comes from the adapter's last publish time; a value of 0 makes the model
        // request the first page.
        addDisposable(model.getMessagesByTab(tab, adapter.getLastPublishTime(), PAGE_SIZE,
                new HttpResultObserver() {

                    @Override
                    protected void onSuccess(Object data) {
                        onMessagesLoaded((MessageData) data);
                    }

                    @Override
                    protected void onFailed(RetrofitException e) {
                        // Stops the refresh indicator, shows the error view as the list's empty
                        // view, and clears the adapter's refresh flag.
                        super.onFailed(e);
                        view.stopRefresh();
                        adapter.setEmptyView(view.getErrorView());
                        adapter.setRefresh(false);
                    }

                    protected void onMessagesLoaded(MessageData data) {
                        view.stopRefresh();

                        // A null result, a null list and an empty list all take the empty branch
                        // below.
                        if (data != null && data.articleList != null && !data.articleList.isEmpty()) {
                            adapter.setMessages(data.articleList);
                            // A total at or below the page size means everything fits in one page,
                            // so load-more is ended; a total of 12 ends it, while 40 leaves it
                            // active.
                            if (data.totalNumber <= PAGE_SIZE) {
                                adapter.loadMoreEnd(false);
                            }
                        } else {
                            adapter.setEmptyView(view.getEmptyView());
                            adapter.setRefresh(false);
                            // For the self-select tab, an empty result also notifies the view so
                            // it can react specially.
                            if (MessageTab.ALISA_SELF_SELECT.equals(tab.alias)) {
                                view.onSelfSelectEmpty();
                            }
                        }
                    }
                }));
    }

    @Override
    public void activate() {
        super.activate();
        adapter.onResume();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        adapter.onPause();
    }

    @Override
    public void onViewShown() {
        super.onViewShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    /**
     * Checks the login requirement first and returns without loading when the user is not
     * authenticated. It creates an adapter only if none exists, then marks it as refreshing and
     * loads a page.
     */
    public void refresh() {
        if (tab.needLogin() && !UserHelper.getInstance().isAuthenticated()) {
            view.showLoginView();
            return;
        }
        if (adapter == null) {
            adapter = tab.createListAdapter(fragment);
        }

        adapter.setRefresh(true);
        loadMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMessages();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view,
                            int position) {
        // EXPRESS and VIDEO tabs ignore taps, because canGotoDetail is false for them.
        if (!tab.canGotoDetail() || !isDetailEnabled()) {
            return;
        }
        Activity activity = fragment.getActivity();
        // Reads from the presenter's own adapter field, since the adapter parameter shadows it;
        // the article's link and title feed the web view intent.
        MessageData.Message message = this.adapter.getMessage(position);
        activity.startActivity(WebViewActivityUtil.urlWithTitleIntent(
                activity, message.link, message.title));

    }

    private boolean isDetailEnabled() {
        return true;
    }

    /**
     * Posts a view for the given id, subscribing on the io scheduler and observing on the main
     * thread. It disposes the earlier observer first so only the latest post is tracked, and
     * addDisposable lets onDestroy clear it.
     */
    public void loadFuture(long id) {
        if (futureObserver != null) {
            futureObserver.dispose();
        }

        futureObserver = new HttpResultObserver() {
            @Override
            protected void onSuccess(Object data) {
                onFutureResult((FutureResult) data);
            }

            protected void onFutureResult(FutureResult data) {

            }
        };

        RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE,
                InformationApi.class).postVideoView(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(futureObserver);
        addDisposable(futureObserver);
    }


}
