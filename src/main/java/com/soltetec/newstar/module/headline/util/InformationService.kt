/*
 * Provides top-level wrappers that reach an AppInformationService through the ARouter path
 * "/courseModule/service/informationService". Each function repeats the lookup on every call
 * rather than caching the result. When the lookup returns something that is not an
 * AppInformationService, including null, setters and click handlers do nothing. In that case
 * getters fall back to null, an empty array or an empty string. Arguments are forwarded to the
 * service unchanged.
 */
package com.soltetec.newstar.module.headline.util

import android.app.Activity
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.soltetec.superstar.routerService.AppInformationService

fun getApplication(): Application? {
    // The `is` check below is false for a null result from navigation(), so a missing service
    // needs no separate null test.
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    return if (service is AppInformationService) {
        service.getApplication()
    } else null
}

/**
 * Without the service the data is dropped, and a later getCalendarData returns an empty array.
 */
fun setCalendarData(data: Array<out String>) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.setCalendarData(data)
    }
}

/**
 * Returns an empty String array when the service cannot be found, so callers get no null.
 */
fun getCalendarData(): Array<out String> {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    return if (service is AppInformationService) {
        service.getCalendarData()
    } else emptyArray<String>()
}

/**
 * Does nothing when the lookup does not yield the service.
 */
fun setCalendarEvent(data: Array<out String>) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.setCalendarEvent(data)
    }
}

fun getCalendarEvent(): Array<out String> {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    return if (service is AppInformationService) {
        service.getCalendarEvent()
    } else emptyArray<String>()
}

fun setCalendarHoliday(data: Array<out String>) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.setCalendarHoliday(data)
    }
}

/**
 * An empty array here can mean either that the service is missing or that the service itself has
 * no holiday data.
 */
fun getCalendarHoliday(): Array<out String> {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    return if (service is AppInformationService) {
        service.getCalendarHoliday()
    } else emptyArray<String>()
}

/**
 * Opens nothing and reports nothing when the service is missing; the activity and flags reach the
 * service only through this call.
 */
fun buildLoadFromId(activity: Activity, title: String, newsId: String, subjectCode: String, theThird: Boolean) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.buildLoadFromId(activity, title, newsId, subjectCode, theThird)
    }
}

fun buildLoadFromUrl(activity: Activity, url: String, title: String, canShare: Boolean) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.buildLoadFromUrl(activity, url, title, canShare)
    }
}

fun onClickInfoTab(type: String) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.onClickInfoTab(type)
    }
}

/**
 * Click reports are lost silently when the service lookup fails.
 */
fun onClickArticle(title: String, publisherName: String, link: String, subject: String, column: String) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.onClickArticle(title, publisherName, link, subject, column)
    }
}


fun onClickVideo(title: String, publisherName: String, link: String, subject: String, column: String) {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    if (service is AppInformationService) {
        service.onClickVideo(title, publisherName, link, subject, column)
    }
}

/**
 * Returns "" when the service is missing, so an empty string cannot be told apart from the service
 * returning an empty URL.
 */
fun getArticleUrl(newsId: String, theThird: Boolean): String {
    val service = ARouter.getInstance().build("/courseModule/service/informationService").navigation()
    return if (service is AppInformationService) {
        service.getArticleUrl(newsId, theThird)
    } else ""
}
