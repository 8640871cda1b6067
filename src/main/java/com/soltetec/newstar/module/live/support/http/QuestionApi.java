/*
 * Declares Retrofit endpoints for room questions: listing them, counting them and sending a new
 * one. Every call takes the channel path segment from the caller, whereas NewLiveApi writes
 * android into its paths.
 */
package com.soltetec.newstar.module.live.support.http;

import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionApi {


    /**
     * Uses the same path as getQuestionsListFirst and differs only by adding a scriptId query
     * value.
     */
    @GET("api/v1/script/{channel}/userscript.json")
    Observable<Result<List<QuestionListItemInfo>>> getQuestionsList(@Path("channel") String channel, @Query("userName") String userName, @Query("companyId") long companyId, @Query("roomNo") String roomNo, @Query("scriptId") long scriptId);

    /**
     * Omits scriptId entirely, so the request carries no scriptId parameter at all.
     */
    @GET("api/v1/script/{channel}/userscript.json")
    Observable<Result<List<QuestionListItemInfo>>> getQuestionsListFirst(@Path("channel") String channel, @Query("userName") String userName, @Query("companyId") long companyId, @Query("roomNo") String roomNo);


    /**
     * Returns a bare Integer count in Result.data and also sends the user token, unlike the list
     * calls, which send userName.
     */
    @GET("api/v1/script/{channel}/getAskCount.json")
    Observable<Result<Integer>> getVisableQuestionNum(@Path("channel") String channel, @Query("companyId") long companyId, @Query("roomNo") String roomNo, @Query("token") String token);

    /**
     * Form-encoded POST: channel fills the path and every other argument goes in the body, with
     * null fields left out by Retrofit.
     */
    @FormUrlEncoded
    @POST("api/v1/script/{channel}/sendscript.json")
    Observable<Result<String>> sendQuestion(@Path("channel") String channel, @Field("roomNo") String roomNo, @Field("question") String question, @Field("companyId") long companyId, @Field("periodNo") String periodNo, @Field("platform") String platform, @Field("userName") String userName);

}
