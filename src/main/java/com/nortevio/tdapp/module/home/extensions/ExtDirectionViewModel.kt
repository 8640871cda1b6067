/*
 * Fetches the day's direction counts from the T+D business service. It turns at most the first
 * three entries into gauge items, each with its long share, leading side and colour, and posts
 * them to directionData. loadData may be called again: each call disposes the previous observer
 * before it subscribes a new one, and onDestory disposes the last one.
 */
package com.nortevio.tdapp.module.home.extensions

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.tdapp.http.TdApi
import com.nortevio.tdapp.http.config.FServerDomainType
import com.soltetec.uiframe.LifecycleViewModel

/**
 * The T+D contracts' long/short direction of the day (TdApi.getDirection), as the direction
 * panel's gauges show it.
 */
class ExtDirectionViewModel : LifecycleViewModel() {
    private var request: YtxHttpObserver<List<DirectionItem>>? = null
    var directionData: MutableLiveData<List<DirectionItem>> = MutableLiveData()

    fun loadData() {
        // Disposes a reply that is still pending, so an older request cannot post after a newer
        // one.
        request?.dispose()
        request = object : YtxHttpObserver<List<DirectionItem>>() {
            override fun onSuccess(result: List<DirectionItem>) {
                directionData.postValue(result)
            }
        }
        RetrofitManager.getInstance().createService(FServerDomainType.TD_BUSINESS, TdApi::class.java)
                .getDirection()
                .map { result ->
                    (result.data ?: emptyList()).take(3).map {
                        val total = it.longCount + it.shortCount
                        // An entry with no votes counts as an even split. For example, 30 long
                        // votes out of 40 give 75.
                        val value = if (total == 0) 50f else it.longCount * 100f / total
                        // A share of exactly 50 counts as the long side.
                        val isLong = value >= 50f
                        DirectionItem(value, it.name, if (isLong) "看多" else "看空",
                                Color.parseColor(if (isLong) "#F02828" else "#02AC48"), it.date)
                    }
                }
                .subscribe(request!!)
    }

    override fun onDestory() {
        super.onDestory()
        request?.dispose()
    }
}
