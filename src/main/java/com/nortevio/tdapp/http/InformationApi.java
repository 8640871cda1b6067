package com.nortevio.tdapp.http;

import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.center.model.NoticeData;
import com.nortevio.tdapp.module.home.data.ActivityData;
import com.nortevio.tdapp.module.home.data.HomeData;
import com.nortevio.tdapp.module.home.master.chart.data.ChartMasterTabData;
import com.nortevio.tdapp.module.home.master.data.MasterPlanData;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.data.MessageTab;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The information service of the futures server (FuturesServerDomainType.FUTURE): the article
 * categories, one category's articles (newest first, paged by the last publish time shown), a
 * contract's articles and the play count of a video article; the user's notices; the home page's
 * data and pop-ups, the masters and plans, and (on FuturesServerDomainType.FREE_GATE) a contract's
 * master signals.
 */
public interface InformationApi {

    @GET("information/categories")
    Observable<FutureResult<List<MessageTab>>> getCategories();

    /** last is the publish time of the last article shown; null asks for the first page. */
    @GET("information/articles")
    Observable<FutureResult<MessageData>> getArticles(@Query("categoryId") int categoryId,
                                                      @Query("alias") String alias,
                                                      @Query("last") Long last,
                                                      @Query("count") int count);

    /** A contract's articles (the contract detail's news tab), paged as getArticles. */
    @GET("information/instrument/articles")
    Observable<FutureResult<MessageData>> getInstrumentMessages(@Query("instrumentId") String instrumentId,
                                                                @Query("alias") String alias,
                                                                @Query("last") Long last,
                                                                @Query("count") int count);

    @FormUrlEncoded
    @POST("information/video/view")
    Observable<FutureResult> postVideoView(@Field("id") long id);

    /** A page of the user's notices of a type (live, warning and compass notices). */
    @GET("information/notices")
    Observable<FutureResult<NoticeData>> getNotices(@Query("page") String page, @Query("type") long type);
    @GET("information/home")
    Observable<FutureResult<HomeData>> getHomeData();

    @GET("information/popups")
    Observable<FutureResult<List<ActivityData>>> getActivityPopups();

    @GET("master/plan")
    Observable<FutureResult<MasterPlanData>> getMasterPlan();

    /** sort: SortType's value; tradeCode: the contract's instrument id. */
    @GET("master/chart/tabs")
    Observable<FutureResult<ChartMasterTabData>> getMasterChartTabs(@Query("sort") String sort,
                                                                    @Query("tradeCode") String tradeCode);
}
