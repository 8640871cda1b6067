/*
 * Holds the home screen's banner data. onCreate builds the banner model, and loadData sends two
 * banner-list requests whose results land in bannerData and bannerData2 for views to observe. The
 * first time the screen becomes visible, it requests a pop-up ad and may open a dialog. Each
 * request keeps its observer in a field so that onDestory can dispose all three.
 */
package com.nortevio.tdapp.module.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.tdapp.http.data.BannerResult
import com.nortevio.tdapp.module.banner.BannerModel
import com.nortevio.tdapp.module.banner.BannerModel2
import com.soltetec.uiframe.LifecycleViewModel

class NewHomeViewModel : LifecycleViewModel() {
    /**
     * Because this is lateinit and only onCreate assigns it, loadData and checkAndShowPopAd throw
     * if they run before onCreate.
     */
    private lateinit var bannerModel: BannerModel2

    private var homeBannerObserver: YtxHttpObserver<List<BannerResult.BannerData>>? = null
    private var homePopAdObserver: YtxHttpObserver<BannerResult.BannerData>? = null
    private var homeBannerObserver2: YtxHttpObserver<List<BannerResult.BannerData>>? = null

    var bannerData = MutableLiveData<List<BannerResult.BannerData>>()
    var bannerData2 = MutableLiveData<List<BannerResult.BannerData>>()

    override fun onCreate() {
        super.onCreate()
        // The !! throws a NullPointerException if no context is attached, so a context must exist
        // before onCreate runs.
        bannerModel = BannerModel(context!!)
    }

    fun loadData() {
        // The earlier observer is disposed first, so repeated loadData calls leave one live
        // subscription per list and a slow older response cannot overwrite a newer one.
        homeBannerObserver?.dispose()
        homeBannerObserver = object : YtxHttpObserver<List<BannerResult.BannerData>>() {
            override fun onSuccess(data: List<BannerResult.BannerData>?) {
                // A null payload is passed through as is, which clears the observed list.
                bannerData.value = data
            }
        }
        bannerModel.getBannerList2("NOW", "BANNER", "SHOWN", "tthj.sh", "ASC", "sort").subscribe(homeBannerObserver!!)

        homeBannerObserver2?.dispose()
        homeBannerObserver2 = object : YtxHttpObserver<List<BannerResult.BannerData>>() {
            override fun onSuccess(data: List<BannerResult.BannerData>?) {
                bannerData2.value = data
            }
        }
        // This matches the request above except for the fourth argument, and its result feeds
        // bannerData2 instead.
        bannerModel.getBannerList2("NOW", "BANNER", "SHOWN", "tthj.zh", "ASC", "sort").subscribe(homeBannerObserver2!!)
    }

    /** The pop-up ad is asked for when the home first shows. */
    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        if (isFirst) {
            checkAndShowPopAd()
        }
    }

    private fun checkAndShowPopAd() {
        homePopAdObserver = object : YtxHttpObserver<BannerResult.BannerData>() {
            override fun onSuccess(data: BannerResult.BannerData?) {
                context?.let {
                    // The dialog is shown only while the view is visible, a context still exists
                    // and the ad's frequency lets it show (whetherShow).
                    if (isVisible && data?.whetherShow == true) {
                        AdvertisementDialog(it).apply {
                            setBannerData(data)
                            setSource("home_ad")
                            show()
                        }
                    }
                }
            }
        }

        bannerModel.getHomePopAd().subscribe(homePopAdObserver!!)
    }

    override fun onDestory() {
        super.onDestory()
        homeBannerObserver?.dispose()
        homeBannerObserver2?.dispose()
        // Disposing here stops pending responses from writing LiveData or opening a dialog after
        // teardown.
        homePopAdObserver?.dispose()
    }
}
