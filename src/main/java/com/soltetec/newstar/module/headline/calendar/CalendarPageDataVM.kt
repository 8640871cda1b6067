/*
 * Loads the calendar data list for one date and exposes it through liveData. Callbacks run on the
 * main thread; code 1 publishes the response data, and any other code or a null result publishes
 * an empty list. A failure leaves liveData unchanged and posts a CalendarEvent instead.
 */
package com.soltetec.newstar.module.headline.calendar

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.soltetec.newstar.module.headline.data.CalendarDataBean
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class CalendarPageDataVM : LifecycleViewModel() {

    var liveData: MutableLiveData<List<CalendarDataBean>> = MutableLiveData()

    fun loadData(date: String) {
        InformationApiProvider.getNewStockApi().getCalendarData(date)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Result<List<CalendarDataBean>>>() {
                override fun onSuccess(result: Result<List<CalendarDataBean>>?) {
                    if (result?.code == 1) {
                        // Setting value directly needs the main thread, which the observeOn switch
                        // provides.
                        liveData.value = result.data
                    } else {
                        liveData.value = ArrayList()
                    }
                }

                override fun onFailed(e: RetrofitException?) {
                    super.onFailed(e)
                    // Tagged DATA so listeners can tell this failure apart from the EVENT and
                    // HOLIDAY loads.
                    EventBus.getDefault().post(CalendarEvent(EventType.DATA))
                }

            })

    }

}
