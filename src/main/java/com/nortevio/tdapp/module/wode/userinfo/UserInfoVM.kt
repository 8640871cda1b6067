/*
 * Sends two profile changes to the user-info service: a new avatar and the WeChat account to bind.
 * The WeChat bind has two steps. bindPhoneWechat starts the authorization in WxSDKHandler, and its
 * onThirdPartySuccess callback sends the profile it got with the current session token. Both
 * replies reach a UserObserver on the main thread. When the server accepts a change, the observer
 * stores the returned user as a login would and posts the change's event type.
 */
package com.nortevio.tdapp.module.wode.userinfo

import cn.sharesdk.framework.Platform
import com.belromex.loginprovider.data.GGTLoginResult
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.share.WechatUserInfo
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.module.wode.wechat.WxSDKHandler
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.LifecycleViewModel
import com.soltetec.userprovider.device.DeviceInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * The profile's changes: a new avatar, and the WeChat account bound to the phone account. Like a
 * new nickname (ChangeNickNameVM), the user that the server returns is stored as after a login.
 */
class UserInfoVM : LifecycleViewModel(), WxSDKHandler.ShareSDKHandlerListener {

    /**
     * Created in onCreate; before that bindPhoneWechat does nothing.
     */
    private var weChat: WxSDKHandler? = null

    override fun onCreate() {
        super.onCreate()
        // Built on the application context and answers through this view model's listener methods.
        weChat = WxSDKHandler.create(FuturesApplication.from())
        weChat?.setCallback(this)
    }

    /**
     * The caller builds the token, server id and image parts; success posts LOADHEADIMAGE.
     */
    fun uploadHeadImage(token: RequestBody, serverId: RequestBody, image: MultipartBody.Part) {
        RetrofitManager.getInstance().createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
                .changeHeadImage(token, serverId, image)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserObserver(EventType.LOADHEADIMAGE, "头像修改失败"))
    }

    fun bindPhoneWechat() {
        weChat?.authorizeWechat()
    }

    /**
     * Nothing is shown while authorization starts.
     */
    override fun onThirdPartyLoading(platform: Platform?) {
    }

    /**
     * The union id and open id come from WxSDKHandler's parsed profile, where a missing key
     * arrives as the text "null".
     */
    override fun onThirdPartySuccess(userInfo: WechatUserInfo) {
        RetrofitManager.getInstance().createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
                .bindWeixin(UserHelper.getInstance().sessionToken, userInfo.unionId, userInfo.openId,
                        userInfo.nickName, userInfo.headImgUrl, DeviceInfo.getServerId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserObserver(EventType.PHONEBINDWECHAT, "绑定失败"))
    }

    /**
     * The handler's cancel and error texts are shown to the user as they are.
     */
    override fun onThirdPartyError(errorMsg: String?) {
        ToastUtil.showToast(errorMsg)
    }

    /**
     * Inner, so it can reach the view model's context for loginSuccess.
     */
    private inner class UserObserver(private val done: EventType, private val failed: String) :
            YtxHttpObserver<GGTLoginResult>() {
        override fun onSuccess(t: GGTLoginResult?) {
            if (t != null && t.code == 1 && t.data != null) {
                ImLoginHelper.loginSuccess(t.data, context)
                EventBus.getDefault().post(ResultEvent(done))
            } else {
                // A refusal with an empty or null message shows the fallback text, for example the
                // avatar failure text when msg is "".
                ToastUtil.showToast(if (t?.msg.isNullOrEmpty()) failed else t?.msg)
            }
        }

        /**
         * Failures post no event, so subscribers only ever hear of a successful change.
         */
        override fun onFailed(e: RetrofitException?) {
            super.onFailed(e)
            ToastUtil.showToast(failed)
        }
    }
}
