/*
 * Sends a carrier-verified phone login to the user-info service, either as a plain login with no
 * code or as a bind to a WeChat account. Both navigate overloads pass the LanChuangPhoneData
 * fields, the request id and the app's server, referrer and activity ids. The bind overload also
 * sends the WeChat token, union id and broker code. Each request is observed on the main thread by
 * a LoginObserver, which differs between the two only in the success and failure event types it
 * posts.
 */
package com.nortevio.tdapp.module.wode.navigation

import android.content.Context
import com.belromex.loginprovider.data.GGTLoginResult
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.superstar.freeLogin.login.LanChuangPhoneData
import com.soltetec.userprovider.device.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

/**
 * Where a one-click (carrier) login goes once the carrier has vouched for the phone: the user
 * server logs the number in without a code, or binds it to the WeChat account that asked.
 */
class LoginNavigator {
    companion object {
        /** One-click login: {@code reqId} is the device id that OneClickLoginManager sends. */
        fun navigate(context: Context, userId: Long, reqId: String, data: LanChuangPhoneData) {
            // A service is made for each call, and its reply is moved to the main thread so the
            // observer's toasts and bus posts happen there.
            RetrofitManager.getInstance().createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
                    .loginNoSecret(AppUtils.getServerId(), reqId, data.appId, data.accessToken, data.telecom,
                            data.timestamp, data.randoms, data.version, data.sign, data.device,
                            AppUtils.getRefferId(), AppUtils.getActivityId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginObserver(context, EventType.LOGINSUCCESS, EventType.LOGINFAIL))
        }

        /**
         * One-click bind: {@code token}, {@code unionId} and {@code brokerCode} are the WeChat
         * login's (OneClickLoginManager.loginWithSource).
         */
        fun navigate(context: Context, userId: Long, reqId: String, data: LanChuangPhoneData,
                     token: String?, unionId: String?, brokerCode: String?) {
            // Same fields as the login request plus the three WeChat values; its outcome is posted
            // as BINDSUCCESS or BINDFAIL.
            RetrofitManager.getInstance().createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
                    .bindPhone(AppUtils.getServerId(), reqId, data.appId, data.accessToken, data.telecom,
                            data.timestamp, data.randoms, data.version, data.sign, data.device,
                            AppUtils.getRefferId(), AppUtils.getActivityId(), token, unionId, brokerCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginObserver(context, EventType.BINDSUCCESS, EventType.BINDFAIL))
        }
    }

    /**
     * The context is kept for ImLoginHelper.loginSuccess; the two event types pick what
     * subscribers hear.
     */
    private class LoginObserver(private val context: Context, private val success: EventType,
                                private val failure: EventType) : YtxHttpObserver<GGTLoginResult>() {
        override fun onSuccess(t: GGTLoginResult?) {
            // All three conditions must hold: code 0, or code 1 with null data, falls to the
            // failure branch.
            if (t != null && t.code == 1 && t.data != null) {
                ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_success))
                // The user is stored before the success event goes out, so subscribers that react
                // to it find the login already recorded.
                ImLoginHelper.loginSuccess(t.data, context)
                EventBus.getDefault().post(ResultEvent(success))
            } else {
                // Shows the server's own message for a refused request.
                ToastUtil.showToast(t?.msg)
                EventBus.getDefault().post(ResultEvent(failure))
            }
        }

        /**
         * A transport error posts the same failure type as a refusal, so subscribers cannot tell
         * the two apart.
         */
        override fun onFailed(e: RetrofitException?) {
            super.onFailed(e)
            ToastUtil.showToast(FuturesApplication.from().getString(R.string.login_fail))
            EventBus.getDefault().post(ResultEvent(failure))
        }
    }
}
