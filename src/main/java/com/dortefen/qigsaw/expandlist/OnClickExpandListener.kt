/*
 * Callback for a row's status button, given the module name and install state.
 */
package com.dortefen.qigsaw.expandlist

interface OnClickExpandListener {
    fun onExpandClick(moduleName: String?, isInstalled: Boolean)
}
