/*
 * Settings screen logic for logging out and clearing the app cache. onCreate gives a LoginHelper a
 * LoginProxy in which only logout calls the server. logout() then goes through that helper, so it
 * needs onCreate to have run first. Both actions report back with toasts and with ResultEvent
 * posts on the default EventBus.
 */
package com.nortevio.tdapp.module.wode.setting

import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.utils.CacheUtils
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.LifecycleViewModel
import com.soltetec.userprovider.device.DeviceInfo
import com.belromex.loginprovider.LoginHelper
import com.belromex.loginprovider.LoginProxy
import com.belromex.loginprovider.data.GGTLoginResult
import com.belromex.loginprovider.data.Result
import com.belromex.loginprovider.data.SmsResult
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class SettingVM : LifecycleViewModel() {

  /**
   * Stays null until onCreate runs; before that, the safe calls in logout() skip the request with
   * no toast or event.
   */
  private var loginHelper: LoginHelper? = null

  override fun onCreate() {
    super.onCreate()
    // Keeps one helper across repeated onCreate calls, although setService is applied again each
    // time.
    if (loginHelper == null) {
      loginHelper = LoginHelper()
    }
    loginHelper?.run {
      // Only logout is needed on this screen; the other login calls are not supported
      this.setService(object : LoginProxy {
        // Sends the session token and DeviceInfo's server id to the TD_USER_INFO domain's
        // LoginService.
        override fun logout(token: String): Observable<Result<*>>? {
          return RetrofitManager.getInstance()
            .createService(
              FServerDomainType.TD_USER_INFO,
              LoginService::class.java
            )
            .logout(token, DeviceInfo.getServerId())
        }

        override fun getVerifyCode(phone: String): Observable<SmsResult>? {
          return null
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
        ): Observable<GGTLoginResult>? {
          return null
        }
      })
    }
  }

  fun logout() {
    val userHelper = UserHelper.getInstance()
    // An unauthenticated user gets no request, no toast and no event.
    if (userHelper.isAuthenticated) {
      loginHelper?.logout(UserHelper.getInstance().sessionToken)?.subscribe(object :
        YtxHttpObserver<Result<*>>() {
        override fun onSuccess(t: Result<*>?) {
          // Only a non-null result with code 1 counts as success; a null body or any other code,
          // such as 0, shows the failure toast and skips the IM logout and the LOGOUT event.
          if (t != null && t.code == 1) {
            ToastUtil.showToast("退出登录成功")
            ImLoginHelper.logout(FuturesApplication.from())
            EventBus.getDefault().post(ResultEvent(EventType.LOGOUT))
          } else {
            ToastUtil.showToast("退出登录失败")
          }
        }

        override fun onFailed(e: RetrofitException?) {
          super.onFailed(e)
          ToastUtil.showToast("退出登录失败")
        }
      })
    }
  }

  fun clearData() {
    // The cache is deleted on an io thread, and the result is delivered on the main thread, where
    // the toasts and event posts run.
    Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
      try {
        CacheUtils.clearAllCache(FuturesApplication.from())
        emitter.onNext(true)
      } catch (e: Exception) {
        // onComplete below still runs after onError, but the create emitter ignores it once
        // terminated, so a failure is reported only once.
        emitter.onError(e)
      }
      emitter.onComplete()
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : YtxHttpObserver<Boolean>() {
        override fun onSuccess(t: Boolean?) {
          // The emitted value is always true, so it is not checked.
          EventBus.getDefault().post(ResultEvent(EventType.CLEAR_SUCCESS))
        }

        override fun onFailed(e: RetrofitException?) {
          super.onFailed(e)
          EventBus.getDefault().post(ResultEvent(EventType.CLEAR_FAIL))
        }
      })
  }

}
