package com.belromex.loginprovider;

import com.belromex.loginprovider.data.GGTLoginResult;
import com.belromex.loginprovider.data.Result;
import com.belromex.loginprovider.data.SmsResult;

import io.reactivex.Observable;

/**
 * Request contract. Each call returns an Observable that the repository puts on its schedulers.
 */
public interface LoginService {

    Observable<GGTLoginResult> loginWithCredentials(String account, String password, String phone);

    /**
     * Parameters are positional. LoginRepository.loginWithPhone maps its map keys onto them in
     * this order.
     */
    Observable<GGTLoginResult> loginWithPhone(String token,
                                              String sz_token,
                                              String mobile,
                                              String captcha,
                                              String smsToken,
                                              String brokerCode);

    /**
     * appId is a long. Callers parse it from a string before the call.
     */
    Observable<GGTLoginResult> loginWithWechat(String wechatId,
                                               String openId,
                                               long appId,
                                               String nickName,
                                               String gender,
                                               String headImage,
                                               String qqToken,
                                               String activityId,
                                               String brokerCode);

    Observable<SmsResult> sendSmsCode(String phoneNo);

    Observable<Result> logout(String uid);
}
