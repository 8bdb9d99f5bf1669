/*
 * Immutable value holder for one split module row: its module name, the label to show, and whether
 * it is installed.
 */
package com.dortefen.qigsaw.expandlist

class ExpandPackage(
    val moduleName: String,
    val displayName: String,
    val isInstalled: Boolean
) {
    override fun toString(): String {
        return "ExpandPackage{" +
                "moduleName='" + moduleName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", isInstalled=" + isInstalled +
                '}'
    }
}
