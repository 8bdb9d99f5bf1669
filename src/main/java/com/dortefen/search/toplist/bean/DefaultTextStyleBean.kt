package com.dortefen.search.toplist.bean

/**
 * 默认模板文字格式化的bean
 * @property target 在该区域的点击跳转action 可以空字符串
 * @property text 文字
 * @property color 文字颜色
 * @property size 文字大小
 * @property bold 是否加粗
 *
 */
data class DefaultTextStyleBean(
        val target: String,
        val text: String,
        val color: String,
        val size: Int,
        val bold: Boolean
) {
    companion object {
        /**
         * One shared instance with empty target, text and color, size 0, not bold.
         */
        val DefaultInstance = DefaultTextStyleBean("", "", "", 0, false)
    }
}
