/*
 * Defines the six item type codes and null-safe predicates that sort a type into search bar,
 * center title, left title or action button; ActionType is a source-only IntDef over the same six
 * values.
 */
package com.dortefen.ui.model

import androidx.annotation.IntDef

class WubaUIComponentType {

    companion object {
        const val TYPE_ACTION_IMAGE_TEXT = 0 // 图文
        const val TYPE_ACTION_IMAGE = 1 // 纯图标
        const val TYPE_SEARCH_BAR = 2 // 搜索框
        const val TYPE_ACTION_TEXT = 3 // 纯文字
        const val TYPE_LEFT_TITLE = 4 // 左标题
        const val TYPE_CENTER_TITLE = 5 // 中央标题

        /**
         * Each predicate returns false for null, so an item without a type falls into none of the
         * four groups.
         */
        fun isSearchBar(itemType: Int?): Boolean {
            return itemType != null && itemType == TYPE_SEARCH_BAR
        }

        fun isCenterTitle(itemType: Int?): Boolean {
            return itemType != null && itemType == TYPE_CENTER_TITLE
        }

        fun isLeftTitle(itemType: Int?): Boolean {
            return itemType != null && itemType == TYPE_LEFT_TITLE
        }

        /**
         * Groups codes 0, 1 and 3: for example, 3 (plain text) counts as an action button, while
         * 2, 4, 5 or an unknown code such as 7 does not.
         */
        fun isActionButton(itemType: Int?): Boolean {
            return (itemType != null && itemType == TYPE_ACTION_IMAGE) ||
                    (itemType != null && itemType == TYPE_ACTION_TEXT) ||
                    (itemType != null && itemType == TYPE_ACTION_IMAGE_TEXT)
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        TYPE_ACTION_IMAGE_TEXT,
        TYPE_ACTION_IMAGE,
        TYPE_SEARCH_BAR,
        TYPE_ACTION_TEXT,
        TYPE_LEFT_TITLE,
        TYPE_CENTER_TITLE
    )
    annotation class ActionType

}
