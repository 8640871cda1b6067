/*
 * Describes the instant-messaging HTTP calls as a Retrofit interface: account lookup, message
 * history, conversation and group queries, and two subject listings. Each method returns an RxJava
 * Observable that issues its GET only when subscribed, and all but one response arrive wrapped in
 * TdResult.
 */
package com.nortevio.tdapp.http.api;

import com.nortevio.tdapp.http.data.TdResult;
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo;
import com.sina.ggt.httpprovider.data.me.message.ChatGroupStatusResult;
import com.sina.ggt.httpprovider.data.me.message.ConversationData;
import com.sina.ggt.httpprovider.data.me.message.IMAccount;
import com.sina.ggt.httpprovider.data.me.message.MessageData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ImService {
    @GET("api/1/accounts/enterprise")
    Observable<TdResult<IMAccount>> getEnterpriseAccount();

    /**
     * History is paged by a timestamp cursor: the cursor argument is sent under the query name
     * timestamp together with limit, and the recipient goes in to.
     */
    @GET("api/1/messages")
    Observable<TdResult<List<MessageData>>> getMessages(@Query("limit") int limit, @Query("namespace") String namespace, @Query("serverId") long serverId, @Query("timestamp") long cursor, @Query("to") String to);

    /**
     * Uses the raw TdResult type, so the payload is untyped.
     */
    @GET("api/1/messages/init")
    Observable<TdResult> getInitMessages(@Query("namespace") String namespace, @Query("serverId") long serverId);

    @GET("api/1/chats")
    Observable<TdResult<List<ConversationData>>> getConversations(@Query("chatType") String chatType, @Query("namespace") String namespace, @Query("serverId") long serverId);

    @GET("api/1/android/subject/columnNewsList")
    Observable<TdResult<List<ApplicationListInfo>>> getColumnNews(@Query("columnCode") String columnCode, @Query("token") String token, @Query("sortTimestamp") String sortTimestamp, @Query("limit") int limit, @Query("serverId") String serverId);

    @GET("api/1/android/subject/applicationList")
    Observable<TdResult<List<ApplicationListInfo>>> getApplicationList(@Query("subjectCode") String subjectCode, @Query("token") String token, @Query("serverId") String serverId, @Query("appCode") String appCode);

    /**
     * The one result not wrapped in TdResult; withMember is sent as true or false.
     */
    @GET("api/1/groups")
    Observable<ChatGroupStatusResult> getChatGroupStatus(@Query("groupId") String groupId, @Query("withMember") boolean withMember);

    /**
     * Same cursor paging as getMessages, keyed by groupId instead of a recipient.
     */
    @GET("api/1/messages/group")
    Observable<TdResult<List<MessageData>>> getGroupMessages(@Query("limit") int limit, @Query("namespace") String namespace, @Query("serverId") long serverId, @Query("timestamp") long cursor, @Query("groupId") String groupId);
}
