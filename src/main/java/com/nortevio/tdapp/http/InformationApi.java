package com.nortevio.tdapp.http;

import com.nortevio.tdapp.http.data.FutureResult;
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
 * contract's articles and the play count of a video article.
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
}
