/*
 * Requests the master and plan data from the futures domain, unwraps the response into
 * MasterPlanData and delivers it on the Android main thread. Subscribing starts the request, and
 * callers receive a MasterPlanData object even when the response carries no data.
 */
package com.nortevio.tdapp.module.home.master;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.home.master.data.MasterPlanData;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class MasterModel implements IModel {
    /**
     * 加载高手榜单/计划清单信息
     */
    public Observable<MasterPlanData> loadMasterPlan() {
        return RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE, InformationApi.class)
                .getMasterPlan()
                .<MasterPlanData>map(new Function<FutureResult<MasterPlanData>, MasterPlanData>() {
                    @Override
                    public MasterPlanData apply(FutureResult<MasterPlanData> result) throws Exception {
                        // An RxJava map may not return null, so a missing result or payload
                        // becomes an empty MasterPlanData instead of failing the stream.
                        if (result != null && result.getData() != null) {
                            return result.getData();
                        } else {
                            return new MasterPlanData();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

}
