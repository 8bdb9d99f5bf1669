/*
 * Serializable data for one top-bar item: an itemType code from the six WubaUIComponentType
 * values, plus an ItemData holding text, colors, badge, local and network images, an action
 * target, extra parameters, and search-box placeholder and icon settings. Colors are kept as
 * strings, and each image is given either as a local identifier or as a URL. A newly built item
 * has no badge and shows the voice icon, because badgeType defaults to BADGE_TYPE_NONE and
 * showVoice to 1.
 */
package com.dortefen.ui.model

import com.dortefen.ui.core.WubaUIConstants
import java.io.Serializable

/**
 * 导航栏中单个组件的数据，itemType 取值见 WubaUIComponentType
 */
class WubaActionItemModel : Serializable {

    /*
    * 0 图片+文字
    * 1 纯图片
    * 2 搜索框
    * 3 纯文字
    * 4 左标题
    * 5 中央标题
    */
    @WubaUIComponentType.ActionType
    var itemType: Int? = null

    /*
     * item数据信息
     */
    var itemData: ItemData? = null

    /**
     * Fields for every item kind live in this one class, so fields that an item's type does not
     * use stay null.
     */
    class ItemData : Serializable {
        //title显示
        var title: String? = null

        //title字体颜色
        var titleColor: String? = null

        //标签样式
        @WubaUIConstants.BadgeDisplayType
        var badgeType = WubaUIConstants.BadgeType.BADGE_TYPE_NONE

        //标签内容
        var badgeText: String? = null

        //标签字体颜色
        var badgeTextColor: String? = null

        //标签背景颜色
        var badgeBgColor: String? = null

        //本地图片标识
        var imageLocal: String? = null

        //网络图片地址
        var imageUrl: String? = null

        //点击跳转动作
        var actionUrl: String? = null

        /**
         * 附加参数
         */
        var params: HashMap<String, Any>? = null

        //占位内容
        var placeHolder: String? = null

        //占位字体颜色
        var placeHolderColor: String? = null

        // 搜索按钮默认icon
        var imageLocalSearch: String? = null

        /**
         * Network address paired with imageLocalSearch.
         */
        var imageUrlSearch: String? = null

        // 搜索按钮语音icon
        var imageLocalVoice: String? = null

        /**
         * Network address paired with imageLocalVoice.
         */
        var imageUrlVoice: String? = null

        // 是否展示语音icon 1展示 0不展示
        var showVoice = 1

        override fun toString(): String {
            return "ItemData(title=$title, titleColor=$titleColor, imageLocal=$imageLocal, imageUrl=$imageUrl, badgeType=$badgeType, badgeText=$badgeText, badgeTextColor=$badgeTextColor, badgeBgColor=$badgeBgColor, actionUrl=$actionUrl, params=$params, placeHolder=$placeHolder, placeHolderColor=$placeHolderColor, imageLocalSearch=$imageLocalSearch, imageUrlSearch=$imageUrlSearch, imageLocalVoice=$imageLocalVoice, imageUrlVoice=$imageUrlVoice, showVoice=$showVoice)"
        }

    }

    /**
     * itemData is printed through its own toString, so the result includes every ItemData field.
     */
    override fun toString(): String {
        return "WubaActionItemModel(itemType=$itemType, itemData=$itemData)"
    }

}
