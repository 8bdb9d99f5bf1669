package com.dortefen.ui.component.badge

import com.dortefen.ui.component.actionbar.WubaActionButton

/**
 * Told when a badge shows, hides or changes size, so the bar holding it can place it again.
 */
interface IBadgeViewObserver {
    fun onBadgeVisibleChanged(badgeView: WubaBadgeView?, actionButton: WubaActionButton?)

    fun onBadgeSizeChanged(badgeView: WubaBadgeView?)
}
