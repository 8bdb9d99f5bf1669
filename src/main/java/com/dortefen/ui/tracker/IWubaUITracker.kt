package com.dortefen.ui.tracker

/**
 * What a page tells its components for tracking: its page type and category.
 */
interface IWubaUITracker {
    fun trackPageType(): WubaUITrackerPageHeaderType?

    fun trackCategory(): String?
}
