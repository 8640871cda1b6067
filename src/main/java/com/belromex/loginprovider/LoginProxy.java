/*
 * Declares the login backend calls as RxJava Observables: SMS code request, SMS login, phone
 * binding, WeChat login and logout.
 */
package com.belromex.loginprovider;

import com.belromex.loginprovider.data.GGTLoginResult;
import com.belromex.loginprovider.data.Result;
import com.belromex.loginprovider.data.SmsResult;

import io.reactivex.Observable;

public interface LoginProxy {

    /**
     * Returns GGTLoginResult, the same type as bindPhone and wechatLogin, so one observer type can
     * handle all three login paths.
     */
    Observable<GGTLoginResult> smsLogin(String phone, String captcha, String smsToken);

    /**
     * Parameters are positional. LoginHelper.loginWithPhone maps its map keys onto them in
     * this order.
     */
    Observable<GGTLoginResult> bindPhone(String token,
                                              String unionId,
                                              String mobile,
                                              String captcha,
                                              String smsToken,
                                              String brokerCode);

    /**
     * serverId is a long. Callers parse it from a string before the call.
     */
    Observable<GGTLoginResult> wechatLogin(String unionId,
                                               String openId,
                                               long serverId,
                                               String nickName,
                                               String gender,
                                               String headImage,
                                               String reffer,
                                               String activityId,
                                               String accessToken);

    /**
     * Returns SmsResult, which does not extend Result, so its code and msg are read directly
     * rather than through isSuccess.
     */
    Observable<SmsResult> getVerifyCode(String phoneNo);

    /**
     * Logout yields a raw Result with no payload type.
     */
    Observable<Result> logout(String token);
}
