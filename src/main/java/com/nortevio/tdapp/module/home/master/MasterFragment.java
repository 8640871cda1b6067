/*
 * Home section that shows master recommendations with a plan carousel, subscribed masters, or an
 * empty state, depending on which MasterView callbacks MasterPresenter invokes. Loading starts
 * from onCreateView through fetchData, and results arrive later on the main thread. Each show
 * method inflates its ViewStub section on first use, then sets its own section's visibility and,
 * where that section has been inflated, the other's. "View all" links, the empty placeholder and
 * master items open web pages with fixed titles, and most click handlers also record the click
 * through the analytics helper.
 */
package com.nortevio.tdapp.module.home.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.home.master.adapter.MasterRecommendAdapter;
import com.nortevio.tdapp.module.home.master.adapter.PlanPagerAdapter;
import com.nortevio.tdapp.module.home.master.data.MasterData;
import com.nortevio.tdapp.module.home.master.data.PlanData;
import com.nortevio.tdapp.module.home.master.data.SubscribeMaster;
import com.nortevio.tdapp.module.home.master.data.WebUrl;
import com.nortevio.tdapp.module.webview.WebViewActivityUtil;
import com.nortevio.tdapp.support.widgets.ViewPagerIndicator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarinex.appframework.BaseMvpFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MasterFragment extends BaseMvpFragment implements MasterPresenter.MasterView {

    //计划清单
    private View planContainer;
    /**
     * Shared by showPlans and showSubscribedMasters, which both fill the same plan section.
     */
    private ViewPager planPager;
    private ViewPagerIndicator planIndicator;
    //高手推荐
    private View masterContainer;
    private RecyclerView masterList;
    private TextView titleView;
    //高手推荐列表的adapter
    private BaseQuickAdapter masterAdapter;

    @Override
    public FragmentPresenter createPresenter() {
        // Builds the presenter with a fresh model and this fragment as its view.
        return createMasterPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_master, container, false);
        titleView = view.findViewById(R.id.tv_master_title);
        // The request is asynchronous; the section inflaters later read getView(), which by then
        // returns the layout returned here.
        fetchData();
        return view;
    }

    public MasterPresenter createMasterPresenter() {
        return new MasterPresenter(new MasterModel(), this);
    }

    //初始化计划清单View
    private void inflatePlanSection() {
        // ViewStub.inflate works only once because the stub leaves the hierarchy, so the non-null
        // field prevents a second inflate on repeated show calls.
        if (this.planContainer != null) {//如果已初始化，不需要再初始化
            return;
        }
        View view = getView();
        ViewStub stub = view.findViewById(R.id.include_home_plan);
        planContainer = stub.inflate();
        planPager = planContainer.findViewById(R.id.vp_plan);
        planIndicator = planContainer.findViewById(R.id.vpi_plan);
    }

    //初始化高手推荐View
    private void inflateMasterSection() {
        if (this.masterContainer != null) {//如果已初始化，不需要再初始化
            return;
        }
        View view = getView();
        ViewStub stub = view.findViewById(R.id.include_home_master);
        masterContainer = stub.inflate();
        masterList = masterContainer.findViewById(R.id.rv_home_teacher);
        //创建水平LayoutManager
        masterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    @Override
    public void showMasters(WebUrl webUrl, List<MasterData> data) {
        inflateMasterSection();

        titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_ic_master), null, null, null);
        // Null means the plan section was never inflated. The presenter calls showPlans right
        // after this, which makes the plan section visible or hides it again.
        if (planContainer != null) {
            planContainer.setVisibility(View.GONE);
        }
        // With no masters the whole section is hidden, and any click listeners set earlier stay as
        // they were.
        if(data==null || data.size()==0) {
            masterContainer.setVisibility(View.GONE);
            return;
        }

        masterContainer.setVisibility(View.VISIBLE);
        // Hides the placeholder that showEmpty may have shown, so switching back to data restores
        // the list.
        masterContainer.findViewById(R.id.ll_no_more_master).setVisibility(View.GONE);
        masterList.setVisibility(View.VISIBLE);
        // Each call creates a new adapter; the click handler reads masterAdapter, so positions
        // index into the current data.
        masterAdapter = new MasterRecommendAdapter();
        masterList.setAdapter(masterAdapter);
        masterAdapter.setNewData(data);
        //高手recycleView点击事件
        masterAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onMasterItemClick(baseQuickAdapter, view, position));
        // With a null webUrl the "view all" link keeps whatever listener it had before.
        if (webUrl != null) {
            View allViews = ViewFinder.findView(getView(), R.id.tv_master_all);
            allViews.setOnClickListener(view -> openRankFromMasterAll(webUrl, view));
        }
    }

    private void onMasterItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Cast needed because the adapter is held as a raw type.
        MasterData data = (MasterData) masterAdapter.getData().get(position);
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), data.getLink(), "高手主页");
        getActivity().startActivity(intent);
    }

    /**
     * The annotation marks the handler for the analytics library; the click is recorded after the
     * page is launched.
     */
    @SensorsDataInstrumented
    private void openRankFromMasterAll(WebUrl webUrl, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), webUrl.getRankUrl(), "高手榜单");
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showEmpty(WebUrl webUrl) {
        // Shows the master section with its list hidden and the placeholder visible; both the
        // "view all" link and the placeholder open the rank page.
        inflateMasterSection();

        titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_ic_master), null, null, null);
        if (planContainer != null) {
            planContainer.setVisibility(View.GONE);//隐藏计划清单
        }
        masterContainer.setVisibility(View.VISIBLE);//显示高手推荐
        masterList.setVisibility(View.GONE);//隐藏高手推荐列表
        if (webUrl != null) {
            View allViews = ViewFinder.findView(getView(), R.id.tv_master_all);
            allViews.setOnClickListener(v -> openRankFromMasterEmpty(webUrl, v));
        }

        View noMoreView = masterContainer.findViewById(R.id.ll_no_more_master);
        noMoreView.setVisibility(View.VISIBLE);
        if (webUrl != null) {
            noMoreView.setOnClickListener(v -> openRankFromSubscribeEmpty(webUrl, v));
        }
    }

    @SensorsDataInstrumented
    private void openRankFromMasterEmpty(WebUrl webUrl, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), webUrl.getRankUrl(), "高手榜单");
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openRankFromSubscribeEmpty(WebUrl webUrl, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), webUrl.getRankUrl(), "高手榜单");
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showPlans(WebUrl webUrl, List<PlanData> data) {
        // Unlike showMasters, this does not hide the master section, so both can be visible
        // together.
        inflatePlanSection();
        if(data==null || data.size()==0) {
            planContainer.setVisibility(View.GONE);
            return;
        }
        planContainer.setVisibility(View.VISIBLE);

        // A new adapter each call; the indicator gets one dot per plan, for example three plans
        // give three dots.
        PagerAdapter adapter = new PlanPagerAdapter(getActivity(), data);
        planPager.setAdapter(adapter);
        planIndicator.setupDots(planPager, data.size());
        // Null clears any page-scroll callback on the indicator.
        planIndicator.setOnPageScroll(null);

        if (webUrl != null) {
            View allViews = ViewFinder.findView(getView(), R.id.tv_plan_all);
            allViews.setOnClickListener(view -> openRankFromPlanAll(webUrl, view));
        }
    }

    @SensorsDataInstrumented
    private void openRankFromPlanAll(WebUrl webUrl, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), webUrl.getRankUrl(), "高手榜单");
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void showSubscribedMasters(WebUrl webUrl, List<SubscribeMaster> data) {
        // Reuses the plan section for subscribed masters and hides the recommendation section.
        inflatePlanSection();
        if (masterContainer != null) {
            masterContainer.setVisibility(View.GONE);
        }
        if(data==null || data.size()==0) {
            planContainer.setVisibility(View.GONE);
            return;
        }
        planContainer.setVisibility(View.VISIBLE);
        // Dot count follows the number of subscribed masters.
        planIndicator.setupDots(planPager, data.size());
        planIndicator.setOnPageScroll(null);

        if (webUrl != null) {
            View allViews = ViewFinder.findView(getView(), R.id.tv_plan_all);
            allViews.setOnClickListener(view -> openRankFromSubscribeAll(webUrl, view));
        }
    }

    @SensorsDataInstrumented
    private void openRankFromSubscribeAll(WebUrl webUrl, View view) {
        Intent intent = WebViewActivityUtil.urlWithTitleIntent(getActivity(), webUrl.getRankUrl(), "高手榜单");
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void fetchData() {
        // Skipped while the fragment is not attached; each accepted call starts a new request,
        // replacing any pending one.
        if (!isAdded()) return;
        ((MasterPresenter) presenter).loadData();
    }

}
