/*
 * Abstract contract whose subclasses return an Observable list of StockNews for a stock code and a
 * sort timestamp.
 */
package com.soltetec.newstar.module.headline.model;

import com.nortevio.mvp.framework.model.BaseModel;
import com.soltetec.newstar.module.headline.data.StockNews;

import io.reactivex.Observable;

import java.util.List;

public abstract class StockNewsModel extends BaseModel {

    public abstract Observable<List<StockNews>> loadNewsData(String stockCode, long sortTimestamp);
}
