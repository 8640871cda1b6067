/*
 * Runs three login flows: requesting an SMS code, logging in with phone and code, and logging in
 * through WeChat. onCreate gives a LoginHelper a LoginProxyImpl, whose methods build LoginService
 * requests through Api2Factory. Each flow subscribes an HttpResultObserver, shows toasts and posts
 * a ResultEvent on EventBus so the screen can react. The smsToken saved by a successful
 * getVerifyCode is sent with the next login call, so the code request must succeed first. For
 * WeChat, weChatLogin only starts authorization; the WxSDKHandler callback stores the user info
 * and then calls doWechatLogin.
 */
package com.nortevio.tdapp.module.wode.login

import android.content.Context
import android.text.TextUtils
import cn.sharesdk.framework.Platform
import com.nortevio.retrofitadapter2.Api2Factory
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.support.core.utils.NetworkUtils
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.module.wode.share.WechatUserInfo
import com.nortevio.tdapp.module.wode.wechat.WxSDKHandler
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager
import com.soltetec.uiframe.LifecycleViewModel
import com.soltetec.userprovider.device.AppUtils
import com.belromex.loginprovider.LoginHelper
import com.belromex.loginprovider.LoginProxy
import com.belromex.loginprovider.data.GGTLoginResult
import com.belromex.loginprovider.data.Result
import com.belromex.loginprovider.data.SmsResult
import io.reactivex.Observable
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class LoginVM : LifecycleViewModel(), WxSDKHandler.ShareSDKHandlerListener {

    /**
     * Built in onCreate with the application context; its results come back through the
     * ShareSDKHandlerListener methods below.
     */
    private var weChat: WxSDKHandler? = null
    // 短信验证码返回的Token，手机号登录时传入
    private var smsToken: String? = null
    /**
     * Replaced on every successful WeChat authorization and read only by doWechatLogin, so it must
     * be set before that runs.
     */
    private lateinit var wechatUserInfo: WechatUserInfo
    /**
     * Null until onCreate; every use goes through ?., so calls made before onCreate send no
     * request and show nothing.
     */
    private var loginHelper: LoginHelper? = null

    override fun onCreate() {
        super.onCreate()
        wechatUserInfo = WechatUserInfo()
        weChat = WxSDKHandler.create(FuturesApplication.from())
        weChat?.setCallback(this)
        // Keeps an existing helper if onCreate runs again, and only swaps in a fresh proxy.
        loginHelper = loginHelper ?: LoginHelper()
        loginHelper?.setService(LoginProxyImpl())
    }

    /**
     * The context is used only to check the network when the request fails.
     */
    fun getVerifyCode(phoneNum: String, context: Context) {
        loginHelper?.sendSmsCode(phoneNum)?.subscribe(object : HttpResultObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // A value that is not an SmsResult becomes null and goes to the else branch, which
                // toasts a null message.
                handleSmsResult(t as? SmsResult)
            }

            protected fun handleSmsResult(result: SmsResult?) {
                // A code of 1 counts as success; the token kept here is what login later passes to
                // loginWithCredentials.
                if (result != null && result.code == 1) {
                    smsToken = result.token
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.phone_verify_code))
                    EventBus.getDefault().post(ResultEvent(EventType.VERIFYCODE))
                } else {
                    ToastUtil.showToast(result?.msg)
                }
            }

            // The checks do not exclude each other, so a failure while offline can show up to
            // three toasts, and e?.message is always toasted last.
            override fun onFailed(e: RetrofitException?) {
                super.onFailed(e)
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.hint_net_exception))
                }
                if (TextUtils.isEmpty(e?.message)) {
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.get_verify_code_fail))
                }
                ToastUtil.showToast(e?.message)
            }
        })
    }


    /**
     * smsToken is null if no code request has succeeded in this view model.
     */
    fun login(phoneNum: String, verifyCode: String) {
        loginHelper?.loginWithCredentials(phoneNum, verifyCode, smsToken)?.subscribe(object : HttpResultObserver<Any>() {
            override fun onSuccess(t: Any?) {
                handleLoginResult(t as? GGTLoginResult)
            }

            // Only a code of 1 hands result.data to ImLoginHelper; every other outcome posts
            // LOGINFAIL so the screen can leave its waiting state.
            protected fun handleLoginResult(result: GGTLoginResult?) {
                if (result != null && result.code == 1) {
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_success))
                    ImLoginHelper.loginSuccess(result.data, context)
                    EventBus.getDefault().post(ResultEvent(EventType.LOGINSUCCESS))
                } else {
                    ToastUtil.showToast(result?.msg)
                    EventBus.getDefault().post(ResultEvent(EventType.LOGINFAIL))
                }
            }

            // A transport failure posts the same LOGINFAIL as a rejected response, so listeners
            // need only one failure case.
            override fun onFailed(e: RetrofitException?) {
                super.onFailed(e)
                if (TextUtils.isEmpty(e?.message)) {
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_fail))
                } else {
                    e?.message?.let { ToastUtil.showToast(it) }
                }
                EventBus.getDefault().post(ResultEvent(EventType.LOGINFAIL))
            }
        })
    }

    /**
     * Sends the WeChat profile together with the app's server, referrer and activity ids as one
     * string map.
     */
    private fun doWechatLogin() {
        val map = HashMap<String, String>()
        map["wechatId"] = wechatUserInfo.unionId
        map["openId"] = wechatUserInfo.openId
        // The server id is a number, so it is converted to fit the String-to-String map.
        map["serviceId"] = AppUtils.getServerId().toString()
        map["nickname"] = wechatUserInfo.nickName
        map["sex"] = wechatUserInfo.sex
        map["img"] = wechatUserInfo.headImgUrl
        map["refferId"] = AppUtils.getRefferId()
        map["activityId"] = AppUtils.getActivityId()
        map["token"] = wechatUserInfo.accessToken

        loginHelper?.loginWithWechat(map)?.subscribe(object : HttpResultObserver<Any>() {
            override fun onSuccess(t: Any?) {
                handleWechatResult(t as? GGTLoginResult)
            }

            protected fun handleWechatResult(result: GGTLoginResult?) {
                // Success here also needs result.data, because both branches below read fields
                // from it.
                if (result != null && result.code == 1 && result.data != null) {
                    //当本地没有手机号，说明未绑定过，需要进行绑定手机号操作，否则直接登录
                    if (TextUtils.isEmpty(result.data.phone)) {
                        // Passes the server token, unionid and broker code on for binding;
                        // ImLoginHelper is not called, so the user is not yet logged in locally.
                        OneClickLoginManager.getInstance().loginWithSource(
                            context,
                            result.data.token,
                            result.data.unionid,
                            result.data.brokerCode
                        )// 进行绑定手机号
                        // BINDPHONE rather than LOGINSUCCESS tells listeners that a phone still
                        // has to be bound.
                        EventBus.getDefault().post(ResultEvent(EventType.BINDPHONE))
                    } else {
                        ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_success))
                        ImLoginHelper.loginSuccess(result.data, context)
                        EventBus.getDefault().post(ResultEvent(EventType.LOGINSUCCESS))
                    }
                } else {
                    // Falls back to a fixed message when the server gives none, including when
                    // result is null.
                    if (TextUtils.isEmpty(result?.msg)) {
                        ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_error_message))
                    } else {
                        ToastUtil.showToast(result?.msg)
                    }
                }
            }

            // Unlike the failure path in login, this posts no event, so listeners get no signal
            // that the WeChat login failed.
            override fun onFailed(e: RetrofitException?) {
                super.onFailed(e)
                if (TextUtils.isEmpty(e?.message)) {
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_fail))
                } else {
                    e?.message?.let { ToastUtil.showToast(it) }
                }
            }
        })
    }

    /**
     * Returns at once; the outcome arrives later through onThirdPartySuccess or onThirdPartyError.
     */
    fun weChatLogin() {
        weChat?.authorizeWechat()
    }

    /**
     * Nothing is shown while authorization is in progress.
     */
    override fun onThirdPartyLoading(platform: Platform?) {

    }

    /**
     * The new info must be stored before doWechatLogin, which reads it from the field.
     */
    override fun onThirdPartySuccess(userInfo: WechatUserInfo) {
        wechatUserInfo = userInfo
        doWechatLogin()
    }

    override fun onThirdPartyError(errorMsg: String?) {
        ToastUtil.showToast(errorMsg)
    }

    /**
     * Detaches the proxy so the helper stops holding it after this view model is destroyed.
     */
    override fun onDestory() {
        super.onDestory()
        loginHelper?.setService(null)
    }


    /**
     * The SMS request uses the TD_USER_SMS domain and both logins use TD_USER_INFO; each call asks
     * Api2Factory for a LoginService.
     */
    class LoginProxyImpl: LoginProxy {
        /**
         * Sends the Aliyun key, the activity id and the referrer id together with the phone
         * number.
         */
        override fun getVerifyCode(phone: String): Observable<SmsResult> {
            return Api2Factory.getInstance()
                    .createService<LoginService>(FServerDomainType.TD_USER_SMS,
                                LoginService::class.java)
                    .sendSmsCode(phone, AppUtils.getAliyunKey(), AppUtils.getActivityId(), AppUtils.getRefferId())
        }

        override fun bindPhone(
            token: String,
            unionid: String,
            phone: String,
            captcha: String,
            smsToken: String,
            brokerCode: String
        ): Observable<GGTLoginResult>? {
            return null
        }

        /**
         * smsToken is the token that came back with the SMS code, and captcha is the code the user
         * typed.
         */
        override fun smsLogin(
            phone: String,
            captcha: String,
            smsToken: String
        ): Observable<GGTLoginResult> {
            // Sends AppUtils.getServerId(), the activity id and the refer id after phone,
            // captcha and smsToken.
            return Api2Factory.getInstance()
                .createService<LoginService>(FServerDomainType.TD_USER_INFO,
                        LoginService::class.java)
                .loginWithSms(phone, captcha, smsToken, AppUtils.getServerId(), AppUtils.getActivityId(), AppUtils.getRefferId())
        }

        /**
         * Forwards every argument unchanged and in the same order to loginWithWeixin.
         */
        override fun wechatLogin(
            unionId: String,
            openId: String,
            serverId: Long,
            nickName: String,
            sex: String,
            headImageUrl: String,
            reffer: String,
            activityId: String,
            accessToken: String
        ): io.reactivex.Observable<GGTLoginResult> {
            return Api2Factory.getInstance()
                .createService<LoginService>(FServerDomainType.TD_USER_INFO,
                        LoginService::class.java)
                .loginWithWeixin(unionId, openId, serverId, nickName, sex, headImageUrl,
                        reffer, activityId , accessToken)
        }

        override fun logout(token: String): Observable<Result<*>>? {
            return null
        }

    }
}
