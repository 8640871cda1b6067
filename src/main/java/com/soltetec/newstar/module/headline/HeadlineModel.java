/*
 * Wraps the headline news API calls as RxJava Observables whose results are delivered on the
 * Android main thread. Each method makes one call on InformationApiProvider.getNewStockApi() and
 * appends observeOn(mainThread), so subscribers can touch views directly. Some methods pass their
 * arguments straight through. Others also add the current user token, user level or business type,
 * which are read from the AppServiceHelper singleton at call time. The model holds no state of its
 * own, and nothing is requested until a caller subscribes.
 */
package com.soltetec.newstar.module.headline;

import android.content.Context;

import com.nortevio.mvp.framework.model.BaseModel;
import com.soltetec.newstar.module.headline.data.CouponListData;
import com.soltetec.newstar.module.headline.data.HeadlineRealTime;
import com.soltetec.newstar.module.headline.data.OrderListData;
import com.soltetec.newstar.module.headline.data.PublisherCourseData;
import com.soltetec.newstar.module.headline.data.PublisherData;
import com.soltetec.newstar.module.headline.data.PublisherLiveroomData;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.RecommendVideoUrl;
import com.soltetec.newstar.module.headline.data.Result;
import com.soltetec.newstar.module.headline.data.TeacherLiveRoomInfo;
import com.soltetec.newstar.module.headline.http.InformationApiProvider;
import com.soltetec.newstar.module.headline.util.AppServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HeadlineModel extends BaseModel {

    /**
     * Passes type, code and pageNum to the real-time endpoint unchanged.
     */
    public Observable<Result<HeadlineRealTime>> fetchRealTime(String type, String code, int pageNum) {
        return InformationApiProvider.getNewStockApi()
                .getTwentyFourHourRealTime(type, code, pageNum)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Requests one page with a page size of 20. The token and business type are read from
     * AppServiceHelper each time this is called, so they reflect the current login state.
     */
    public Observable<Result<List<RecommendInfo>>> fetchRecommendList(Context context, int pageNum, String pageCursor,String columnType) {
        String businessType = AppServiceHelper.getInstance().getBusinessType();
        // The 400L and package-name arguments are fixed, while pageCursor and columnType are sent
        // exactly as the caller gives them.
        return InformationApiProvider.getNewStockApi()
                .getRecommendNews(AppServiceHelper.getInstance().getUserToken(), 400L, "com.example.app", pageNum, 20, pageCursor, columnType, businessType)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the "tzbd" column for 5 items, filtered by the current user level and sent with the
     * current business type.
     */
    public Observable<Result<List<RecommendInfo>>> fetchTzbdRecommends(Context context) {
        String businessType = AppServiceHelper.getInstance().getBusinessType();
        return InformationApiProvider.getNewStockApi()
                .getBusinessCurrentNews("tzbd", "com.example.app", AppServiceHelper.getInstance().getUserLevel(), 5, businessType)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the item code together with the token read from AppServiceHelper at call time, plus
     * the same fixed 400L value used by the recommend list.
     */
    public Observable<Result<RecommendVideoUrl>> fetchRecommendVideoUrl(String code) {
        return InformationApiProvider.getNewStockApi()
                .getRecommendVideoUrl(code, AppServiceHelper.getInstance().getUserToken(),400L)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Issues the hit-count call for the code rather than fetching a detail body, so the untyped
     * Result carries only the server's status.
     */
    public Observable<Result> fetchRecommendDetail(Context context, String code) {
        return InformationApiProvider.getNewStockApi()
                .countNewsHit(code, "com.example.app")
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The time range and page size are strings sent as given, with no parsing or validation here.
     */
    public Observable<Result<List<TeacherLiveRoomInfo>>> fetchTeacherLiveRooms(String userId, String startTime, String endTime, String pageSize) {
        return InformationApiProvider.getNewStockApi()
                .getTeacherLiveRoomList(userId, startTime, endTime, pageSize)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same argument shape as the teacher live-room request, but it hits the publisher endpoint and
     * yields PublisherLiveroomData.
     */
    public Observable<Result<List<PublisherLiveroomData>>> fetchPublisherLiveRooms(String userId, String startTime, String endTime, String pageSize) {
        return InformationApiProvider.getNewStockApi()
                .getPublisherLiveRooms(userId, startTime, endTime, pageSize)
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Result<PublisherData>> fetchPublisher(String columnId) {
        return InformationApiProvider.getNewStockApi()
                .getPublisherDetail(columnId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The statu value is forwarded untouched, so the caller decides which course status to filter
     * on.
     */
    public Observable<Result<List<PublisherCourseData>>> fetchPublisherCourses(String columnId, String statu) {
        return InformationApiProvider.getNewStockApi()
                .getPublisherCourses(columnId, statu)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike the recommend requests, the token here comes from the caller rather than from
     * AppServiceHelper.
     */
    public Observable<Result<CouponListData>> fetchCoupons(String type, String token, int pageNum, String courseCode) {
        return InformationApiProvider.getNewStockApi()
                .getCouponList(type, token, pageNum, courseCode)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * All paging and status filters are passed through as given.
     */
    public Observable<Result<OrderListData>> fetchOrders(int position, int pageNum, int orderStatu, String orderType) {
        return InformationApiProvider.getNewStockApi()
                .getOrderList(position, pageNum, orderStatu, orderType)
                .observeOn(AndroidSchedulers.mainThread());
    }


}
