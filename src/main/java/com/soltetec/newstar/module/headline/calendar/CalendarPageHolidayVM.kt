/*
 * Fetches the holiday list for one date and hands it to observers through liveData, with callbacks
 * moved to the main thread. A code of 1 publishes the returned data, and every other outcome of a
 * completed call, including a null result, publishes an empty list. Failures skip liveData and
 * post a HOLIDAY CalendarEvent instead.
 */
package com.soltetec.newstar.module.headline.calendar

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.soltetec.newstar.module.headline.data.CalendarHolidayBean
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class CalendarPageHolidayVM : LifecycleViewModel() {

    var liveData: MutableLiveData<List<CalendarHolidayBean>> = MutableLiveData()

    fun loadData(date: String) {
        InformationApiProvider.getNewStockApi().getCalendarHolidays(date)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Result<List<CalendarHolidayBean>>>() {
                override fun onSuccess(result: Result<List<CalendarHolidayBean>>?) {
                    if (result?.code == 1) {
                        liveData.value = result.data
                    } else {
                        // An empty list lets observers clear old holidays rather than keep showing
                        // the previous date's entries.
                        liveData.value = ArrayList()
                    }
                }

                override fun onFailed(e: RetrofitException?) {
                    super.onFailed(e)
                    // Because liveData is not updated on failure, this event is the only failure
                    // signal listeners receive.
                    EventBus.getDefault().post(CalendarEvent(EventType.HOLIDAY))
                }

            })

    }

}
