/*
 * Shared integer constants for action button display types and badge types, plus a default tag
 * string.
 */
package com.dortefen.ui.core

import androidx.annotation.IntDef

class WubaUIConstants {
    companion object {
        const val DEFAULT_TAG = "wuba_ui"
    }

    object ActionButtonType {
        const val DISPLAY_TYPE_ICON = 1
        const val DISPLAY_TYPE_TEXT = 2
        const val DISPLAY_TYPE_MULTI = 3
    }

    object BadgeType {
        const val BADGE_TYPE_NONE = 0 //无tag
        const val BADGE_TYPE_TEXT = 1 //文本
        const val BADGE_TYPE_DOT = 2 //红点
    }

    /**
     * Lint checks this source-only annotation at build time, so annotated ints should be one of
     * the three badge values.
     */
    @IntDef(BadgeType.BADGE_TYPE_NONE, BadgeType.BADGE_TYPE_TEXT, BadgeType.BADGE_TYPE_DOT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BadgeDisplayType
}
