/*
 * Turns the url in a push message's custom fields into an in-app deep link under YTX_SCHEMA,
 * chosen by the message's data type, and returns the same message after changing it. A forward-url
 * message keeps its link only if it points to one of a fixed set of pages; a plain web link is
 * first wrapped as a web-page link. A quote warning gets a link built from its quotation, and
 * every other type goes to the index page. encodeParams builds the query strings.
 */
package com.nortevio.tdapp.provider.getui

import com.nortevio.tdapp.provider.navigation.NuggetNavigationType
import com.nortevio.tdapp.provider.navigation.NuggetNavigator
import java.net.URLEncoder

class PushMsgProcessor {
    companion object {
        private const val YTX_SCHEMA = "ytx://app.example"

        const val QUOTE_WARNING = 70
        const val FONT_PAGE = 1
        const val FORWARD_URL = 2
        const val NEWS = 3

        @JvmStatic
        fun process(msg: GetuiMessage): GetuiMessage {
            // A message without custom fields has no url to rewrite, so it is returned untouched.
            msg.customFields ?: return msg
            when (msg.customFields.dataType) {
                FORWARD_URL -> {
                    // A url that does not parse leaves the message unchanged. The path is parsed
                    // again below, after any rewrite.
                    val pageUri = NuggetNavigator.parseUri(msg.customFields.url) ?: return msg
                    if (msg.customFields.url.trim().startsWith("http", true)
                        || msg.customFields.url.trim().startsWith("https", true)) {
                        val params = HashMap<String, String>()
                        params["url"] = msg.customFields.url
                        params["title"] = msg.title
                        params["content"] = msg.body
                        params["shareTitle"] = msg.title
                        msg.customFields.url = YTX_SCHEMA + NuggetNavigationType.WEB.value + "?" +  encodeParams(params)
                    }

                    // Pages that may be opened directly keep their url (a web link now the web
                    // page's), everything else goes to the index page
                    when (NuggetNavigationType.fromValue(NuggetNavigator.parseUri(msg.customFields.url).path)) {
                        NuggetNavigationType.CONVERSATIONLIST,
                        NuggetNavigationType.DAILYFINANCE,
                        NuggetNavigationType.CHAT_LIST,
                        NuggetNavigationType.CONTRACT_DETAIL,
                        NuggetNavigationType.QUOTE_WARNING,
                        NuggetNavigationType.NATIVE_LIVE,
                        NuggetNavigationType.OPEN_ACCOUNT,
                        NuggetNavigationType.NEWS_TAB,
                        NuggetNavigationType.WEB -> return msg
                        else -> {
                        }
                    }
                    // Any other path, including one with no matching navigation type, is replaced
                    // by the index page.
                    msg.customFields.url = YTX_SCHEMA + NuggetNavigationType.INDEX.value
                    return msg
                }
                QUOTE_WARNING -> {
                    val params = HashMap<String, String>()
                    // Numbers go in through toString, and encodeParams URL-encodes every value.
                    params["contractID"] = msg.customFields.quotation.sid
                    params["name"] = msg.customFields.quotation.name
                    params["currentPrice"] = msg.customFields.quotation.currentPrice.toString()
                    params["timestamp"] = msg.customFields.quotation.timestamp.toString()
                    params["changeRate"] = msg.customFields.quotation.changeRate.toString()

                    msg.customFields.url = YTX_SCHEMA +  NuggetNavigationType.QUOTE_WARNING.value + "?" + encodeParams(params)
                    return msg
                }
                FONT_PAGE -> {
                    msg.customFields.url = YTX_SCHEMA + NuggetNavigationType.INDEX.value
                    return msg
                }
                else -> {
                    msg.customFields.url = YTX_SCHEMA + NuggetNavigationType.INDEX.value
                    return msg
                }
            }

        }

        /**
         * Joins entries as key=value with '&' and URL-encodes only the values, so {name="a b"}
         * gives name=a+b. The leading '&' from the first append is then deleted, and an empty map
         * yields an empty string.
         */
        private fun encodeParams(paramsMap: Map<String, String>): String{
            val params = StringBuilder()
            for (entry in paramsMap.entries) {
                val key = entry.key
                val value = entry.value
                params.append("&$key=${URLEncoder.encode(value, "UTF-8")}")
            }
            if (params.isNotEmpty()) {
                params.delete(0, 1)
            }
            return params.toString()
        }
    }
}
