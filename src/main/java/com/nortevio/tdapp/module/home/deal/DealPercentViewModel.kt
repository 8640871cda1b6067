/*
 * Loads the deal percentage list from the TD business service, turns each raw entry into a
 * DealItem and posts the list to data for observers. One observer is held in request: each load
 * disposes the previous one before subscribing a new one, and teardown disposes the last.
 */
package com.nortevio.tdapp.module.home.deal

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.http.TdApi
import com.nortevio.tdapp.http.config.FServerDomainType
import com.soltetec.uiframe.LifecycleViewModel

class DealPercentViewModel : LifecycleViewModel() {
    private var request: YtxHttpObserver<List<DealItem>>? = null
    var data: MutableLiveData<List<DealItem>> = MutableLiveData()

    fun loadData() {
        // Drops the earlier observer so a repeated load leaves only the newest one subscribed.
        request?.dispose()
        request = object : YtxHttpObserver<List<DealItem>>() {
            override fun onSuccess(result: List<DealItem>) {
                // postValue may be called off the main thread; observers receive the value on the
                // main thread.
                data.postValue(result)
            }

            override fun onFailed(exception: RetrofitException?) {
                super.onFailed(exception)
            }
        }

        RetrofitManager.getInstance().createService(FServerDomainType.TD_BUSINESS, TdApi::class.java)
                .getDealPercent()
                .map {
                    it.data!!.map {
                        val item = DealItem()
                        // Names other than the three listed ones get an empty code and name; a
                        // null name or field throws inside the map.
                        item.code = it.name!!.getCodeByName()
                        item.name = it.name!!.getShowName()
                        // buy, change and sell amounts, in that order
                        item.percents = intArrayOf(it.buy!!.toInt(), it.change!!.toInt(), it.sell!!.toInt())
                        item.date = it.date!!
                        item
                    }
                }
                .subscribe(request!!)
    }

    private fun String.getShowName(): String {
        return when(this) {
            "白银T+D" -> "白银延期"
            "黄金T+D" -> "黄金延期"
            "迷你黄金T+D" -> "迷你黄金延期"
            else -> ""
        }
    }

    private fun String.getCodeByName(): String {
        return when(this) {
            "白银T+D" -> "Ag(T+D)"
            "黄金T+D" -> "Au(T+D)"
            "迷你黄金T+D" -> "mAu(T+D)"
            else -> ""
        }
    }

    override fun onDestory() {
        super.onDestory()
        request?.dispose()
    }
}
