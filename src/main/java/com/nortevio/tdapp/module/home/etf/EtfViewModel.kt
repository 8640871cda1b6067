/*
 * Loads the ETF report for `type`, turns it into chart data and publishes the result through
 * `data`. onUserVisible starts a load on first visibility, or later when no data sets are shown.
 * loadEtfReport disposes the previous observer, so only the newest request posts a value. The map
 * step works out each entry's change from the one before and trims the list to 30 entries. The
 * chart data then reaches the observer on the main thread.
 */
package com.nortevio.tdapp.module.home.etf

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.tdapp.http.TdApi
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.EtfReport
import com.github.mikephil.charting.data.CombinedData
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

class EtfViewModel : LifecycleViewModel() {

    /**
     * Kept so the next load can dispose the previous subscription.
     */
    private var observer: YtxHttpObserver<CombinedData>? = null
    var type: String = EtfReport.TYPE_AG
    /**
     * The same instance is posted for every empty response.
     */
    var emptyData: CombinedData = CombinedData()
    var data: MutableLiveData<CombinedData> = MutableLiveData()
    var decimalFormat: DecimalFormat = DecimalFormat("0.00")

    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        // A null LiveData value counts as zero data sets, so it still triggers a load.
        if (!isFirst && (data.value?.dataSetCount ?: 0) != 0) {
            return
        }
        loadEtfReport()
    }

    fun loadEtfReport() {
        // While hidden, calls from anywhere do nothing.
        if (!isVisible) {
            return
        }
        observer?.dispose()
        observer = object : YtxHttpObserver<CombinedData>() {
            override fun onSuccess(data: CombinedData?) {
                this@EtfViewModel.data.value = data!!
            }
        }

        RetrofitManager.getInstance()
                .createService(FServerDomainType.TD_BUSINESS, TdApi::class.java)
                .getEtfReport(type)
                .map { result ->
                    val data = result.data
                    if (data == null || data.isEmpty()) {
                        emptyData
                    } else {
                        // Copies the list but not its entries, so `change` is written onto the
                        // response's own EtfReport objects.
                        val list = data.toMutableList()
                        val firstValue = list.first().interestAmount.toDouble()
                        var preValue = firstValue
                        // Example: amounts 100, 102.5 and 101 give entry 1 "+2.50" and entry 2
                        // "-1.50", each with the unit suffix. Entry 0 gets no change here.
                        for (i in 1 until list.size) {
                            val lastVale = list[i].interestAmount.toDouble()
                            val sub = lastVale - preValue
                            preValue = lastVale
                            val change = decimalFormat.format(sub)
                            list[i].change = (if (sub > 0.0) {
                                "+"
                            } else {
                                ""
                            }) + change + '吨'
                        }
                        // With 31 or more entries, keeps entries 1 through 30 and drops entry 0,
                        // which has no computed change. Example: 40 entries leaves 30. Shorter
                        // lists keep every entry, including entry 0.
                        val refreshList = if (list.size >= 31) {
                            list.subList(1, 31)
                        } else {
                            list
                        }
                        // 30天
                        EtfChartUtils.buildChartCombineData(refreshList)
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer!!)

    }
}
