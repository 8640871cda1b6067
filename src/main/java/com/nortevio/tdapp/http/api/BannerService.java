/*
 * Declares two Retrofit GET calls to the same paged activity endpoint, each returning an RxJava
 * Observable of BannerResult, with every argument sent as a query parameter of the same name. The
 * calls differ only in their extra filters: one adds direction and orderBy sorting, the other adds
 * channel.
 */
package com.nortevio.tdapp.http.api;

import com.nortevio.tdapp.http.data.BannerResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerService {

    /**
     * Retrofit leaves out any null String argument, but showPermission is a primitive int and so
     * is always sent.
     */
    @GET("api/v1/activities/pages")
    Observable<BannerResult> getBanners(@Query("activityStatus") String activityStatus,
                                        @Query("activityType") String activityType,
                                        @Query("applicationCode") String applicationCode,
                                        @Query("hiddenStatus") String hiddenStatus,
                                        @Query("position") String position,
                                        @Query("showPermission") int showPermission,
                                        @Query("direction") String direction,
                                        @Query("orderBy") String orderBy);


    @GET("api/v1/activities/pages")
    Observable<BannerResult> getBannersByChannel(@Query("activityStatus") String activityStatus,
                                                 @Query("activityType") String activityType,
                                                 @Query("applicationCode") String applicationCode,
                                                 @Query("hiddenStatus") String hiddenStatus,
                                                 @Query("position") String position,
                                                 @Query("channel") String channel,
                                                 @Query("showPermission") int showPermission);


}
