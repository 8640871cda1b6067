/*
 * Picks one fixed ARGB color int from the sign of a numeric change, with separate palettes for the
 * main color, text and background. Each call parses its hex string again.
 */
package com.soltetec.newstar.module.headline.util

import android.graphics.Color

fun getNewsUpDownColor(num: Double): Int {
    return when {
        num > 0 -> Color.parseColor("#FFE63535")
        num < 0 -> Color.parseColor("#FF1BAA3C")
        else -> {
            Color.parseColor("#FF61697E")
        }
    }
}

fun getNewsUpDownTextColor(num: Double): Int {
    return when {
        num > 0 -> Color.parseColor("#FFF44849")
        num < 0 -> Color.parseColor("#FF229E61")
        else -> {
            Color.parseColor("#FF707A8D")
        }
    }
}

fun getNewsUpDownBgColor(num: Double): Int {
    return when {
        num > 0 -> Color.parseColor("#FFFCF6F3")
        num < 0 -> Color.parseColor("#FFF5FAF5")
        else -> {
            Color.parseColor("#FFF5F6F9")
        }
    }
}

/**
 * Positive and negative values return the same color here, so only zero or NaN gets the other one.
 */
fun getNewsNeutralColor(num: Double): Int {
    return when {
        num > 0 -> Color.parseColor("#FF1BAA3C")
        num < 0 -> Color.parseColor("#FF1BAA3C")
        else -> Color.parseColor("#FF61697E")
    }
}
