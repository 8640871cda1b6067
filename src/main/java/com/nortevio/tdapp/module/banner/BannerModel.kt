/*
 * Fetches banner ads from the banner service and caches them as JSON in the "advertise_file" cache
 * so later launches can show them. For the splash flow, checkAndGetReadySplashAd returns the ad
 * saved on an earlier run, but only if its local image exists, then starts a request. That request
 * saves the first banner with its link rewritten to a local path while Glide downloads the image
 * through ImageSaveTarget into rootDir. For the popup flow, getHomePopAd takes the first popup
 * banner, compares it by id with the cached popup to set whetherShow, and stores it again. Both
 * flows go through storeAdToSp with the same file and different keys.
 */
package com.nortevio.tdapp.module.banner

import android.Manifest
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.support.core.utils.CacheUtils
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.http.api.BannerService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.BannerResult
import com.nortevio.tdapp.http.data.BannerResult.BannerData
import com.bumptech.glide.Glide
import com.google.common.base.Strings
import com.google.gson.Gson
import com.soltetec.superstar.permission.PermissionHelper
import com.soltetec.userprovider.UserInfoHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.UUID

class BannerModel(ctx: Context) : BannerModel2 {
    private val gson: Gson = Gson()
    private val context: Context = ctx.applicationContext

    /**
     * This getter builds a new service from RetrofitManager every time it is read, so
     * getBannerList2 reads it once into a local.
     */
    private val bannerApi: BannerService
        get() = RetrofitManager.getInstance().createService(FServerDomainType.BANNER, BannerService::class.java)


    private val savedLaunchAd: BannerData?
        get() {
            // At this point link holds the local path written by saveLaunchAdvertise, so an ad
            // whose image download has not finished yields null.
            val launchAdJsonStr = CacheUtils.get(context, spFileName, launchAdKey, "").toString()
            if (!TextUtils.isEmpty(launchAdJsonStr)) {
                val bannerData = gson.fromJson(launchAdJsonStr, BannerData::class.java)
                val imgFile = File(bannerData.link)
                if (imgFile.exists()) {
                    return bannerData
                }
            }
            return null
        }

    //获取缓存的本地启动页广告数据
    override fun checkAndGetReadySplashAd(): BannerData? {
        // The ad is read before loadLaunchAdvertise runs, so the caller gets the ad saved earlier.
        // The asynchronous refresh only affects the next call.
        val banner = savedLaunchAd
        loadLaunchAdvertise()
        return banner
    }


