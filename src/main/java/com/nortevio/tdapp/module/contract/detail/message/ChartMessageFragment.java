/*
 * Shows an instrument's message list inside a chart page as a lazily loaded fragment. The tab
 * passed to newInstance is restored in onCreate and handed, together with a ChartMessageModel, to
 * a MessageListPresenter, which loads pages and calls back through the MessageView methods. The
 * views are built in code on first visibility, and those callbacks switch the FrameLayout between
 * the list, the loading view and the no-login layout. Login changes arrive over EventBus while the
 * view exists: they reload at once when the fragment is visible, and otherwise on its next
 * visibility.
 */
package com.nortevio.tdapp.module.contract.detail.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.logutil.YtxLog;
import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.presenter.MessageListPresenter;
import com.nortevio.tdapp.module.message.view.MessageView;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.support.widgets.FuturesRecyclerView;
import com.nortevio.tdapp.support.widgets.YtxLoadingView;
import com.quarinex.appframework.LazyLoadFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.belromex.tinker.app.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The view callbacks touch views that initViews creates, so they expect onFirstUserVisible to have
 * run first; until then the view fields are null.
 */
@NBSInstrumented
public class ChartMessageFragment extends LazyLoadFragment implements View.OnClickListener, MessageView {

    /**
     * Appending hashCode tells instances apart in the log when several of these fragments exist.
     */
    private final String TAG = "ChartMessageFragment" + hashCode();

    private RecyclerView recyclerView;
    private FrameLayout rootLayout;
    private YtxLoadingView loadingView;
    private ViewGroup noLoginLayout;
    private View emptyView;
    private View errorView;
    private View loginButton;
    /**
     * The tab whose messages are listed; newInstance puts it in the arguments, and
     * restoreMessageTab reads it back.
     */
    private MessageTab messageTab;

    /**
     * One key serves both the arguments and the saved state, which lets restoreMessageTab read
     * either bundle the same way.
     */
    private static final String ARGUMENT_MESSAGE_TAB = "argument_message_tab";

    /**
     * Set by onLoginEvent while the fragment is hidden and cleared by onUserVisible when it
     * reloads, so one hidden login change gives at most one reload.
     */
    private boolean needRefreshOnLogin = false;


    @Override
    public FragmentPresenter createPresenter() {
        // Delegates to buildPresenter, which reads messageTab. onCreate restores the tab before
        // calling super, so it is already set if the base class builds the presenter there.
        return buildPresenter();
    }

    public static ChartMessageFragment newInstance(MessageTab messageTab) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_MESSAGE_TAB, messageTab);
        ChartMessageFragment fragment = new ChartMessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        restoreMessageTab(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Saved state takes priority over the arguments, because onSaveInstanceState writes the latest
     * tab under the same key. With neither bundle, messageTab stays null.
     */
    private void restoreMessageTab(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            messageTab = bundle.getParcelable(ARGUMENT_MESSAGE_TAB);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGUMENT_MESSAGE_TAB, messageTab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout's root must be a FrameLayout, since it is cast to one and every overlay is
        // added to it.
        view = inflater.inflate(R.layout.fragment_chart_message, container, false);
        rootLayout = (FrameLayout) view;
        // Registering here and unregistering in onDestroyView keeps login events limited to the
        // time the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    public MessageListPresenter buildPresenter() {
        // The fragment serves as both the view and the first argument. The presenter receives
        // messageTab as restored, which is null if no bundle carried it.
        return new MessageListPresenter(this, new ChartMessageModel(), this, messageTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // Views are built before super.onFirstUserVisible, so they exist before any loading the
        // base class starts on first visibility.
        initViews();
        super.onFirstUserVisible();
    }

    /**
     * In the FrameLayout, later children draw above earlier ones, so the stack is the list, then
     * the no-login layout, then the centred loading view on top.
     */
    private void initViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        recyclerView = new FuturesRecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        rootLayout.addView(recyclerView, params);

        //未登录
        noLoginLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.in_no_login_message_layout, rootLayout, false);
        noLoginLayout.setVisibility(View.GONE);
        loginButton = ViewFinder.findView(noLoginLayout, R.id.btn_login);
        loginButton.setOnClickListener(this);
        rootLayout.addView(noLoginLayout);

        //加载中
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingView = new YtxLoadingView(getContext());
        rootLayout.addView(loadingView, loadingParams);

        //错误页面
        errorView = getActivity().getLayoutInflater().inflate(R.layout.view_trade_error, (ViewGroup) recyclerView.getParent(), false);
        //空页面
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_trade_empty, (ViewGroup) recyclerView.getParent(), false);
        // The empty and error views above are inflated against rootLayout, the recycler's parent,
        // for layout params only and are not attached. The presenter reaches them through
        // getEmptyView and getErrorView, and the empty view gets a fixed text here.
        TextView contentTextView = (TextView) emptyView.findViewById(R.id.tv_content);
        contentTextView.setText("暂无数据");

        // Tapping the error view hides it and reloads, which also brings up the loading view.
        errorView.findViewById(R.id.rl_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The enter and exit calls bracket the handler body, and the click is then passed
                // to SensorsData tracking, the same pattern onClick uses below.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                errorView.setVisibility(View.GONE);
                loadData();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    protected void onUserVisible() {
        YtxLog.debugWithTag(TAG, "===onUserVisible");
        super.onUserVisible();
        // Reloads only when a login change arrived while hidden and the tab needs login. The flag
        // is cleared first so the reload happens once.
        if (needRefreshOnLogin && messageTab.needLogin()) {
            needRefreshOnLogin = false;
            loadData();
        }
    }

    @Override
    protected void onFirstUserInvisible() {
        super.onFirstUserInvisible();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Showing the loading view also hides the no-login layout, so a reload started from the login
     * prompt clears it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        hideNoLogin();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public View getErrorView() {
        return errorView;
    }

    @Override
    public void loadData() {
        // The loading view stays visible until stopRefresh or showNoLogin hides it.
        showLoading();
        ((MessageListPresenter)presenter).refresh();
    }

    /** The presenter's refresh: this list's own load, with its loading view. */
    @Override
    public void autoRefresh() {
        loadData();
    }

    @Override
    public void stopRefresh() {
        // Ending a refresh shows the list and hides both the loading view and the no-login layout.
        showRecycler();
    }

    @Override
    public void onSelfSelectEmpty() {
    }

    /** The presenter's login notice is this list's no-login layout. */
    @Override
    public void showLoginView() {
        showNoLogin();
    }

    @Override
    public void showNoLogin() {
        // The no-login layout takes the list's place; the loading view is hidden too, so only the
        // layout remains.
        noLoginLayout.setVisibility(View.VISIBLE);
        hideLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public String getTitle() {
        // A fixed title string, not taken from messageTab.
        return "行情";
    }

    @Override
    public void showRecycler() {
        recyclerView.setVisibility(View.VISIBLE);
        hideLoading();
        hideNoLogin();
    }

    private void hideNoLogin() {
        noLoginLayout.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_login:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe
    public void onLoginEvent(LoginStatusChangedEvent loginEvent) {
        YtxLog.debugWithTag(TAG, "===onLoginEvent, isVisible:"+isVisibleToUser());
        // When visible, the fragment reloads now. When hidden, it sets needRefreshOnLogin so
        // onUserVisible reloads later, provided the tab needs login.
        if (isVisibleToUser()) {
            loadData();
        } else {
            needRefreshOnLogin = true;
        }
    }
}
