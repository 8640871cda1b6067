package com.soltetec.newstar.module.live;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quarinex.appframework.LazyLoadFragment;
import com.quarinex.appframework.BasePresenter;
import com.soltetec.superstar.router.RouterPaths;
import com.soltetec.superstar.routerService.AppInformationService;
import com.soltetec.superstar.routerService.AppRouterService;

public class LiveBaseFragment<T extends BasePresenter> extends LazyLoadFragment<T> {

    /** The rooms set up in onUserVisible, the first time they show as every time after. */
    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        onUserVisible();
    }

  /**
   * Looks up the app service by router path on each call, then has it open the login from the host
   * activity (the "comments" it is handed goes unused).
   */
  protected void openLogin() {
    AppRouterService service = (AppRouterService) ARouter
        .getInstance()
        .build("/appModule/service/appService")
        .navigation();
    service.login(getActivity(), "comments");
  }

  /** Opens a link of the chat in the app's web page, through the app's information service. */
  protected void openLink(String url) {
    AppInformationService service = (AppInformationService) ARouter
        .getInstance()
        .build(RouterPaths.informationService)
        .navigation();
    service.buildLoadFromUrl(getActivity(), url, "", false);
  }
}
