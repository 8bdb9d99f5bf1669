/*
 * Holds the string constants reported as the button type in action-button tracking events.
 */
package com.dortefen.ui.tracker

class UITrackerActionButtonType {

    companion object {
        const val TYPE_COLLECT = "collect"
        const val TYPE_SEARCH = "search"
        const val TYPE_SHARE = "share"
        const val TYPE_MENU = "menu"
        const val TYPE_MORE = "more"
        const val TYPE_BACK = "back"
        const val TYPE_SET = "set"
    }
}
