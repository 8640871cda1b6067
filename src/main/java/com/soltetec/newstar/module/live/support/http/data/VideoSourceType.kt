/*
 * Maps a raw source string onto a fixed enum set by exact, case-sensitive comparison.
 */
package com.soltetec.newstar.module.live.support.http.data

enum class VideoSourceType(val value: String) {
    ALIYUN("aliyun"),
    ZHANSHI("zhanshi"),
    BAIJIAYUN("baijiayun"),
    NULL("NO-VIDEO");

    companion object {
        fun parse(type: String?): VideoSourceType {
            for (item in values()) {
                if (item.value == type) {
                    return item
                }
            }
            // Null or unmatched input, including a different letter case, lands here.
            return NULL
        }
    }
}
