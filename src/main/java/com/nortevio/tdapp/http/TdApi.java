package com.nortevio.tdapp.http;

import com.nortevio.tdapp.http.data.DealPercent;
import com.nortevio.tdapp.http.data.DirectionData;
import com.nortevio.tdapp.http.data.EtfReport;
import com.nortevio.tdapp.http.data.TdResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The T+D business service of the gateway (FServerDomainType.TD_BUSINESS): the day's delivery
 * amounts of the T+D contracts, the gold and silver ETF holdings, and the long/short direction of
 * the T+D contracts.
 */
public interface TdApi {

    @GET("deal/percent")
    Observable<TdResult<List<DealPercent>>> getDealPercent();

    /** type: EtfReport.TYPE_AU or TYPE_AG; the reports oldest first. */
    @GET("etf/report")
    Observable<TdResult<List<EtfReport>>> getEtfReport(@Query("type") String type);

    @GET("direction")
    Observable<TdResult<List<DirectionData>>> getDirection();
}
