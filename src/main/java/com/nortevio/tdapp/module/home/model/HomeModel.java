/*
 * Builds the two home screen requests against the FUTURE domain service and unwraps their
 * FutureResult envelopes. Each method creates the InformationApi service on every call, reshapes
 * the response so subscribers see plain data, and moves delivery to the Android main thread so
 * results can update views.
 */
package com.nortevio.tdapp.module.home.model;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.home.data.ActivityData;
import com.nortevio.tdapp.module.home.data.HomeData;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.List;

public class HomeModel implements IModel {

  public Observable<ActivityData> loadHomePageDialogData(String latestSystemMsgDate) {
    InformationApi informationApi = RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE, InformationApi.class);
    // Only the first popup is emitted; a null result, null data or an empty list completes without
    // any item, so subscribers must not wait for onNext.
    return informationApi.getActivityPopups()
        .flatMap(new Function<FutureResult<List<ActivityData>>, Observable<ActivityData>>() {
          @Override
          public Observable<ActivityData> apply(FutureResult<List<ActivityData>> futureResult) throws Exception {
            if (futureResult != null && futureResult.getData() != null && !futureResult.getData().isEmpty()) {
              return Observable.just(futureResult.getData().get(0));
            }
            return Observable.empty();
          }
        })
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<HomeData> getHomeData() {
    InformationApi exploreApi = RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE, InformationApi.class);
    return exploreApi.getHomeData()
        .map(new Function<FutureResult<HomeData>, HomeData>() {
          @Override
          public HomeData apply(FutureResult<HomeData> homeDataFutureResult) throws Exception {
            // Falls back to an empty HomeData because RxJava 2 map rejects null, so subscribers
            // get a non-null object even when the envelope or its data is missing.
            if (homeDataFutureResult != null && homeDataFutureResult.getData() != null) {
              return homeDataFutureResult.getData();
            }
            return new HomeData();
          }
        })
        .observeOn(AndroidSchedulers.mainThread());
  }
}
