package com.nortevio.tdapp.provider.navigation

import android.net.Uri
import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object NavUrlConfig {
    private var JUMP_PREFIX = "ytx://newapp"

    /**
     * Built once from JUMP_PREFIX when the object initialises, as are the templates, so later
     * changes to JUMP_PREFIX do not reach them.
     */
    private var WEB_FORMAT = JUMP_PREFIX + "/web?url=%s"


    private var SHARE_TITLE = "黄金TD资讯"

    /**
     * 测试环境的网页地址
     */
    private val Test = object : HashMap<NavUrlType, String>() {
        init {
            put(NavUrlType.NEWS_WITH_ID, JUMP_PREFIX + "/web?title=%s&content=%s&shareTitle=" + SHARE_TITLE + "&rightAction=share&url=http://news-h5-test.example/demo/gmg/gmg-app-h5/index.html#/securities-news?id=%s")
            put(NavUrlType.THIRD_NEWS, JUMP_PREFIX + "/web?title=%s&content=%s&shareTitle=" + SHARE_TITLE + "&rightAction=share&url=http://news-h5-test.example/demo/gmg/gmg-app-h5/index.html#/app-third-news?newsUrl=%s&newsType=%s")
            put(NavUrlType.CHAT, JUMP_PREFIX + "/chat_list?userId=%s&chatType=%s")
        }
    }

    /**
     * 正式环境的网页地址
     */
    private val Pro = object : HashMap<NavUrlType, String>() {
        init {
            // Placeholders in order are title, content and the news id. The id sits after url= and
            // so stays part of the url value.
            put(NavUrlType.NEWS_WITH_ID, JUMP_PREFIX + "/web?title=%s&content=%s&shareTitle=" + SHARE_TITLE + "&rightAction=share&url=https://news-h5.example/gmg/gmg-app-h5/index.html#/securities-news?id=%s")
            put(NavUrlType.THIRD_NEWS, JUMP_PREFIX + "/web?title=%s&content=%s&shareTitle=" + SHARE_TITLE + "&rightAction=share&url=https://news-h5.example/gmg/gmg-app-h5/index.html#/app-third-news?newsUrl=%s&newsType=%s")
            put(NavUrlType.CHAT, JUMP_PREFIX + "/chat_list?userId=%s&chatType=%s")
        }
    }

    fun getNavWebUrl(webUrl: String): String {
        val url = String.format(WEB_FORMAT, webUrl)
        return encodeUrlParams(url)
    }


    fun getNavChatUrl(userId: String, chatType: String): String {
        // The !! throws if the table has no CHAT entry.
        val url = String.format(getUrl(NavUrlType.CHAT)!!, userId, chatType)
        return encodeUrlParams(url)
    }

    fun getThridNewsUrl(title: String, url: String, newsType: String): String {
        val hybridUrl = getUrl(NavUrlType.THIRD_NEWS)
        if (hybridUrl == null || hybridUrl.isEmpty()) {
            return ""
        }
        // The title fills both title and content. It is encoded first so that a '&' or '=' in it
        // cannot split the query when the link is parsed again, while url and newsType go into the
        // embedded link unencoded.
        val url = String.format(hybridUrl, encode(title), encode(title), url, newsType)
        return encodeUrlParams(url)
    }

    fun getUrl(navUrlType: NavUrlType): String? {
        return getStaticUrl(navUrlType)
    }

    /**
     * Only the Pro table is read, so a type with no entry there yields null.
     */
    private fun getStaticUrl(type: NavUrlType): String? {
        return Pro[type]
    }

    fun encodeUrlParams(url: String): String {
        // An empty string or a link without a query is returned as it is.
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return url
        }
        try {
            val uri = Uri.parse(url)
            // The part before the first '?' is kept as it is. The query is rebuilt from the parsed
            // names, so a duplicate key appears once, with its first value.
            val originUrl = url.substring(0, url.indexOf("?"))
            val uriBuilder = Uri.parse(originUrl).buildUpon()
            val names = uri.queryParameterNames
            names.forEach { key ->
                val value = uri.getQueryParameter(key)
                // Parameters with an empty or missing value are dropped.
                if (TextUtils.isEmpty(value)) return@forEach

                // everything after "url=" is taken as the value of the url parameter
                if (key == "url") {
                    // The raw remainder after the first "url=" is used so the embedded link keeps
                    // its own '?', '&' and '#' parts, which Uri would split off. Later parameters
                    // are not appended again.
                    // The builder encodes the value, once.
                    val start = Regex("[?&]url=").find(url)?.range?.last?.plus(1) ?: (url.indexOf("url") + 4)
                    val encodeUrl = url.substring(start, url.length)
                    uriBuilder.appendQueryParameter(key, encodeUrl)
                    return uriBuilder.build().toString()
                }

                uriBuilder.appendQueryParameter(key, value)
            }
            return uriBuilder.build().toString()
        } catch (throwable: Throwable) {
            // If parsing or building fails, the formatted link is returned unchanged.
            return url
        }
    }

    private fun encode(encode: String): String {
        var result = encode
        try {
            result = URLEncoder.encode(result, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return result
    }
}
