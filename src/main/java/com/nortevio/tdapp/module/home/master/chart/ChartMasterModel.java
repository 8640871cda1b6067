/*
 * Fetches master chart tab data. It creates the InformationApi service for the FREE_GATE server
 * domain and calls getMasterChartTabs with the sort type's value and a trade code. It then moves
 * observation to the Android main thread, so subscribers can update views directly.
 */
package com.nortevio.tdapp.module.home.master.chart;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.home.master.chart.data.ChartMasterTabData;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChartMasterModel extends BaseModel {
    public Observable<FutureResult<ChartMasterTabData>> fetchChartTab(SortType sortType, String tradeCode) {
        return RetrofitManager.getInstance()
                .createService(FuturesServerDomainType.FREE_GATE, InformationApi.class)
                .getMasterChartTabs(sortType.getValue(), tradeCode)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
