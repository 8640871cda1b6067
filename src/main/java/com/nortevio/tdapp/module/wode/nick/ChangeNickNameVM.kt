/*
 * Sends a nickname change request with the current session token and reports the outcome in
 * toasts. On success it passes the returned login data to ImLoginHelper and posts a MODIFYNICKNAME
 * ResultEvent on the default EventBus, which ChangeNickNameFragment uses to close its screen.
 */
package com.nortevio.tdapp.module.wode.nick

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.http.api.LoginService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.utils.ImLoginHelper
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.utils.ToastUtil
import com.soltetec.uiframe.LifecycleViewModel
import com.belromex.loginprovider.data.GGTLoginResult
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class ChangeNickNameVM : LifecycleViewModel(){
    fun changeNickName(nickName :String){
        // A new service is created on each call, against the TD_USER_INFO domain.
        val loginService = RetrofitManager.getInstance()
                .createService(FServerDomainType.TD_USER_INFO, LoginService::class.java)
        // Results are observed on the main thread, so the toasts, the helper call and the EventBus
        // post all run there, and the subscriber also runs on that thread under EventBus's default
        // thread mode.
        loginService.changeNickname(UserHelper.getInstance().sessionToken,nickName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChangeNickNameObserver())
    }

    private class ChangeNickNameObserver : YtxHttpObserver<GGTLoginResult>() {
        override fun onSuccess(t: GGTLoginResult?) {
            // Success needs a non-null result, code 1 and non-null data; any other response, such
            // as code 0, counts as a failure.
            if (t != null && t.code == 1 && t.data != null) {
                ToastUtil.showToast("昵称修改成功")
                // This runs before the event is posted, so the screen closes only after this call
                // returns.
                ImLoginHelper.loginSuccess(t.data,FeedbackAPI.activity)
                //重要事件 使用EventBus 通知更新ui
                EventBus.getDefault().post(ResultEvent(EventType.MODIFYNICKNAME))
            } else {
                ToastUtil.showToast("昵称修改失败")
            }
        }

        /**
         * Request errors arrive here: the base handling runs first, then a failure toast is shown,
         * and no event is posted, so the screen stays open.
         */
        override fun onFailed(e: RetrofitException?) {
            super.onFailed(e)
            ToastUtil.showToast("昵称修改失败")
        }
    }

}
