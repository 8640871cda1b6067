/*
 * Fetches the live room list for the current user and publishes it through data, with video-active
 * rooms moved to the front. Each loadData call builds a new observer, sends the request with the
 * user's room token and receives the response on the main thread. onSuccess rebuilds tempData in
 * the new order and sets it on data. onDestory disposes the pending observer.
 */
package com.nortevio.tdapp.module.home.live

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.soltetec.newstar.module.live.support.http.LiveApiFactory
import com.soltetec.newstar.module.live.support.http.Result
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import com.nortevio.tdapp.module.wode.utils.UserHelper

class LiveViewModel : LifecycleViewModel() {

    private var observer: YtxHttpObserver<Result<MutableList<NewLiveRoom>>>? = null
    var data: MutableLiveData<MutableList<NewLiveRoom>> = MutableLiveData()
    var tempData: ArrayList<NewLiveRoom> = ArrayList()

    fun loadData() {
        // Disposing the previous observer stops an earlier request from delivering, so an older
        // response cannot overwrite a newer one.
        observer?.dispose()
        observer = object : YtxHttpObserver<Result<MutableList<NewLiveRoom>>>() {
            override fun onSuccess(result: Result<MutableList<NewLiveRoom>>?) {
                tempData.clear()
                // Rooms with an active video go to the front
                result?.data?.forEach {
                    if (it.isVideoActive) {
                        // Inserting at index 0 reverses the order of the active rooms: input A
                        // inactive, B active, C active gives C, B, A.
                        tempData.add(0, it)
                    } else {
                        tempData.add(it)
                    }
                }
                result?.data = tempData
                data.value = result?.data
            }
        }

        // Users who are not authenticated send a null token.
        val token = if (UserHelper.getInstance().isAuthenticated()) {
            UserHelper.getInstance().getCurrentUser().roomToken
        } else {
            null
        }
        LiveApiFactory.getNewLiveApi()
            .getRoomsByRoomToken("com.soltetec.venus", token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer!!)
    }

    override fun onDestory() {
        super.onDestory()
        observer?.dispose()
    }
}
