/*
 * Banner source: Observables for a filtered, ordered banner list and the home pop-up ad, plus a
 * nullable ready-splash-ad check.
 */
package com.nortevio.tdapp.module.banner

import com.nortevio.tdapp.http.data.BannerResult
import io.reactivex.Observable

interface BannerModel2 {
    fun getBannerList2(activityStatus:String,activityType:String,hiddenStatus:String, position:String?, direction:String, orderBy:String): Observable<List<BannerResult.BannerData>>

    fun getHomePopAd(): Observable<BannerResult.BannerData>
    fun checkAndGetReadySplashAd():BannerResult.BannerData?
}
