/*
 * Loads master chart tab data through ChartMasterModel and hands it to a MasterChartView. On
 * success, the result's data goes to showMasterTab. On failure, HttpResultObserver's own failure
 * handling runs first, then showMasterTab is called with null. The view therefore gets the same
 * callback for both outcomes and can end its loading state either way.
 */
package com.nortevio.tdapp.module.home.master.chart;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.home.master.chart.data.ChartMasterTabData;
import com.quarinex.appframework.BasePresenter;

public class ChartMasterPresenter extends BasePresenter<ChartMasterModel, MasterChartView> {
    public ChartMasterPresenter(ChartMasterModel model, MasterChartView view) {
        super(model, view);
    }

    public void loadChartTab(SortType sortType, String tradeCode) {
        model.fetchChartTab(sortType, tradeCode)
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object message) {
                        // The observer is untyped, so the message is cast back to the FutureResult
                        // type that the model's observable emits.
                        FutureResult<ChartMasterTabData> result = (FutureResult) message;
                        handleResult(result);
                    }

                    protected void handleResult(FutureResult<ChartMasterTabData> result) {
                        view.showMasterTab(result.getData());
                    }

                    @Override
                    protected void onFailed(RetrofitException exception) {
                        super.onFailed(exception);
                        view.showMasterTab(null);
                    }
                });
    }
}
