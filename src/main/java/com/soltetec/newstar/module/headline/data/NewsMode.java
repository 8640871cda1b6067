/*
 * Implements StockNewsModel.loadNewsData by requesting stock news for a group from the API
 * provider with the fixed arguments 1 and 20. It then unwraps the data field of the response and
 * delivers the result on the Android main thread.
 */
package com.soltetec.newstar.module.headline.data;

import com.soltetec.newstar.module.headline.model.StockNewsModel;
import com.soltetec.newstar.module.headline.http.InformationApiProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class NewsMode extends StockNewsModel {

    @Override
    public Observable<List<StockNews>> loadNewsData(String groupName, long order) {
        // An order of 0 or below is sent as null. For example, order 0 omits that argument, while
        // order 42 is passed through.
        return InformationApiProvider.getNewStockApi()
                .getStockNewsList(groupName, "com.soltetec.venus", 1, 20, null, order > 0 ? order : null)
                .map(result -> {
                    if (result == null) {
                        return null;
                    }
                    return result.data;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
