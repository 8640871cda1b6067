/*
 * Runs a phone-binding flow: first request an SMS code, then submit the phone number, the code and
 * tokens to bind. onCreate must have run first, because it creates the LoginHelper and hands it a
 * BindPhoneLoginProxy; until then every ?. call reaches a null helper and does nothing. A
 * successful code request stores its token in smsToken, which bindPhone later puts into its
 * request map. Results reach the screens as toasts and as EventBus ResultEvents with
 * BINDVERIFYCODE, BINDSUCCESS or BINDFAIL.
 */
package com.nortevio.tdapp.module.wode.bind

import android.content.Context
import android.text.TextUtils
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.nortevio.retrofitadapter2.Api2Factory
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.support.core.utils.NetworkUtils
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.LifecycleViewModel
import com.soltetec.userprovider.device.AppUtils
import com.belromex.loginprovider.LoginHelper
import com.belromex.loginprovider.LoginProxy
import com.belromex.loginprovider.data.GGTLoginResult
import com.belromex.loginprovider.data.Result
import com.belromex.loginprovider.data.SmsResult
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class BindPhoneVM : LifecycleViewModel() {
    /**
     * Null until onCreate, so getVerifyCode and bindPhone do nothing before then.
     */
    private var loginHelper: LoginHelper? = null
    /**
     * Only a code-1 SMS response changes this; bindPhone sends whatever value it holds, so a code
     * must be requested before binding.
     */
    private var smsToken = ""

    override fun onCreate() {
        super.onCreate()
        // A repeated onCreate keeps the existing helper, but it still gets a new proxy each time.
        if (loginHelper == null) {
            loginHelper = LoginHelper()
        }
        loginHelper?.setService(BindPhoneLoginProxy())
    }

    fun getVerifyCode(phoneNum: String, context: Context) {
        val observe = loginHelper?.sendSmsCode(phoneNum)
        observe?.subscribe(object : YtxHttpObserver<SmsResult>() {
            override fun onSuccess(t: SmsResult?) {
                // Response code 1 counts as success; with any other code the server's msg is
                // toasted and no event is posted.
                if (t?.code == 1) {
                    smsToken = t.token
                    ToastUtil.showToast(FuturesApplication.from().getString(R.string.phone_verify_code))
                    // Posted only after smsToken is stored, so a listener that reacts by calling
                    // bindPhone sends the new token.
                    EventBus.getDefault().post(ResultEvent(EventType.BINDVERIFYCODE))
                } else {
                    ToastUtil.showToast(t?.msg)
                }
            }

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
     * Builds the request map with these exact keys, adds the stored smsToken, passes it to
     * LoginHelper.loginWithPhone and handles the result with a fresh BindPhoneObserver.
     */
    fun bindPhone(phoneNum: String, verifyCode: String, token: String, unionid: String, brokerCode: String) {
        val map = HashMap<String, String>()
        map["token"] = token
        map["unionId"] = unionid
        map["phoneNumber"] = phoneNum
        map["verifyCode"] = verifyCode
        map["smsToken"] = smsToken
        map["brokerCode"] = brokerCode

        val observer = loginHelper?.loginWithPhone(map)
        observer?.subscribe(BindPhoneVM.BindPhoneObserver())
    }

    /**
     * A nested class that holds no reference to the view model, so it reports only through toasts,
     * ImLoginHelper and EventBus.
     */
    class BindPhoneObserver : YtxHttpObserver<GGTLoginResult>() {
        override fun onSuccess(t: GGTLoginResult?) {
            // Success needs both code 1 and non-null data; code 1 with null data takes the failure
            // branch and posts BINDFAIL.
            if (t?.code == 1 && t.data != null) {
                ToastUtil.showToast(FuturesApplication.from().getString(R.string.bind_success))
                // Hands the returned login data to ImLoginHelper, with FeedbackAPI.activity cast
                // to a nullable Context.
                ImLoginHelper.loginSuccess(t.data, FeedbackAPI.activity as Context?)
                EventBus.getDefault().post(ResultEvent(EventType.BINDSUCCESS))
            } else {
                // Codes -2117 and -2107 get fixed messages; any other code, or a null result,
                // shows the server's msg.
                ToastUtil.showToast(
                    if (t?.code == -2117) {
                        "该手机号已被注册，请更换"
                    } else if (t?.code == -2107) {
                        "该手机号已被绑定，请更换"
                    } else {
                        t?.msg
                    }
                )
                EventBus.getDefault().post(ResultEvent(EventType.BINDFAIL))
            }
        }

        /**
         * Request failures only toast a message and post no ResultEvent, so listeners for
         * BINDSUCCESS or BINDFAIL get no event in this case.
         */
        override fun onFailed(e: RetrofitException?) {
            super.onFailed(e)
            if (TextUtils.isEmpty(e?.message)) {
                ToastUtil.showToast(FuturesApplication.from().getString(R.string.bind_failed))
            } else {
                ToastUtil.showToast(e?.message)
            }
        }

    }

    /**
     * The service LoginHelper is given in onCreate; getVerifyCode and bindPhone build their
     * requests through Api2Factory against two different server domains.
     */
    class BindPhoneLoginProxy : LoginProxy {
        override fun getVerifyCode(phone: String): Observable<SmsResult> {
            // Sends the phone number to the TD_USER_SMS domain together with three app identifiers
            // read from AppUtils.
            val smscodeResultObservable = Api2Factory.getInstance()
                .createService(FServerDomainType.TD_USER_SMS, LoginService::class.java)
                .sendSmsCode(phone, AppUtils.getAliyunKey(), AppUtils.getAppId(), AppUtils.getRefferId())
            return smscodeResultObservable
        }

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
        ): Observable<GGTLoginResult>? {
            return null
        }

        override fun smsLogin(
            phone: String,
            captcha: String,
            smsToken: String
        ): Observable<GGTLoginResult>? {
            return null
        }

        override fun bindPhone(
            token: String,
            unionid: String,
            phone: String,
            captcha: String,
            smsToken: String,
            brokerCode: String
        ): Observable<GGTLoginResult> {
            // Binding goes to TD_USER_INFO through mergeWeixinPhone, with the server id from
            // AppUtils appended after the five passed values.
            return Api2Factory.getInstance()
                .createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
                .mergeWeixinPhone(token, unionid, phone, captcha, smsToken,
                    AppUtils.getServerId())
        }

        override fun logout(token: String): Observable<Result<*>>? {
            return null
        }

    }
}
