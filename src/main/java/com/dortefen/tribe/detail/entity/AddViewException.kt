/*
 * An IllegalStateException whose message is the JSON summary that initMessage builds from the view
 * state and the optional cause.
 */
package com.dortefen.tribe.detail.entity

import android.view.View

class AddViewException(
    cause: Throwable? = null,
    isVideoAtRootOfActivity: Boolean,
    oldViews: List<View>,
    videoViewState: Int
) : IllegalStateException(
    initMessage(cause, isVideoAtRootOfActivity, oldViews, videoViewState),
    cause
)
