/*
 * Immutable holder pairing a tradeline with a display name; toString prints both single-quoted.
 */
package com.dortefen.qigsaw

class WubaSplitInfo(val tradeline: String, val displayName: String) {
    override fun toString(): String {
        return "WubaSplitInfo{" +
                "tradeline='" + tradeline + '\'' +
                ", displayName='" + displayName + '\'' +
                '}'
    }
}
