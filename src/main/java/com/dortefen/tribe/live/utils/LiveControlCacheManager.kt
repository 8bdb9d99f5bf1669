package com.dortefen.tribe.live.utils

import com.dortefen.tribe.utils.PrivatePreferencesUtils

class LiveControlCacheManager {
    companion object {
        /**
         * Preference keys; changing a value orphans what users already stored.
         */
        private const val PILOT_CAMERA_CACHE_KEY = "PILOT_CAMERA_CACHE_KEY"
        private const val BEAUTY_CACHE_KEY = "BEAUTY_CACHE_KEY"

        private const val MIRROR_CACHE_KEY = "MIRROR_CACHE_KEY"


        /**
         * to get the cache of PilotCamera
         *
         * @return
         * 默认 -1
         */
        @JvmStatic
        fun getPilotCameraCache(): Int {
            // -1 is returned until a camera is saved or after clearing, so callers must treat it
            // as unset.
            return PrivatePreferencesUtils.getInt(PILOT_CAMERA_CACHE_KEY, -1)
        }

        /**
         * to store cache of PilotCamera
         */
        @JvmStatic
        fun setPilotCameraCache(whichCamera: Int) {
            PrivatePreferencesUtils.saveInt(PILOT_CAMERA_CACHE_KEY, whichCamera)
        }

        /**
         * to clear the cache of PilotCamera
         */
        @JvmStatic
        fun clearPilotCameraCache() {
            PrivatePreferencesUtils.removeKey(PILOT_CAMERA_CACHE_KEY)
        }

        /**
         * to get the cache of beautiful filter
         */
        @JvmStatic
        fun getBeautyCache(): Boolean {
            // Beauty defaults to on when nothing is stored, so clearing re-enables it.
            return PrivatePreferencesUtils.getBoolean(BEAUTY_CACHE_KEY, true)
        }

        /**
         * to save the cache of beautiful filter
         */
        @JvmStatic
        fun setBeautyCache(isOpened: Boolean) {
            PrivatePreferencesUtils.saveBoolean(BEAUTY_CACHE_KEY, isOpened)
        }

        /**
         * to clear the cache of beautiful filter
         */
        @JvmStatic
        fun clearBeautyCache() {
            PrivatePreferencesUtils.removeKey(BEAUTY_CACHE_KEY)
        }

        /**
         * to get mirror cache
         */
        @JvmStatic
        fun getMirrorCache(): Boolean {
            // Mirror defaults to off when nothing is stored, so clearing turns it off.
            return PrivatePreferencesUtils.getBoolean(MIRROR_CACHE_KEY, false)
        }

        /**
         * to save mirror cache
         */
        @JvmStatic
        fun setMirrorCache(isOpened: Boolean) {
            PrivatePreferencesUtils.saveBoolean(MIRROR_CACHE_KEY, isOpened)
        }

        /**
         * to clear mirror cache
         */
        @JvmStatic
        fun clearMirrorCache() {
            PrivatePreferencesUtils.removeKey(MIRROR_CACHE_KEY)
        }

        private const val LIKE_CACHE_KEY = "LIKE_CACHE_KEY"

        /**
         * Counts a like the server did not take (it failed while the network was up), so it can be
         * sent again later.
         */
        @JvmStatic
        fun cacheLike() {
            PrivatePreferencesUtils.saveInt(LIKE_CACHE_KEY, PrivatePreferencesUtils.getInt(LIKE_CACHE_KEY, 0) + 1)
        }
    }




}
