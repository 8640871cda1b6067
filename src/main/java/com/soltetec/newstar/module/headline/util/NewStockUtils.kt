/*
 * Formats stock numbers and classifies exchange code strings. Each exchange check uppercases the
 * code and compares it with a fixed list. formatChange, formatPrice, getStockIcon and
 * getStockMarketText choose their branch from those checks. All number output goes through
 * formatDouble, which builds a format pattern from the digit count and unit.
 */
package com.soltetec.newstar.module.headline.util

import android.content.Context
import com.soltetec.newstar.module.R

object NewStockUtils {

    /**格式化小数，默认保留2位*/
    fun formatDouble(value: Double,
                     digit: Int = 2,
                     unit: String = "",
                     symbol: Boolean = false): String {
        // The unit is part of the format pattern, so a percent sign must be written "%%"; digit 2
        // and unit "%%" give "%.2f%%", which turns 3.456 into "3.46%".
        val str = String.format("%.${digit}f$unit", value)
        // Only strictly positive values get a plus sign; 1.5 gives "+1.50", while zero and
        // negatives stay as formatted.
        return if (symbol && value > 0) {
            "+$str"
        } else {
            str
        }
    }

    /**格式化涨跌*/
    fun formatChange(exchange: String, value: Double): String {
        // US and HK codes get 3 decimals, futures codes get 0 and all others get 2; for example
        // "hk" with 0.1234 gives "0.123".
        return if (isUSExchange(exchange) or isHKExchange(exchange)) {
            formatDouble(value, 3)
        } else if (isFuExchange(exchange)) {
            formatDouble(value, 0)
        } else {
            formatDouble(value, 2)
        }
    }

    /**格式化收益率*/
    fun formatProfit(value: Double): String {
        // With two digits and a literal percent, 12.3 gives "+12.30%" and -4.0 gives "-4.00%".
        return formatDouble(value, symbol = true, unit = "%%")
    }

    /**格式化价格*/
    fun formatPrice(exchange: String, value: Double): String {
        // Prices always carry the plus sign when positive; US, HK and futures codes use 3 decimals
        // and others use 2.
        return if (isUSExchange(exchange) or isHKExchange(exchange)) {
            formatDouble(value, 3, "", true)
        } else if (isFuExchange(exchange)) {
            formatDouble(value, 3, "", true)
        } else {
            formatDouble(value, 2, "", true)
        }
    }

    /**根据值的正负来获取对应的颜色值*/
    fun getColor(context: Context, num: Double): Int {
        // Zero, neither positive nor negative, gets the gray color.
        return when {
            num > 0 -> context.resources.getColor(R.color.ggt_stock_red_color)
            num < 0 -> context.resources.getColor(R.color.ggt_stock_green_color)
            else -> context.resources.getColor(R.color.ggt_stock_gray_color)
        }
    }

    /**根据股票类型获取对应的图标*/
    fun getStockIcon(exchange: String): Int {
        // Codes matching no list, including an empty string, fall back to the SH label.
        return when {
            isFuExchange(exchange) -> R.mipmap.ggt_item_label_fu
            isUSExchange(exchange) -> R.mipmap.ggt_item_label_us
            isHKExchange(exchange) -> R.mipmap.ggt_item_label_hk
            isSHExchange(exchange) -> R.mipmap.ggt_item_label_sh
            isSZExchange(exchange) -> R.mipmap.ggt_item_label_sz
            else -> R.mipmap.ggt_item_label_sh
        }
    }

    /**判断是沪股或者深股*/
    fun isHSExchange(exchange: String) = !isUSExchange(exchange) && !isHKExchange(exchange)

    /**判断是否属于COMEX、FU、FHSI*/
    fun isFuExchange(exchange: String) = arrayOf("COMEX", "FU", "FHSI").contains(exchange.toUpperCase())

    /**判断是否是美股*/
    fun isUSExchange(exchange: String) = arrayOf("US", "NASDAQ", "NYSE", "AMEX", "USINDEX").contains(exchange.toUpperCase())

    /**判断是否是港股*/
    fun isHKExchange(exchange: String) = arrayOf("HK", "HKEX", "HKSE", "HKINDEX").contains(exchange.toUpperCase())

    /**判断是否是上海交易所*/
    fun isSHExchange(exchange: String) = arrayOf("SH", "SHA").contains(exchange.toUpperCase())

    /**判断是否是深圳交易所*/
    fun isSZExchange(exchange: String) = arrayOf("SZ", "SZA").contains(exchange.toUpperCase())

    /**获取股票对应的Market*/
    fun getStockMarketText(market: String?, exchange: String?): String {
        // market is preferred over exchange; when both are null the value is "", which then maps
        // to "".
        var value = market ?: exchange ?: ""
        // Futures codes are returned as given, without uppercasing, while the others are
        // normalized; "nasdaq" gives "US", "SHA" gives "SH" and unknown codes give "".
        value = if (isFuExchange(value)) {
            value
        } else if (isUSExchange(value)) {
            "US"
        } else if (isHKExchange(value)) {
            "HK"
        } else if (isSHExchange(value)) {
            "SH"
        } else if (isSZExchange(value)) {
            "SZ"
        } else {
            ""
        }
        return value
    }
}