    //启动页广告, 活动，网络请求反序列化请求
    private fun loadLaunchAdvertise() {
        // Saving happens in doOnNext, before observeOn, so it runs on the thread the response
        // arrives on; LaunchAdObserver ignores the success value.
        bannerApi.getBannersByChannel("NOW", "MARKETING", BannerNavigator.getVenusPackageName(), "SHOWN", "", null, UserInfoHelper.getInstance(context).userType)
                .doOnNext { bannerResult ->
                    if (bannerResult != null && bannerResult?.data != null && bannerResult?.data?.list != null && bannerResult?.data?.list?.size != 0) {
                        val banner = bannerResult?.data?.list?.get(0)
                        saveLaunchAdvertise(banner)
                    } else {
                        // A missing or empty list clears the stored launch ad, so a campaign that
                        // is no longer returned stops showing.
                        clearAdSp(launchAdKey)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LaunchAdObserver())
    }

    private fun saveLaunchAdvertise(banner: BannerData?) {
        // With no link or no storage permission, the previously stored launch ad is left as it is.
        if (TextUtils.isEmpty(banner?.link) || !PermissionHelper.getInstance(context).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        //更换图片名字
        val newImgFileName = UUID.randomUUID().toString() + launchAdImgFileName + getImageSuffix(banner?.link)
        //下载图片
        downloadImage(banner?.link, newImgFileName!!)
        //更改读取路径
        banner?.link = rootDir + File.separator + newImgFileName
        //保存广告
        storeAdToSp(banner, launchAdKey)
    }

    //下载广告图片
    private fun downloadImage(imgUrl: String?, newImgFileName: String) {
        // Without mounted storage only the download is skipped; saveLaunchAdvertise still stores
        // the entry.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return
        Glide.with(context).downloadOnly().load(imgUrl).into(ImageSaveTarget(newImgFileName))
    }

    //获取下载文件格式
    private fun getImageSuffix(link: String?): String {
        // The first match wins, so a link containing ".gif" is saved as ".gif" even if it also
        // contains ".jpg". Anything else, such as ".webp", becomes ".png".
        return when {
            link?.contains(".gif") ?: false -> ".gif"
            link?.contains(".jpg") ?: false -> ".jpg"
            link?.contains(".jpeg") ?: false -> ".jpg"
            else -> ".png"
        }
    }

    //获取广告
    override fun getBannerList2(activityStatus: String, activityType: String, hiddenStatus: String, position: String?, direction: String, orderBy: String): Observable<List<BannerData>> {
        val bannerApi = bannerApi
        return bannerApi
            .getBanners(activityStatus, activityType, BannerNavigator.getVenusPackageName(), hiddenStatus, position,
                    UserInfoHelper.getInstance(FuturesApplication.from()).getUserType(), direction, orderBy).map({ it.data?.list ?: emptyList() })
            .observeOn(AndroidSchedulers.mainThread())
    }

    //首页弹窗广告
    override fun getHomePopAd(): Observable<BannerData> {
        return getBannerList2("NOW", "POPUP", "SHOWN", null, "ASC", "sort")
            .flatMap({ bannerDatas ->
                if (!bannerDatas.isEmpty()) {
                    val bannerData = bannerDatas[0]
                    // The current time in millis becomes createAt; the stored copy keeps it for
                    // isSameDay on the next fetch.
                    bannerData?.createAt = System.currentTimeMillis().toString()

                    val cachedAd: BannerData? = getCachedPopupAd()
                    if (cachedAd != null && cachedAd.id.equals(bannerData?.id)) {
                        //缓存广告存在,且与接口获取广告为相同广告
                        //根据配置项"popupFrequency"处理
                        when (bannerData?.popupFrequency) {
                            "1" -> bannerData?.whetherShow = false //关
                            "2" ->
                                if (!isSameDay(cachedAd.createAt, bannerData.createAt)) {
                                    bannerData?.whetherShow = true //开
                                }
                            "3" -> bannerData?.whetherShow = true//开
                            else -> bannerData?.whetherShow = true//默认
                        }
                    } else {
                        //缓存广告不存在或不是同一广告
                        bannerData?.whetherShow = true
                    }
                    //图片不为空时，存储广告
                    if (bannerData != null && !Strings.isNullOrEmpty(bannerData.link)) {
                        // The ad is stored on every fetch, so frequency "2" compares against the
                        // last fetch time rather than the last time it was shown.
                        storeAdToSp(bannerData, "POPUP")
                    }
                    Observable.just(bannerData)
                } else {
                    // With no popup banners the stream completes without emitting anything.
                    Observable.empty<BannerData>()
                }
            }).observeOn(AndroidSchedulers.mainThread())
    }

    //存储
    fun storeAdToSp(bannerData: BannerData?, adKey: String) {
        if (bannerData == null) {
            // A null banner writes an empty value, which both readers treat as no cached ad.
            CacheUtils.put(FuturesApplication.from(), spFileName, adKey, "")
            return
        }
        val bannerDataStr = gson.toJson(bannerData)
        CacheUtils.put(FuturesApplication.from(), spFileName, adKey, bannerDataStr)
    }

    //获取缓存的弹窗广告
    fun getCachedPopupAd(): BannerData? {
        val bannerDataStr = CacheUtils.get(FuturesApplication.from(), spFileName, "POPUP", "") as String
        return if (Strings.isNullOrEmpty(bannerDataStr)) {
            null
        } else gson.fromJson(bannerDataStr, BannerData::class.java)
    }

    /**
     * Year, month and day are compared in the default time zone. Text that is not a number falls
     * back to Date(String) parsing.
     */
    fun isSameDay(oldTime: String, newTime: String): Boolean {
        // createAt holds epoch millis as text
        val oldMillis = oldTime.toLongOrNull()?.let { Date(it) } ?: Date(oldTime)
        val newMillis = newTime.toLongOrNull()?.let { Date(it) } ?: Date(newTime)
        val calOld = Calendar.getInstance()
        calOld.time = oldMillis

        val calNew = Calendar.getInstance()
        calNew.time = newMillis

        val oldYear = calOld.get(Calendar.YEAR)
        val newYear = calNew.get(Calendar.YEAR)
        val oldMonth = calOld.get(Calendar.MONTH)
        val newMonth = calNew.get(Calendar.MONTH)
        val oldDay = calOld.get(Calendar.DAY_OF_MONTH)
        val newDay = calNew.get(Calendar.DAY_OF_MONTH)
        return oldYear == newYear && oldMonth == newMonth && oldDay == newDay
    }

    private fun clearAdSp(adKey: String) {
        storeAdToSp(null, adKey)
    }

    companion object {
        val spFileName: String = "advertise_file"
        val launchAdKey: String = "launch_ad"
        val launchAdImgFileName = "launch_ad_img"//.jpg ,.png ,.gif
        /**
         * This is evaluated once, when the companion is initialised; ImageSaveTarget writes into
         * the same directory.
         */
        val rootDir = Environment.getExternalStorageDirectory().toString() + File.separator + "td"
    }
}
