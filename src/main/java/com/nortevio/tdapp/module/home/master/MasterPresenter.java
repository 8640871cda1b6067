/*
 * Loads master and plan data through MasterModel, chooses which MasterView sections to show, then
 * posts EventBus events saying whether the tab should appear and whether to start the guide. At
 * most one request stays tracked: loadData disposes the previous observer before subscribing a new
 * one, and onDestroy disposes it too.
 */
package com.nortevio.tdapp.module.home.master;

import android.content.Context;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.tdapp.module.home.event.MasterFragmentShowEvent;
import com.nortevio.tdapp.module.home.event.ShowMaterGuideEvent;
import com.nortevio.tdapp.module.home.master.data.MasterData;
import com.nortevio.tdapp.module.home.master.data.MasterPlanData;
import com.nortevio.tdapp.module.home.master.data.PlanData;
import com.nortevio.tdapp.module.home.master.data.SubscribeMaster;
import com.nortevio.tdapp.module.home.master.data.WebUrl;
import com.quarinex.appframework.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MasterPresenter extends BasePresenter<MasterModel, MasterPresenter.MasterView> {
    /**
     * Held so a newer request or destruction can dispose the pending one.
     */
    private HttpResultObserver masterSubscriber;

    public interface MasterView extends MvpView {
        //显示高手推荐
        void showMasters(WebUrl webUrl, List<MasterData> data);

        //显示计划清单
        void showPlans(WebUrl webUrl, List<PlanData> data);

        //显示计划清单(已订阅的老师)
        void showSubscribedMasters(WebUrl webUrl, List<SubscribeMaster> data);

        //高手/计划 都为空的情况
        void showEmpty(WebUrl webUrl);

        public Context getContext();
    }

    public MasterPresenter(MasterModel model, MasterView view) {
        super(model, view);
    }

    //加载高手榜单
    public void loadData() {
        disposeSubscriber();

        masterSubscriber = new HttpResultObserver<MasterPlanData>() {
            @Override
            protected void onSuccess(MasterPlanData data) {
                handleMasterPlan(data);
            }

            // Subscribed masters take precedence; otherwise masters or plans are shown; otherwise
            // the tab is hidden. For example, with no subscriptions, an empty master list and two
            // delegate orders, showMasters hides the master section, showPlans shows two plans,
            // and a true show event is posted.
            protected void handleMasterPlan(MasterPlanData data) {
                if (data == null) {
                    // A null payload hides the tab and skips the guide.
                    EventBus.getDefault().post(new MasterFragmentShowEvent(false));
                    return;
                }
                if (data.getSubscribeMasters() != null && data.getSubscribeMasters().size() > 0) {
                    //显示计划清单(已订阅的老师)
                    view.showSubscribedMasters(data.getWebUrl(), data.getSubscribeMasters());
                } else {
                    if ((data.getMasterList() != null && data.getMasterList().size() > 0) ||//有高手
                            (data.getDelegateOrderList() != null && data.getDelegateOrderList().size() > 0)//或者有计划
                            ) {
                        // Order matters: showMasters hides the plan section, and showPlans then
                        // sets it from its own data.
                        view.showMasters(data.getWebUrl(), data.getMasterList());//显示高手推荐
                        view.showPlans(data.getWebUrl(), data.getDelegateOrderList());//显示计划清单
                    } else {
                        EventBus.getDefault().post(new MasterFragmentShowEvent(false));
                        // Returning here skips both the true show event and the guide event.
                        return;
                    }
                }
                EventBus.getDefault().post(new MasterFragmentShowEvent(true));
                // The guide event is posted only after the tab has been reported visible.
                if (data.isBeginnerGuideAuth()) {
                    EventBus.getDefault().post(new ShowMaterGuideEvent());
                }
            }
        };
        model.loadMasterPlan().subscribe(masterSubscriber);
    }

    private void disposeSubscriber() {
        if (masterSubscriber != null) {
            // Nulling after dispose makes a repeated call a no-op.
            masterSubscriber.dispose();
            masterSubscriber = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the pending request from calling back into a destroyed view.
        disposeSubscriber();
    }
}
