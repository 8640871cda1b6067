/*
 * Fetches a banner list from BannerService and publishes it through liveData. The request is
 * subscribed on the IO scheduler and observed on the main thread, so the callbacks set
 * liveData.value on the main thread. A missing response, missing data or a failed request
 * publishes an empty list instead.
 */
package com.nortevio.tdapp.module.wode

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.Api2Factory
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.nortevio.tdapp.http.api.BannerService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.BannerResult
import com.nortevio.tdapp.module.banner.BannerNavigator
import com.soltetec.uiframe.LifecycleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeVM : LifecycleViewModel() {

    /**
     * Gets a new list after each loadBanner call: the server's list, or an empty list on missing
     * data or failure.
     */
    var liveData = MutableLiveData<List<BannerResult.BannerData>>()

    fun loadBanner() {
        // Every call starts a new request and subscription, and the fixed string and number
        // arguments go to getBanners unchanged.
        Api2Factory.getInstance().createService(FServerDomainType.BANNER, BannerService::class.java)
            .getBanners(
                "NOW",
                "BANNER",
                BannerNavigator.getVenusPackageName(),
                "SHOWN",
                "tthj.grzx",
                0,
                "ASC",
                "sort"
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : YtxHttpObserver<BannerResult>() {
                override fun onSuccess(t: BannerResult?) {
                    if (t?.data != null) {
                        liveData.value = t.data.list
                    } else {
                        // An empty list replaces whatever observers saw before, so they are told
                        // the load finished without banners.
                        liveData.value = ArrayList()
                    }
                }

                override fun onFailed(e: RetrofitException?) {
                    super.onFailed(e)
                    // The base class handles the error first, then observers get the same empty
                    // list as for missing data.
                    liveData.value = ArrayList()
                }

            })
    }

}
