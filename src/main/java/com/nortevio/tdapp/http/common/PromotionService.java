/*
 * Declares two Retrofit calls to the promotion service, each taking the user token as an ordinary
 * parameter: a form POST that sets the focus invitation flag and a GET whose Result carries a
 * String payload.
 */
package com.nortevio.tdapp.http.common;

import com.belromex.loginprovider.data.Result;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * subscribe is an int field, so the flag goes over the wire as a number; Retrofit leaves out
 * String arguments passed as null.
 */
public interface PromotionService {

    /**
     * 修改关注指引弹窗状态
     * @param invitationCode 邀请码
     * @param subscribe 是否弹框
     */
    @FormUrlEncoded
    @POST("api/promotion-service/user/dispatch/focus/invitation/upd")
    Observable<Result> updateFocusInvitation(@Field("token") String token, @Field("invitationCode") String invitationCode,
                                             @Field("subscribe") int subscribe);

    /**
     * 获取联系人二维码
     * @param channel 渠道
     * @param osName 操作系统
     * @param source 来源
     * @param idfa 唯一标识
     */
    @GET("api/promotion-service/user/dispatch/get/externalContact/qcCode")
    Observable<Result<String>> getExternalContactQrCode(@Query("token") String token, @Query("channel") String channel,
                                                        @Query("osName") String osName, @Query("source") String source,
                                                        @Query("idfa") String idfa);
}
