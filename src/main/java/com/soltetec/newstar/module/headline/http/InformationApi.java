/*
 * Declares the Retrofit GET endpoints for the headline module: calendar data, events and holidays,
 * news and recommendation feeds, publisher details, live rooms and courses, the 24-hour real-time
 * feed, video URLs, news hit counts, coupons and orders. Each method maps one relative path plus
 * its query parameters to an RxJava Observable of a Result wrapper, whose type argument is the
 * model the response body is parsed into. Instances come from InformationApiProvider, which
 * creates them through RetrofitManager with an InformationServerDomainType key.
 */
package com.soltetec.newstar.module.headline.http;

import com.soltetec.newstar.module.headline.data.CalendarDataBean;
import com.soltetec.newstar.module.headline.data.CalendarEventBean;
import com.soltetec.newstar.module.headline.data.CalendarHolidayBean;
import com.soltetec.newstar.module.headline.data.CouponListData;
import com.soltetec.newstar.module.headline.data.HeadlineRealTime;
import com.soltetec.newstar.module.headline.data.HkUsStockNews;
import com.soltetec.newstar.module.headline.data.OrderListData;
import com.soltetec.newstar.module.headline.data.PublisherCourseData;
import com.soltetec.newstar.module.headline.data.PublisherData;
import com.soltetec.newstar.module.headline.data.PublisherLiveroomData;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl;
import com.soltetec.newstar.module.headline.data.Result;
import com.soltetec.newstar.module.headline.data.StockNews;
import com.soltetec.newstar.module.headline.data.TeacherLiveRoomInfo;
import com.soltetec.newstar.module.headline.data.VoiceBeanGetById;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InformationApi {

    /**
     * 根据日期请求日历数据
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/dataList")
    Observable<Result<List<CalendarDataBean>>> getCalendarData(@Query("date") String date);

    /**
     * 资讯首页信息流 优米牛牛言发布人接口
     */
    @GET("rjhy-news/api/1/android/author/detail")
    Observable<Result<PublisherData>> getPublisherDetail(@Query("id") String id);

    /**
     * 资讯首页信息流 优米牛牛言发布人直播间接口
     */
    @GET("rjhy-minilive/api/v1/room/android/getRoomListByTeacherNo.json")
    Observable<Result<List<PublisherLiveroomData>>> getPublisherLiveRooms(@Query("roomToken") String appType,
                                                                          @Query("platform") String platform,
                                                                          @Query("teacherNo") String teacherNo,
                                                                          @Query("companyId") String companyId);

    /**
     * 资讯首页信息流 优米牛牛言发布人课程接口
     */
    @GET("rjhy-edu/api/1/education/android/course/teacher/list")
    Observable<Result<List<PublisherCourseData>>> getPublisherCourses(@Query("teacherNo") String teacherNo,
                                                                      @Query("appCode") String appCode);

    /**
     * 优米  牛牛言  语音播放接口
     */
    @GET("rjhy-edu/api/1/education/android/course/news/detail")
    Observable<Result<VoiceBeanGetById>> getCourseNewsDetail(@Query("token") String token,
                                                                               @Query("appCode") String appCode,
                                                                               @Query("courseNo") String courseNo,
                                                                               @Query("newsId") String newsId,
                                                                               @Query("isVoice") String isVoice);

    /**
     * 根据日期请求财经
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/eventList")
    Observable<Result<List<CalendarEventBean>>> getCalendarEvents(@Query("date") String date);

    /**
     * 根据日期请求休市通知日历
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/holidayList")
    Observable<Result<List<CalendarHolidayBean>>> getCalendarHolidays(@Query("date") String date);

    /**
     * 获取首页 股票新闻资讯
     * @param columnCodes 目录code
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getStockNewsList(
            @Query("columnCodes") String columnCodes,
            @Query("appCode") String appCode,
            @Query("showPermission") Integer showPermission,
            @Query("limit") Integer limit,
            @Query("direction") String direction,
            @Query("sortTimestamp") Long sortTimestamp
    );

    /**
     * 获取推荐列表
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<RecommendInfo>>> getRecommendNewsList(
            @Query("subject") String subject,
            @Query("columnCodes") String columnCodes,
            @Query("appCode") String appCode,
            @Query("showPermission") Integer showPermission,
            @Query("limit") Integer limit,
            @Query("direction") String direction,
            @Query("sortTimestamp") Long sortTimestamp,
            @Query("hasPraises") Integer hasPraises,
            @Query("token") String token,
            @Query("serverId") String serverId,
            @Query("hasContent") String hasContent
    );

    /**
     * Hits the same room-list endpoint and sends the same four query keys as
     * getPublisherLiveRooms, but parses each room as TeacherLiveRoomInfo instead of
     * PublisherLiveroomData, so one response can fill either model.
     */
    @GET("rjhy-minilive/api/v1/room/android/getRoomListByTeacherNo.json")
    Observable<Result<List<TeacherLiveRoomInfo>>> getTeacherLiveRoomList(@Query("roomToken") String appType,
                                                                          @Query("platform") String platform,
                                                                          @Query("teacherNo") String teacherNo,
                                                                          @Query("companyId") String companyId);


    /**
     * 获取首页 推荐推广视频信息
     * @param newsId 资讯id
     */
    @GET("rjhy-news/api/1/android/video/url")
    Observable<Result<RecommendVideoUrl>> getRecommendVideoUrl(@Query("newsId") String newsId,@Query("userToken") String userToken,@Query("serverId") long serverId);

    /**
     * 获取首页 推荐list
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @param newsType 类型 1-咨询 2-优米牛  传空为综合
     * @param subject 搜索关键词，格式 code,name 格式，如 603517,绝味食品
     */
    @GET("rjhy-news/api/1/android/recommend/news")
    Observable<Result<List<RecommendInfo>>> getRecommendNews(@Query("userToken") String userToken,
                                                             @Query("serverId") long serverId,
                                                             @Query("appCode") String appCode,
                                                             @Query("pageNo") int pageNo,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("newsType") String newsType,
                                                             @Query("subject") String subject,
                                                             @Query("businessType") String businessType);

    /**
     * 获取业务栏目当前资讯列表
     */
    @GET("rjhy-news/api/1/android/business/current/news")
    Observable<Result<List<RecommendInfo>>> getBusinessCurrentNews(@Query("parentColumnCodes") String parentColumnCodes,
                                                                    @Query("appCode") String appCode,
                                                                    @Query("showPermission") int showPermission,
                                                                    @Query("limit") int limit,
                                                                    @Query("businessType") String businessType);

    /**
     * 获取24小时实时消息
     * @param id 实时消息ID
     * @param type 传up或者down
     */
    @GET("rjhy-news/api/1/android/xl/twenty-four-hour")
    Observable<Result<HeadlineRealTime>> getTwentyFourHourRealTime(@Query("id") String id,
                                                                   @Query("dire") String type,
                                                                   @Query("tag") int number);

    /**
     * 24小时更多
     * @param order 降序id
     */
    @GET("rjhy-news/api/1/android/xl/stock/news/list")
    Observable<Result<List<HkUsStockNews>>> getHkUsStockNews(@Query("type") String type, @Query("order") Long order);

    /**
     * 资讯详情点击量请求计数
     * @param newsId 新闻id
     */
    @GET("rjhy-news/api/1/android/news/hitCount/application")
    Observable<Result> countNewsHit(@Query("newsId") String newsId, @Query("applicationCode") String applicationCode);

    /**
     * 获取券列表信息
     * @return 券数据
     */
    @GET("rjhy-edu-proxy/api/1/android/coupon/customer")
    Observable<Result<CouponListData>> getCouponList(@Query("type") String type, @Query("couponType") String couponType, @Query("pageNo") int pageNo, @Query("token") String token);

    /**
     * 获取订单列表
     * @return 交易记录数据
     */
    @GET("rjhy-edu-proxy/api/1/android//order/List")
    Observable<Result<OrderListData>> getOrderList(@Query("status") int status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("token") String token);


}
