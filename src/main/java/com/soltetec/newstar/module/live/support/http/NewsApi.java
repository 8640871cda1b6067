/*
 * Declares one Retrofit endpoint that fetches a publisher's details by id, returning them wrapped
 * in Result.
 */
package com.soltetec.newstar.module.live.support.http;

import com.soltetec.newstar.module.live.support.http.data.PublisherData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {

    @GET("api/1/android/author/detail")
    Observable<Result<PublisherData>> getPublisherDetail(@Query("id") String id);


}
