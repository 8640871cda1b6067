/*
 * Declares the account calls the app makes over Retrofit: logins by carrier token, saved token,
 * WeChat and SMS, phone and WeChat binding, profile edits, permission lookups and logout. Most are
 * form-encoded POSTs whose field names are sent exactly as written, so changing the spelling or
 * case of a name such as reffer, or unionid against unionId, changes the request. No value is
 * computed here; signatures, timestamps, tokens and serverId all come from the caller, and each
 * method returns an RxJava Observable that runs the request on subscription.
 */
package com.nortevio.tdapp.http.api;

import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.user.EducationPermission;
import com.nortevio.tdapp.module.user.permission.UserPermission;
import com.belromex.loginprovider.data.GGTLoginResult;
import com.belromex.loginprovider.data.Result;
import com.belromex.loginprovider.data.SmsResult;
import com.belromex.loginprovider.data.User;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * Sends twelve form fields; accessToken, timestamp, randoms and sign are passed through
     * unchanged, so the caller must produce any signature over them before calling.
     */
    @FormUrlEncoded
    @POST("user/android/noSecret/login")
    Observable<GGTLoginResult> loginNoSecret(@Field("serverId") long serverId,
                                             @Field("reqId") String reqId,
                                             @Field("appId") String appId,
                                             @Field("accessToken") String accessToken,
                                             @Field("telecom") String telecom,
                                             @Field("timestamp") String timestamp,
                                             @Field("randoms") String randoms,
                                             @Field("version") String version,
                                             @Field("sign") String sign,
                                             @Field("device") String device,
                                             @Field("reffer") String reffer,
                                             @Field("activityId") String activityId);

    /**
     * Takes the same twelve fields as loginNoSecret in the same order and appends token, unionid
     * and brokerCode.
     */
    @FormUrlEncoded
    @POST("user/android/noSecret/bind/phone")
    Observable<GGTLoginResult> bindPhone(@Field("serverId") long serverId,
                                         @Field("reqId") String reqId,
                                         @Field("appId") String appId,
                                         @Field("accessToken") String accessToken,
                                         @Field("telecom") String telecom,
                                         @Field("timestamp") String timestamp,
                                         @Field("randoms") String randoms,
                                         @Field("version") String version,
                                         @Field("sign") String sign,
                                         @Field("device") String device,
                                         @Field("reffer") String reffer,
                                         @Field("activityId") String activityId,
                                         @Field("token") String token,
                                         @Field("unionid") String unionid,
                                         @Field("brokerCode") String brokerCode);

    /**
     * A GET whose only query is the token; the permission list arrives inside FutureResult.
     */
    @GET("rjhy-permission/api/rest/1/users/permissions/list")
    Observable<FutureResult<List<UserPermission>>> getUserPermissions(@Query("token") String token);

    /**
     * Shares its path with loginByTokenWithReferral but is parsed as FutureResult of User rather
     * than GGTLoginResult, so the two calls yield different result types for the same endpoint.
     */
    @GET("user/android/token/login")
    Observable<FutureResult<User>> loginByToken(@Query("token") String token, @Query("serverId") long serverId);

    /**
     * Adds reffer and activityId as query parameters; Retrofit drops either from the URL when it
     * is null.
     */
    @GET("user/android/token/login")
    Observable<GGTLoginResult> loginByTokenWithReferral(@Query("token") String token,
                                                        @Query("serverId") long serverId,
                                                        @Query("reffer") String reffer,
                                                        @Query("activityId") String activityId);

    /**
     * Form POST of token and appCode; the body is parsed straight into EducationPermission with no
     * wrapper.
     */
    @FormUrlEncoded
    @POST("rjhy-edu/api/1/education/android/userPermission/search")
    Observable<EducationPermission> getEducationPermission(@Field("token") String token, @Field("appCode") String appCode);


    /**
     * WeChat profile fields nickname, sex and headimgurl go next to unionid and openid; the key
     * here is lower-case unionid, while mergeWeixinPhone and bindWeixin send unionId.
     */
    @FormUrlEncoded
    @POST("user/android/wx/login")
    Observable<GGTLoginResult> loginWithWeixin(@Field("unionid") String unionid,
                                               @Field("openid") String openid,
                                               @Field("serverId") long serverId,
                                               @Field("nickname") String nickname,
                                               @Field("sex") String sex,
                                               @Field("headimgurl") String headimgurl,
                                               @Field("reffer") String reffer,
                                               @Field("activityId") String activityId,
                                               @Field("accessToken") String accessToken);

    /**
     * Sends phone, captcha and smsToken together with serverId and the activityId and reffer pair.
     */
    @FormUrlEncoded
    @POST("user/android/sms/login")
    Observable<GGTLoginResult> loginWithSms(@Field("phone") String phone,
                                            @Field("captcha") String captcha,
                                            @Field("smsToken") String smsToken,
                                            @Field("serverId") long serverId,
                                            @Field("activityId") String activityId,
                                            @Field("reffer") String reffer);
    /**
     * Asks for an SMS captcha for phone; the result type is SmsResult, not GGTLoginResult.
     */
    @FormUrlEncoded
    @POST("api/1/android/captcha/sms/freesend")
    Observable<SmsResult> sendSmsCode(@Field("phone") String phone,
                                      @Field("signature") String signature,
                                      @Field("activityId") String activityId,
                                      @Field("reffer") String reffer);

    /**
     * Sends phone, captcha and smsToken along with the WeChat unionId and the session token.
     */
    @FormUrlEncoded
    @POST("user/android/wx/mergePhone")
    Observable<GGTLoginResult> mergeWeixinPhone(@Field("token") String token,
                                                @Field("unionId") String unionId,
                                                @Field("phone") String phone,
                                                @Field("captcha") String captcha,
                                                @Field("smsToken") String smsToken,
                                                @Field("serverId") long serverId);

    /**
     * Multipart upload: the caller must wrap token and serverId as RequestBody parts, and the
     * unnamed file argument must be a MultipartBody.Part, which carries its own part name and
     * filename.
     */
    @Multipart
    @POST("user/android/headImage/change")
    Observable<GGTLoginResult> changeHeadImage(@Part("token") RequestBody token,
                                               @Part("serverId") RequestBody serverId,
                                               @Part MultipartBody.Part file);

    /**
     * Form POST of token and the new nickname; no serverId is sent here.
     */
    @FormUrlEncoded
    @POST("user/android/nickname/change")
    Observable<GGTLoginResult> changeNickname(@Field("token") String token,
                                              @Field("nickname") String nickname);

    /**
     * Sends WeChat identity fields with the token; the image field is headImgUrl here, whereas
     * loginWithWeixin sends headimgurl.
     */
    @FormUrlEncoded
    @POST("user/android/phone/mergeWx")
    Observable<GGTLoginResult> bindWeixin(@Field("token") String token,
                                          @Field("unionId") String unionId,
                                          @Field("openid") String openid,
                                          @Field("nickname") String nickname,
                                          @Field("headImgUrl") String headImgUrl,
                                          @Field("serverId") long serverId);

    /**
     * Returns the plain Result type rather than GGTLoginResult.
     */
    @FormUrlEncoded
    @POST("user/android/token/login/out")
    Observable<Result> logout(@Field("token") String token, @Field("serverId") long serverId);
}
