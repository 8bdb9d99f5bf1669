/*
 * Lifecycle contract for overlay windows: show, hide, free resources, or hide then free.
 */
package com.dortefen.tribe.floatwindow.window

interface FloatWindow {

    fun show()

    fun dismiss()

    fun dismissWithRelease()

    fun release()

}
