package com.soltetec.newstar.module.headline.util

/**
 * Formats of the information list.
 */
object Utils {

    /** A video's length in seconds as minutes and seconds, e.g. 75.5 gives "01:15". */
    @JvmStatic
    fun formatSeconds(seconds: Float): String {
        val total = seconds.toInt()
        return String.format("%02d:%02d", total / 60, total % 60)
    }
}
