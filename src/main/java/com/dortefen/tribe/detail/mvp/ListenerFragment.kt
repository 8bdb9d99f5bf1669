/*
 * A fragment that exists only to receive the host's configuration changes and pass them on.
 */
package com.dortefen.tribe.detail.mvp

import android.content.res.Configuration
import androidx.fragment.app.Fragment

/**
 * 监听横竖平变化，辅助用
 */
class ListenerFragment : Fragment() {

    /**
     * Must be assigned before the first callback, or lateinit access throws.
     */
    internal lateinit var presenter: FullScreenPresenter

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigurationChanged(newConfig)
    }
}
