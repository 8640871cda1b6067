/*
 * Declares the Retrofit endpoints for live rooms: chat and teacher message pages, past periods,
 * sending messages, user scripts, room lookup, online users, recorded and streaming URLs,
 * teachers, bulletins and selected messages. Each method returns an RxJava Observable of the
 * parsed reply. Most wrap their payload in Result. The message-list calls return NewCommentResult
 * instead, and the script call returns NewScriptResult. Instances come from LiveApiFactory, which
 * creates them for the TD_LIVE domain.
 */
package com.soltetec.newstar.module.live.support.http;

import com.soltetec.newstar.module.live.support.http.data.BaijiayunLiveURLResponse;
import com.soltetec.newstar.module.live.support.http.data.BaijiayunVideoResponse;
import com.soltetec.newstar.module.live.support.http.data.Bulletin;
import com.soltetec.newstar.module.live.support.http.data.LiveRoomTeacher;
import com.soltetec.newstar.module.live.support.http.data.LiveUrl;
import com.soltetec.newstar.module.live.support.http.data.NewCommentResult;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.NewPreviousVideo;
import com.soltetec.newstar.module.live.support.http.data.NewScriptResult;
import com.soltetec.newstar.module.live.support.http.data.OnlineUserResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewLiveApi {

    /**
     * 新版直播间聊天记录
     * @param roomNo
     * @param companyId
     * @param sequenceNo
     * @param token
     * @return
     */
    @GET("api/v1/message/room/all/list/android/{roomNo}/down.json")
    Observable<NewCommentResult> getRoomMessage(
            @Path("roomNo") String roomNo,
            @Query("companyId") long companyId,
            @Query("sequenceNo") long sequenceNo,
            @Query("token") String token);


    /**
     * 版块问答聊天记录
     *
     * @param roomNo
     * @param companyId
     * @param sequenceNo
     * @return
     */
    @GET("api/v1/message/room/teacher/all/list/android/{roomNo}/down.json")
    Observable<NewCommentResult> getTeacherComments(
            @Path("roomNo") String roomNo,
            @Query("companyId") long companyId,
            @Query("sequenceNo") long sequenceNo);


    /**
     * 版块讲股点评聊天记录
     *
     * @param roomNo
     * @param companyId
     * @param sequenceNo
     * @return
     */
    @GET("api/v1/message/room/teacher/list/android/{roomNo}/down.json")
    Observable<NewCommentResult> getTeacherPoints(
            @Path("roomNo") String roomNo,
            @Query("companyId") long companyId,
            @Query("sequenceNo") long sequenceNo);


    /**
     * Pages through a room's past periods using sortType, pageNo and pageSize. Retrofit sends the
     * two booleans as the query text true or false under the names hasCurrent and hasVideo.
     */
    @GET("api/v1/period/android/getPeriodPage.json")
    Observable<Result<List<NewPreviousVideo>>> getPreviousVideo(@Query("roomNo") String roomNo, @Query("sortType") int type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                                @Query("hasCurrent") boolean hasCurrent, @Query("hasVideo") boolean hasVideo);


    /**
     * FormUrlEncoded turns each Field into a pair in the POST body, so the message text travels in
     * the body rather than the URL. roomNo is still substituted into the path.
     */
    @FormUrlEncoded
    @POST("api/v1/message/android/{roomNo}/send.json")
    Observable<Result<String>> sendMessage(@Path("roomNo") String roomNo, @Field("platform") String platform, @Field("companyId") long companyId, @Field("token") String token, @Field("message") String message);


    /**
     * The Java parameter extraScriptId is sent under the query name scriptid, and direction is
     * passed through as a raw string. The reply is NewScriptResult, whose scriptList sits beside
     * the inherited Result fields rather than in data.
     */
    @GET("api/v1/script/android/userscript.json")
    Observable<NewScriptResult> getUserScript(@Query("companyId") long companyId, @Query("token") String token, @Query("roomNo") String roomNo, @Query("direction") String direction, @Query("scriptid") long extraScriptId);


    /**
     * The path embeds the literal 400, the same number as HttpConfig.SERVER_ID, but the constant
     * is not referenced here, so changing one does not change the other. Retrofit leaves a null
     * periodNo out of the query string.
     */
    @GET("api/v1/room/android/400/getRoomByRoomNo/{roomNo}.json")
    Observable<Result<NewLiveRoom>> getRoomByRoomNo(@Path("roomNo") String roomNo, @Query("periodNo") String periodNo);

    /**
     * Looks rooms up by a room token and returns a list, whereas getRoomByRoomNo returns a single
     * room.
     */
    @GET("api/v1/room/android/400/getRoomDetailsByRoomToken.json")
    Observable<Result<List<NewLiveRoom>>> getRoomsByRoomToken(@Query("platform") String platform, @Query("roomToken") String roomToken);


    /**
     * Returns the room's online-user data wrapped in Result.
     */
    @GET("api/v1/room/android/getOnlineUser.json")
    Observable<Result<OnlineUserResult>> getOnlineUser(@Query("roomNo") String roomNo);

    /**
     * Fetches a recorded-video address as LiveUrl. Both the room token and the user token go as
     * query values, and Retrofit omits any of the four parameters that is null.
     */
    @GET("api/v1/room/android/aliyunLubo/video/getVideoUrlByRoomNo.json")
    Observable<Result<LiveUrl>> queryRecordUrl(@Query("roomNo") String roomNo, @Query("periodNo") String periodNo,
                                               @Query("roomToken") String roomToken, @Query("token") String token);

    /**
     * The Java parameter is named roomId but is sent under the query name roomNo. isHide is passed
     * as an int.
     */
    @GET("api/v1/teacher/android/400/getTeachersByRoomId.json")
    Observable<Result<List<LiveRoomTeacher>>> queryRoomTeachers(@Query("roomNo") String roomId, @Query("isHide") int isHide);

    /**
     * createTime is sent as a plain number; the bulletins returned for it are chosen by the
     * server.
     */
    @GET("api/v1/bulletin/android/room.json")
    Observable<Result<List<Bulletin>>> queryHistoryBulletin(@Query("roomNo") String roomNo, @Query("createTime") long createTime);

    /**
     * 精选
     *
     * @param roomNo
     * @param companyId
     * @param periodNo
     * @return
     */
    @GET("api/v1/view/top/android/{roomNo}/listuserView.json")
    Observable<NewCommentResult> querySelected(@Path("roomNo") String roomNo, @Query("companyId") long companyId, @Query("periodNo") String periodNo);

    /**
     * 获取直播间地址（播放）
     *
     * @param roomNo
     * @return
     */
    @GET("api/v1/room/android/baijiayun/stream/url")
    Observable<Result<BaijiayunLiveURLResponse>> queryBaijiayunLiveURL(@Query("roomNo") String roomNo);

    /**
     * 获取视频地址
     *
     * @param videoId
     * @return
     */
    @GET("api/v1/room/android/baijiayun/video/url")
    Observable<Result<BaijiayunVideoResponse>> queryBaijiayunVideoURL(@Query("videoId") String videoId);



}
