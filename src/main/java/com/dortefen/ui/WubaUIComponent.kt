/*
 * Holds two optional process-wide hooks, a tracker factory and an image loader, which callers
 * install through chainable setters; both stay null until set.
 */
package com.dortefen.ui

import com.dortefen.ui.core.WubaUIImageLoader
import com.dortefen.ui.tracker.WubaUITrackerFactory

/**
 * UIComponent管理类 负责一些组件的初始化操作
 */
object WubaUIComponent { // 埋点工厂
    internal var trackerFactory: WubaUITrackerFactory? = null
        private set

    internal var imageLoader: WubaUIImageLoader? = null
        private set

    fun setTrackerFactory(factory: WubaUITrackerFactory): WubaUIComponent {
        trackerFactory = factory
        return this
    }

    fun setImageLoader(loader: WubaUIImageLoader): WubaUIComponent {
        imageLoader = loader
        return this
    }

}
