/*
 * Stores one on/off flag in private preferences under a single fixed key. A key that was never set
 * or has been cleared reads back as true, so the flag is on until it is explicitly saved as false.
 */
package com.dortefen.live.utils

import android.content.Context

import com.dortefen.utils.PrivatePreferencesUtils

class BeautyCacheManager {

    companion object {

        private const val BEAUTY_CACHE_KEY = "BEAUTY_CACHE_KEY"

        @JvmStatic
        fun getBeautyCache(context: Context): Boolean {
            return PrivatePreferencesUtils.getBoolean(context, BEAUTY_CACHE_KEY, true)
        }

        @JvmStatic
        fun setBeautyCache(context: Context, isOpened: Boolean) {
            PrivatePreferencesUtils.saveBoolean(context, BEAUTY_CACHE_KEY, isOpened)
        }

        @JvmStatic
        fun clearBeautyCache(context: Context) {
            PrivatePreferencesUtils.removePreference(context, BEAUTY_CACHE_KEY)
        }
    }
}
