/*
 * Shows one MessageTab's article list. The tab comes from the fragment's arguments, and
 * createPresenter passes it to MessageListPresenter together with the default model. The presenter
 * drives the list through this view: it switches between the list and a login notice, finishes the
 * pull refresh, and uses the empty and error views that this fragment inflates. A pull, a tap on
 * the error view, autoRefresh, and a login while the notice is shown all load through
 * presenter.refresh. The EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.nortevio.tdapp.module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.model.DefaultMessageModel;
import com.nortevio.tdapp.module.message.presenter.MessageListPresenter;
import com.nortevio.tdapp.module.message.view.MessageView;
import com.nortevio.tdapp.module.webview.event.NeedLoginEvent;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.quarinex.appframework.LazyLoadFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.ggt.widget.HeaderRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One category's articles: a list that loads when its page is first shown, refreshes on a pull,
 * pages as it scrolls to its end, and shows an empty or error view (a tap on the error view loads
 * again) or, for the categories that need login, a login notice.
 */
public class MessageFragment extends LazyLoadFragment<MessageListPresenter> implements MessageView {

    private static final String KEY_TAB = "message_tab";

    private MessageTab tab;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loginView;
    private View emptyView;
    private View errorView;

    /**
     * The tab travels as a Parcelable argument, so it survives when the fragment is recreated.
     */
    public static MessageFragment newInstance(MessageTab tab) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment must be created through newInstance: without arguments, getArguments()
        // returns null. tab has to be set before createPresenter and getTitle use it.
        tab = getArguments().getParcelable(KEY_TAB);
        super.onCreate(savedInstanceState);
    }

    @Override
    public MessageListPresenter createPresenter() {
        return new MessageListPresenter(this, new DefaultMessageModel(), this, tab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        refreshLayout = root.findViewById(R.id.message_refresh_layout);
        recyclerView = root.findViewById(R.id.message_recycler_view);
        loginView = root.findViewById(R.id.message_login);
        // The login notice does not log in itself. It posts NeedLoginEvent, which
        // MessageTabActivity handles while it is resumed.
        loginView.setOnClickListener(v -> EventBus.getDefault().post(new NeedLoginEvent()));
        refreshLayout.setRefreshHeader(new HeaderRefreshView(getContext()));
        refreshLayout.setOnRefreshListener(layout -> presenter.refresh());
        // refreshLayout is passed as the parent only for layout params, and the views are not
        // attached. The presenter gets them through getEmptyView and getErrorView.
        emptyView = inflater.inflate(R.layout.widget_progress_content_empty, refreshLayout, false);
        errorView = inflater.inflate(R.layout.widget_progress_content_error, refreshLayout, false);
        errorView.setOnClickListener(v -> loadData());
        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the views that onLoginEvent reads.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** A column that showed its login notice loads its list once the user has signed in. */
    @Subscribe
    public void onLoginEvent(LoginStatusChangedEvent event) {
        // Only a tab that is showing the login notice reloads; the other tabs keep their lists.
        if (loginView.getVisibility() == View.VISIBLE) {
            loadData();
        }
    }

    /** A tap on a video article counts one play of it. */
    public void loadMessages(long id) {
        presenter.loadFuture(id);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void autoRefresh() {
        loadData();
    }

    @Override
    public void stopRefresh() {
        // Only a pull in progress is finished. Either way, the list then replaces the login
        // notice.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        showRecycler();
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public View getErrorView() {
        return errorView;
    }

    /** The empty view that the presenter set already says so. */
    @Override
    public void onSelfSelectEmpty() {
    }

    @Override
    public void showLoginView() {
        // Stops the pull spinner before the notice replaces the list, so a pull on a tab that
        // needs login does not keep spinning.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        loginView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        presenter.refresh();
    }

    @Override
    public void showNoLogin() {
        showLoginView();
    }

    @Override
    public void showRecycler() {
        loginView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Ending a load also brings the list back in place of the login notice.
        stopRefresh();
    }

    /**
     * Nothing more is shown for these load stages; the refresh header and the empty and error
     * views cover them.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public String getTitle() {
        // The tab's name serves as this page's title.
        return tab.name;
    }
}
