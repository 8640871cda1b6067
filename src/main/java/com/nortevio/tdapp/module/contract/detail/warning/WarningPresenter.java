/*
 * Loads and saves a contract's quote warnings through the TD_QUOTE_WARNING Retrofit service and
 * reports the results to WarningView on the main thread. Fetch and submit each keep their own
 * observer field. Starting a request disposes the previous observer of the same kind, and onPause
 * disposes both. Both requests send the current session token from UserHelper.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import com.nortevio.logutil.YtxLog;
import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.http.QuoteWarningApi;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.QuoteWarningList;
import com.nortevio.tdapp.http.data.QuoteWarningRequest;
import com.nortevio.tdapp.http.data.TdResult;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

class WarningPresenter extends ActivityPresenter<IModel, WarningView> {

    private static final String TAG = "WarningPresenter";

    private HttpResultObserver fetchSubscriber;
    private HttpResultObserver submitSubscriber;

    public WarningPresenter(WarningView view) {
        super(view);
    }

    @Override
    public void onPause() {
        // Both requests are dropped on pause, and nothing in this class restarts them, so the view
        // has to call fetchWarningInfo again after resuming.
        super.onPause();
        disposeSafely(fetchSubscriber);
        disposeSafely(submitSubscriber);
    }

    /**
     * 获取预警值信息
     */
    public void fetchWarningInfo(final String brokerID, final String contractId) {
        // Disposes any earlier fetch first, so only the observer of the latest request stays
        // subscribed.
        disposeSafely(fetchSubscriber);
        fetchSubscriber = new HttpResultObserver<QuoteWarningList>() {
            @Override
            protected void onSuccess(QuoteWarningList o) {
                handleWarningInfo(o);
            }

            protected void handleWarningInfo(QuoteWarningList data) {
                Gson gson = new Gson();
                YtxLog.debugWithTag(TAG, "getWarningInfo: " + NBSGsonInstrumentation.toJson(gson, data));
                view.showWarnings(data);
            }

            @Override
            protected void onFailed(RetrofitException exception) {
                // A failed fetch gives the view no callback; only the base observer's handling
                // runs.
                super.onFailed(exception);
            }
        };

        RetrofitManager.getInstance().createService(FServerDomainType.TD_QUOTE_WARNING, QuoteWarningApi.class)
                .getQuoteWarning(UserHelper.getInstance().getSessionToken(), contractId, 400)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fetchSubscriber);
    }


    /**
     * 保存预警值
     */
    public void submitWarnings(QuoteWarningList warnings) {
        view.hideLoading();
        disposeSafely(submitSubscriber);
        submitSubscriber = new HttpResultObserver<TdResult>() {
            @Override
            protected void onSuccess(TdResult o) {
                handleSubmitResult(o);
            }

            protected void handleSubmitResult(TdResult<String> data) {
                // Only code 1 counts as success; any other code, like a transport failure in
                // onFailed, ends in onSubmitFailed.
                if (data.getCode() == 1) {
                    view.onSubmitSucceeded();
                } else {
                    view.onSubmitFailed();
                }
            }

            @Override
            protected void onFailed(RetrofitException exception) {
                view.onSubmitFailed();
            }
        };
        // Sends the list's data with the current session token, the same token source that
        // fetchWarningInfo uses.
        QuoteWarningRequest request = new QuoteWarningRequest(UserHelper.getInstance().getSessionToken(), warnings.getData(), 400);
        RetrofitManager.getInstance().createService(FServerDomainType.TD_QUOTE_WARNING, QuoteWarningApi.class)
                .saveQuoteWarning(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitSubscriber);
    }

    /**
     * The null check covers the first call, before any observer of that kind has been created.
     */
    private void disposeSafely(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
