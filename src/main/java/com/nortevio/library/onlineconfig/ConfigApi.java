/*
 * Declares the config query: a GET whose name array becomes repeated name parameters, emitting the
 * server's key-value map.
 */
package com.nortevio.library.onlineconfig;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface ConfigApi {
    @GET("paramConfig/cache")
    Observable<HashMap<String, String>> queryConfig(
            @Query("name") String[] paramConfig,
            @Query("time") long time,
            @Query("appId") String appId,
            @Query("osName") String os);
}
