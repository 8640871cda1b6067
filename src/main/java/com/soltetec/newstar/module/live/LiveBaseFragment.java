package com.soltetec.newstar.module.live;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quarinex.appframework.LazyLoadFragment;
import com.quarinex.appframework.BasePresenter;
import com.soltetec.superstar.routerService.AppRouterService;

public class LiveBaseFragment<T extends BasePresenter> extends LazyLoadFragment<T> {

    /** The rooms set up in onUserVisible, the first time they show as every time after. */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        onUserVisible();
    }

  /**
   * Looks up the app service by router path on each call, then opens "comments" from the host
   * activity.
   */
  protected void openComments() {
    AppRouterService service = (AppRouterService) ARouter
        .getInstance()
        .build("/appModule/service/appService")
        .navigation();
    service.navigateTo(getActivity(), "comments");
  }
}
