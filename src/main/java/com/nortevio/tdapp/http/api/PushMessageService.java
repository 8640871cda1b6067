package com.nortevio.tdapp.http.api;

import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.wode.notify.model.PushMessageNotReadResult;
import com.nortevio.tdapp.module.wode.notify.model.PushMessageResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推送消息
 */
public interface PushMessageService {

    /**
     * 获取IPO信息
     * @param pageNo 第几页
     * @param pageSize 分页大小
     * @param serverId 服务性ID
     * @param token 请求服务的token
     */
    @GET("rjhy-push-dispatch/api/1/android/notice/ipo/defined/list")
    Observable<PushMessageResult> getIpoNotices(@Query("msgType") int msgType,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize,
                                                @Query("token") String token,
                                                @Query("serverId") long serverId);

    /**
     * 获取IPO信息未读数量
     * @param msgType 消息类型
     * @param token 服務token
     * @param serverId 服務ID
     */
    @GET("rjhy-push-dispatch/api/1/android/notice/ipo/no/read/count")
    Observable<PushMessageNotReadResult> getIpoUnreadCount(@Query("msgType") int msgType,
                                                           @Query("token") String token, @Query("serverId") long serverId, @Query("appId") String appId);

    /**
     * 标记已读
     * @param id item的id
     * @param msgType 消息类型
     */
    @FormUrlEncoded
    @POST("rjhy-push-dispatch/api/1/android/notice/ipo/set/read/message")
    Observable<FutureResult> setIpoMessageRead(@Field("id") String id,
                                               @Field("msgType") String msgType,
                                               @Field("token") String token,
                                               @Field("serverId") long serverId);

}
