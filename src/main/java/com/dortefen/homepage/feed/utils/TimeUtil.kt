/*
 * Formats a duration in seconds as "HH:MM:SS", leaving out the hour part when it is zero.
 */
package com.dortefen.homepage.feed.utils

/**
 * For example, 3725 gives hour 1, minute 2 and second 5, so "01:02:05"; 125 gives "02:05".
 */
object TimeUtil {
    fun format(time: Int): String {
        val hour = time / 3600
        val minute = time / 60 % 60
        val second = time % 60
        var timeStr = ""
        timeStr = if (hour == 0) {
            ""
        } else {
            (if (hour < 10) {
                "0$hour"
            } else {
                "$hour"
            }) + ":"
        }
        timeStr += (if (minute < 10) {
            "0$minute"
        } else {
            "$minute"
        }) + ":"
        timeStr += if (second < 10) {
            "0$second"
        } else {
            "$second"
        }
        return timeStr
    }
}
