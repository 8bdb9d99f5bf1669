/*
 * Serializable top-bar description: a background color string, a separator flag, a nav type, item
 * lists for the left, center and right areas, and extra parameters; all fields start null or zero,
 * and toString prints each one.
 */
package com.dortefen.ui.model

import java.io.Serializable

class WubaActionBarModel : Serializable {

    /*
    * 顶部栏背景色，如透明 #00000000 或非透明 #FFFFFF
    */
    var navBgColor: String? = null

    //是否需要分割线 0 隐藏  1显示
    var showSepLine = 0

    var navType: Int? = null

    //左边区域
    var left: List<WubaActionItemModel>? = null

    //中间区域
    var center: List<WubaActionItemModel>? = null

    //右边区域
    var right: List<WubaActionItemModel>? = null

    /**
     * 附加参数
     */
    var params: HashMap<String, Any>? = null

    override fun toString(): String {
        return "WubaActionBarModel(navType=$navType, navBgColor=$navBgColor, showSepLine=$showSepLine, left=$left, center=$center, right=$right, params=$params)"
    }

}
