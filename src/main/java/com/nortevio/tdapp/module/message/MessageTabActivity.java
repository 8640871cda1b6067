/*
 * Hosts the article categories in a ViewPager tied to a TabLayout. The presenter loads the tab
 * list and reports back through showLoading, showTabs, showError and hideLoading, which drive the
 * ProgressContent. showTabs hands the tabs to MessagePagerAdapter, keeps every page alive and
 * moves to the adapter's selected index. Page changes go back to the adapter so it tracks the
 * selected tab. While this screen is resumed, a NeedLoginEvent from a category's login notice
 * starts the one-click login.
 */
package com.nortevio.tdapp.module.message;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nortevio.appframework.BaseActivity;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.message.adapter.MessagePagerAdapter;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.presenter.MessageTabPresenter;
import com.nortevio.tdapp.module.message.view.MessageTabView;
import com.nortevio.tdapp.module.webview.event.NeedLoginEvent;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The article categories: one tab of articles per category that the server lists
 * (MessageTabPresenter loads them as the screen opens); an error can be tapped to load again.
 */
public class MessageTabActivity extends BaseActivity<MessageTabPresenter> implements MessageTabView {

    /** The action that opens this screen from the news module. */
    public static final String ACTION = "com.nortevio.tdapp.action.MESSAGE_TABS";

    private ProgressContent progressContent;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MessagePagerAdapter adapter;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a login request posted while another
        // screen is in front is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /** A column's 登录: the login opens over this screen and returns to it. */
    @Subscribe
    public void onNeedLoginEvent(NeedLoginEvent event) {
        OneClickLoginManager.getInstance().oneKeyLogin(this);
    }

    @Override
    protected void initViews() {
        progressContent = findViewById(R.id.message_tab_progress);
        tabLayout = findViewById(R.id.message_tab_layout);
        viewPager = findViewById(R.id.message_view_pager);
        adapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The TabLayout takes its tab titles from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the adapter's selected tab in step with the visible page.
                adapter.updateSelectedTabId(position);
            }
        });
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            // A tap on the empty view does nothing; only the error view retries.
            @Override
            public void onEmptyClick() {
            }

            @Override
            public void onErrorClick() {
                // A retry loads the whole tab list again.
                presenter.loadTabs();
            }
        });
    }

    @Override
    public MessageTabPresenter createPresenter() {
        return new MessageTabPresenter(this);
    }

    @Override
    public void showTabs(List<MessageTab> data) {
        // A null list and an empty list both show the empty view and leave the pager untouched.
        if (data == null || data.isEmpty()) {
            progressContent.showEmpty();
            return;
        }
        adapter.setTabs(data, true);
        // Every category's list stays alive: a list loads once, when its page first shows.
        viewPager.setOffscreenPageLimit(data.size());
        // Opens on whichever tab the adapter reports as selected, which need not be the first.
        viewPager.setCurrentItem(adapter.getSelectedIndex());
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void showLoading() {
        progressContent.showProgress();
    }

    @Override
    public void hideLoading() {
        // With no pages, the error or empty view stays visible; the content appears only once the
        // adapter has pages.
        if (adapter.getCount() > 0) {
            progressContent.showContent();
        }
    }
}
