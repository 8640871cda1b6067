/*
 * Loads the calendar events for one date and publishes them through liveData on the main thread. A
 * response with code 1 passes its data through, while any other code or a null result yields an
 * empty list. A failed request does not touch liveData and is reported only as a CalendarEvent on
 * the default EventBus.
 */
package com.soltetec.newstar.module.headline.calendar

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.soltetec.newstar.module.headline.data.CalendarEventBean
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class CalendarPageEventVM : LifecycleViewModel() {

    var liveData: MutableLiveData<List<CalendarEventBean>> = MutableLiveData()

    fun loadData(date: String) {
        InformationApiProvider.getNewStockApi().getCalendarEvents(date)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultObserver<Result<List<CalendarEventBean>>>() {
                override fun onSuccess(result: Result<List<CalendarEventBean>>?) {
                    if (result?.code == 1) {
                        // Assigning value is only allowed on the main thread, which is why
                        // observeOn precedes subscribe.
                        liveData.value = result.data
                    } else {
                        liveData.value = ArrayList()
                    }
                }

                override fun onFailed(e: RetrofitException?) {
                    super.onFailed(e)
                    // The EVENT type separates this failure from the DATA and HOLIDAY requests.
                    EventBus.getDefault().post(CalendarEvent(EventType.EVENT))
                }

            })

    }

}
