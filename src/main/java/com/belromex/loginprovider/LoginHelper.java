/*
 * Wraps a LoginProxy so each login-related request is subscribed on the RxJava io scheduler and
 * its results are observed on the Android main thread. setService must be called first, because
 * every request method dereferences service and throws a NullPointerException while it is null.
 * The WeChat and phone variants unpack a string map into the proxy's positional arguments and
 * remember that map in lastParams.
 */
package com.belromex.loginprovider;

import com.belromex.loginprovider.data.GGTLoginResult;
import com.belromex.loginprovider.data.Result;
import com.belromex.loginprovider.data.SmsResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginHelper {
    private LoginProxy service;

    /**
     * Holds the caller's own map object from the latest loginWithWechat or loginWithPhone call, so
     * later changes the caller makes to that map show here.
     */
    private HashMap<String, String> lastParams;

    /**
     * A null smsToken is sent as an empty string.
     */
    public Observable<GGTLoginResult> loginWithCredentials(String phone, String captcha, String smsToken) {
        return service.smsLogin(phone, captcha, smsToken == null ? "" : smsToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SmsResult> sendSmsCode(String phoneNo) {
        return service.getVerifyCode(phoneNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GGTLoginResult> loginWithWechat(HashMap<String, String> params) {
        lastParams = params;
        String wechatId = params.get("wechatId");
        String openId = params.get("openId");
        // serviceId must be present and numeric: Long.valueOf throws NumberFormatException for
        // null or for text such as "abc", before any Observable is built.
        String serviceId = params.get("serviceId");
        String nickname = params.get("nickname");
        String sex = params.get("sex");
        String img = params.get("img");
        String refferId = params.get("refferId");
        String activityId = params.get("activityId");
        String token = params.get("token");
        // Arguments are passed by position, so this order must match LoginProxy.wechatLogin
        // parameter for parameter.
        return service.wechatLogin(wechatId, openId, Long.valueOf(serviceId), nickname, sex, img, refferId, activityId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GGTLoginResult> loginWithPhone(HashMap<String, String> params) {
        lastParams = params;
        String token = params.get("token");
        String unionId = params.get("unionId");
        String phoneNumber = params.get("phoneNumber");
        String verifyCode = params.get("verifyCode");
        String smsToken = params.get("smsToken");
        String brokerCode = params.get("brokerCode");
        // Values go positionally into token, unionId, mobile, captcha, smsToken and brokerCode.
        // Missing keys are passed as null.
        return service.bindPhone(token, unionId, phoneNumber, verifyCode, smsToken, brokerCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result> logout(String token){
        return service.logout(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public LoginProxy getService() {
        return service;
    }

    /**
     * Must be called before any request method, since the helper never creates a proxy itself.
     */
    public void setService(LoginProxy service) {
        this.service = service;
    }
}
