/*
 * Builds analytics events for UI components and hands each one to the tracker factory set on
 * WubaUIComponent. Page-header show events carry the header's page kind and child count.
 * Action-button events carry a button type taken from the button's icon, plus a category. A button
 * whose icon is not one of the known action-bar icons is never reported. Every path ends in
 * addTracker, which passes a page type, an action type and a string-only parameter map to
 * createTracker.
 */
package com.dortefen.ui.tracker

import android.content.Context
import com.dortefen.baseui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.actionbar.WubaActionButton

object UIComponentTrackerHelper {

    private const val PAGE_HEADER_ACTION_TYPE_SHOW = "show"
    private const val PAGE_HEADER_PAGE_TYPE = "pageheader"

    internal fun addPageHeaderShowTracker(
            context: Context,
            tracker: IWubaUITracker?,
            childCount: Int
    ) {
        // With no tracker the header is reported as OTHER, so three children give page "other" and
        // quantity "3".
        val type = tracker?.trackPageType() ?: WubaUITrackerPageHeaderType.OTHER
        addTracker(
            context,
            PAGE_HEADER_PAGE_TYPE,
            PAGE_HEADER_ACTION_TYPE_SHOW,
            mapOf("page" to type.page, "quantity" to childCount.toString())
        )
    }

    private const val ACTION_BUTTON_PAGE_TYPE = "subassembly"

    const val ACTION_BUTTON_ACTION_TYPE_CLICK = "click"
    const val ACTION_BUTTON_ACTION_TYPE_SHOW = "show"

    internal fun addActionTracker(
        actionType: String,
        tracker: IWubaUITracker?,
        actionButton: WubaActionButton
    ) {
        val actionButtonType = getActionButtonType(actionButton)
        // Unrecognised icons map to an empty string, and this guard drops the event rather than
        // sending an empty type.
        if (actionButtonType.isEmpty()) {
            return
        }
        // A missing tracker or category becomes an empty string, so the parameter map never holds
        // null.
        val cateId = tracker?.trackCategory() ?: ""
        addActionTracker(actionButton.context, actionType, actionButtonType, cateId)
    }

    internal fun addActionTracker(
        context: Context,
        actionType: String,
        type: String?,
        cateId: String?
    ) {
        addTracker(
            context,
            ACTION_BUTTON_PAGE_TYPE,
            actionType,
            mapOf("type" to (type ?: ""), "category" to (cateId ?: ""))
        )
    }

    private fun getActionButtonType(actionButton: WubaActionButton): String {
        val iconDrawableId = actionButton.getIconDrawableId()
        return when(iconDrawableId) {
            R.drawable.sys_actb_common_ic_star -> UITrackerActionButtonType.TYPE_COLLECT
            // Both the empty and the filled star count as collect, so a toggled button reports the
            // same type as an untoggled one.
            R.drawable.sys_actb_common_ic_starfull -> UITrackerActionButtonType.TYPE_COLLECT
            R.drawable.sys_actb_common_ic_search -> UITrackerActionButtonType.TYPE_SEARCH
            R.drawable.sys_actb_common_ic_share -> UITrackerActionButtonType.TYPE_SHARE
            R.drawable.sys_actb_common_ic_list -> UITrackerActionButtonType.TYPE_MENU
            R.drawable.sys_actb_common_ic_more -> UITrackerActionButtonType.TYPE_MORE
            R.drawable.sys_actb_common_ic_back -> UITrackerActionButtonType.TYPE_BACK
            R.drawable.sys_actb_common_ic_setting -> UITrackerActionButtonType.TYPE_SET
            else -> ""
        }
    }

    private fun addTracker(
        context: Context,
        pageType: String,
        actionType: String,
        params: Map<String, String>
    ) {
        // The safe call makes every tracking call a no-op until a factory is assigned.
        WubaUIComponent.trackerFactory?.createTracker(context, pageType, actionType, params)
    }
}
