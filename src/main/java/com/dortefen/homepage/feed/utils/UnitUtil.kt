/*
 * Formats an optional amount with at most one rounded decimal, switching to units of 万 (ten
 * thousand) from 10000 upward.
 */
package com.dortefen.homepage.feed.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object UnitUtil {
    fun format(money: Double?): String {
        if (money == null) return ""
        // The default-locale instance is used, so the decimal separator follows the device locale.
        var decimalFormat = DecimalFormat.getInstance()
        decimalFormat.setGroupingUsed(false)
        //设置四舍五入模式
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        decimalFormat.minimumFractionDigits = 0
        //最多保留一位小数
        decimalFormat.maximumFractionDigits = 1
        var unit = "万"
        // For example, 15000 becomes 1.5 and prints "1.5万", while 9999.5 stays below the threshold
        // and prints "9999.5".
        return if (money >= 10000) {
            decimalFormat.format(money / 10000) + unit
        } else {
            decimalFormat.format(money)
        }
    }
}
