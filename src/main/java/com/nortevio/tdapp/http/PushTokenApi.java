/*
 * Declares one Retrofit call, which Retrofit implements, that posts the device's push registration
 * to the push server and emits the TdResult reply.
 */
package com.nortevio.tdapp.http;

import com.nortevio.tdapp.http.data.TdResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The push server (FServerDomainType.TD_PUSH): which push client id this device and user have. */
public interface PushTokenApi {

    /**
     * Each argument is form-encoded into the body under its field name, and Retrofit leaves a null
     * argument out of the body.
     */
    @FormUrlEncoded
    @POST("api/1/android/client/save")
    Observable<TdResult<String>> savePushToken(@Field("uuid") String uuid,
                                               @Field("token") String token,
                                               @Field("userType") String userType,
                                               @Field("clientId") String clientId,
                                               @Field("packageName") String packageName,
                                               @Field("serverId") String serverId,
                                               @Field("version") String version);
}
