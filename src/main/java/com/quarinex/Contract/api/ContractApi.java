/*
 * Retrofit service interface for instrument data and the user's watchlist groups, each call
 * returning an RxJava Observable that emits the parsed response. The static contract list and
 * recommended instruments take no arguments, while the group and stock calls send token and
 * serverId with each request.
 */
package com.quarinex.Contract.api;

import com.quarinex.Contract.model.ContractResult;
import com.quarinex.Contract.model.OptionalGroupList;
import com.quarinex.Contract.model.OptionalResult;
import com.quarinex.Contract.model.SimpleContractResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ContractApi {

    @GET("static")
    Observable<ContractResult> fetchStaticContracts();

    @GET("instrument/recommend")
    Observable<SimpleContractResult> fetchRecommendedInstruments();

    /*自选*/
    @GET("group/all")
    Observable<OptionalResult<List<OptionalGroupList>>> fetchGroups(@Query("token") String token, @Query("serverId") String serverId);

    /**
     * Sends the whole group state as one JSON string in a form field instead of as separate
     * fields.
     */
    @FormUrlEncoded
    @POST("group/sync")
    Observable<OptionalResult> syncGroup(@Field("token") String token, @Field("json") String json, @Field("serverId") String serverId);

    /**
     * Form-encoded add call; groupNames is a single string, so any list of groups must be joined
     * by the caller.
     */
    @FormUrlEncoded
    @POST("stock/add")
    Observable<OptionalResult> addStock(@Field("groupNames") String groupNames, @Field("securityMarket") String securityMarket,
                                                 @Field("securityNo") String securityNo, @Field("securityName") String securityName,
                                                 @Field("serverId") String serverId, @Field("token") String token);


    /**
     * The stocks to remove are sent as one stockList string field, together with deleteType for
     * the request.
     */
    @FormUrlEncoded
    @POST("stock/delete")
    Observable<OptionalResult> deleteStocks(@Field("groupName") String groupName, @Field("deleteType") String deleteType,
                                            @Field("serverId") String serverId,@Field(value = "stockList") String stockList,
                                            @Field("token") String token);


}
