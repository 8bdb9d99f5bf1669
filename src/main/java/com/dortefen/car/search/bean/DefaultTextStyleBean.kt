/*
 * Describes one styled text run: its target, text, color, size and bold flag.
 */
package com.dortefen.car.search.bean

data class DefaultTextStyleBean(
        val target: String,
        val text: String,
        val color: String,
        val size: Int,
        val bold: Boolean) {
    companion object {
        /**
         * A shared instance with empty strings, size 0 and bold off.
         */
        val DefaultInstance = DefaultTextStyleBean("", "", "", 0,  false)
    }
}
