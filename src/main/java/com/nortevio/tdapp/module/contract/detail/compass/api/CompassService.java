/*
 * Declares the HTTP endpoints that feed a contract's compass view: current info by instrument id,
 * profit and point history by contract id and tag, and region data and the current sign by list id
 * and period. Each method returns an RxJava Observable. With Retrofit's RxJava adapter, a request
 * is sent only when something subscribes, and each subscription sends its own request.
 */
package com.nortevio.tdapp.module.contract.detail.compass.api;

import com.nortevio.tdapp.application.model.Result;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassInfo;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryPoint;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassHistoryProfit;
import com.nortevio.tdapp.module.contract.detail.compass.model.CompassRegionData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the compass feature; every response comes wrapped in Result, the
 * contract's compass (its current signals) in FutureResult.
 */
public interface CompassService {
    @GET("compass/info/{instrumentId}")
    Observable<FutureResult<CompassInfo>> getCompassInfo(@Path("instrumentId") String instrumentId);

    @GET("compass/history/profit/{contractId}/{tag}")
    Observable<Result<CompassHistoryProfit>> getHistoryProfit(@Path("contractId") String contractId, @Path("tag") String tag);

    /**
     * The body is a list of lists of points, so callers pick the inner list they need.
     */
    @GET("compass/history/list/{contractId}/{tag}")
    Observable<Result<List<List<CompassHistoryPoint>>>> getHistoryList(@Path("contractId") String contractId, @Path("tag") String tag);

    /**
     * A fixed 3 sits between the two values, so listId L1 and period p request
     * compass/region-data/L1/3/p.
     */
    @GET("compass/region-data/{listId}/3/{period}")
    Observable<Result<CompassRegionData>> getRegionData(@Path("listId")String listId, @Path("period")String period);

    @GET("compass/current-sign/{listId}/{period}")
    Observable<Result<CompassHistoryPoint>> getCurrentSign(@Path("listId")String listId, @Path("period")String period);
}
