/*
 * Tracks page history by registering activity lifecycle callbacks that push a PageRoute when an
 * activity is created and pop it when it is destroyed, both through the PageRouteStack singleton.
 * Each route records a scene code, worked out from push and third-party signals on the new
 * activity and from the type of the page on top of the stack before the push. It also records a
 * JumpEntity and a parameter map read from the launch intent's extras. Activities created before
 * registerPageRouteObserver runs are never pushed.
 */
package com.dortefen.route

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair

import com.dortefen.RedirectActivity
import com.dortefen.commons.log.LOGGER
import com.dortefen.hybrid.CommonWebActivity
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.rn.base.WubaRNActivity
import com.dortefen.wbpush.activity.InterceptActivity

import org.json.JSONObject

class PageRouteHistory {

    companion object {

        /**
         * Intent extra keys read by generatePageProtocol.
         */
        private const val KEY_INTENT_TRADELINE =
            "tradeline" // String
        private const val KEY_INTENT_PAGETYPE =
            "pagetype" // String
        private const val KEY_INTENT_PROTOCOL =
            "protocol" // String
        private const val KEY_INTENT_COMMON_PARAMS =
            "COMMON_PARAMS" // Hashmap<String, String>
        private const val KEY_INTENT_JUMP_IS_FINISH =
            "jump_is_finish" // Boolean
        private const val KEY_INTENT_USE_OLDPROTOCOL =
            "USE_OLDPROTOCOL" // Boolean

        fun registerPageRouteObserver(application: Application) {
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity?,
                    savedInstanceState: Bundle?
                ) {
                    activity?.let {
                        // The route is generated before pushPage, so the scene logic still sees
                        // the previous page as currPage.
                        val pageRoute = generatePageRoute(it)
                        PageRouteStack.getInstance().pushPage(pageRoute)
                    }
                }

                override fun onActivityStarted(activity: Activity?) {

                }

                override fun onActivityResumed(activity: Activity?) {

                }

                override fun onActivityPaused(activity: Activity?) {

                }

                override fun onActivityStopped(activity: Activity?) {

                }

                override fun onActivitySaveInstanceState(
                    activity: Activity?,
                    outState: Bundle?
                ) {

                }

                override fun onActivityDestroyed(activity: Activity?) {
                    // Pairs with the push in onActivityCreated by handing the destroyed activity
                    // to popPage.
                    PageRouteStack.getInstance().popPage(activity)
                }
            })
        }

        /**
         * Combines the scene code with the intent-derived JumpEntity and parameter map; both of
         * the latter are null when the intent lacks a tradeline or protocol.
         */
        private fun generatePageRoute(activity: Activity): PageRoute {
            val pageScene = generatePageScene(activity)
            val pair = generatePageProtocol(activity)
            return PageRoute(pageScene, activity, pair.first, pair.second)
        }

        // Scene codes: 0 push, 1 RN, 2 hybrid, 3 third-party app, 4 normal
        private fun generatePageScene(activity: Activity): Int {
            // The checks run in priority order: push beats third-party, which beats the previous
            // page's type. Example: a plain activity opened from a CommonWebActivity with no push
            // or referrer signals gets 2, and the same activity opened from a push gets 0.
            val histroyStack = PageRouteStack.getInstance()
            return histroyStack.currPage?.let {
                if (isFromPush(activity)) {
                    0
                } else if (isFromThirdApp(activity)) {
                    3
                } else if (it.activity is CommonWebActivity) {
                    2
                } else if (it.activity is WubaRNActivity) {
                    1
                } else {
                    4
                }
            } ?: if(isFromPush(activity)){
                0
            }else { // 如果PageHistroyStack的currPage==null，则表明是最新开启的页面
                3
            }
        }

        private fun generatePageProtocol(activity: Activity): Pair<JumpEntity?, Map<String, String?>?> {
            activity.intent?.let { intnet ->
                val tradelin = if(intnet.hasExtra(KEY_INTENT_TRADELINE)) intnet.getStringExtra(KEY_INTENT_TRADELINE) else null
                val pagetype = if(intnet.hasExtra(KEY_INTENT_PAGETYPE)) intnet.getStringExtra(KEY_INTENT_PAGETYPE) else null
                val protocol = if(intnet.hasExtra(KEY_INTENT_PROTOCOL)) intnet.getStringExtra(KEY_INTENT_PROTOCOL) else null
                val commonParams = if(intnet.hasExtra(KEY_INTENT_COMMON_PARAMS)) intnet.getSerializableExtra(KEY_INTENT_COMMON_PARAMS) as HashMap<String, String>? else null
                val finish = if(intnet.hasExtra(KEY_INTENT_JUMP_IS_FINISH))intnet.getBooleanExtra(KEY_INTENT_JUMP_IS_FINISH,false) else false
                val useOldProtocol = if(intnet.hasExtra(KEY_INTENT_USE_OLDPROTOCOL))intnet.getBooleanExtra(
                    KEY_INTENT_USE_OLDPROTOCOL,false) else false
                // Tradeline and protocol are both required; if either is missing or empty, no
                // JumpEntity is built and both values are null.
                if (tradelin.isNullOrEmpty() || protocol.isNullOrEmpty()){
                    return Pair(null, null)
                }
                val jumpEntity = JumpEntity()
                jumpEntity.tradeline = tradelin
                jumpEntity.pagetype = pagetype
                jumpEntity.params = protocol
                jumpEntity.setCommonParams(commonParams)
                jumpEntity.setFinish(finish)
                jumpEntity.setUseOldProtocol(useOldProtocol)
                // Starts empty, so a parse failure still yields a non-null map alongside the
                // entity.
                var params = emptyMap<String, String?>()
                try {
                    // Example: protocol {"a":1,"b":"x"} gives a="1" and b="x", because every value
                    // is read with optString.
                    params = jsonToMap(protocol)
                } catch (e: Exception) {
                    LOGGER.e(e)
                }
                return Pair(jumpEntity, params)
            }
            return Pair(null, null)
        }


        /**
         * An InterceptActivity always counts as a push; otherwise only the is_notify_distribute
         * extra decides.
         */
        private fun isFromPush(activity: Activity): Boolean {
            // 支持点推
            if (activity is InterceptActivity) {
                return true
            }

            // 支持大品透传
            val isFromPush = activity.intent.getBooleanExtra("is_notify_distribute", false)
            return isFromPush
        }

        /**
         * Any of three signals marks a third-party launch: being a RedirectActivity, the
         * wb_extra_third_redirect extra, or a referrer found by getActivityReferrer.
         */
        private fun isFromThirdApp(activity: Activity): Boolean {
            // 支持第三方应用跳转
            if (activity is RedirectActivity) {
                return true
            }

            // 支持第三方应用跳转
            val isThirdRedirectIntent: Boolean = activity.intent.getBooleanExtra("wb_extra_third_redirect",
                false)
            if (isThirdRedirectIntent) {
                return true
            }

            return getActivityReferrer(activity) != null
        }

        /**
         * Flattens the top-level keys of a JSON object into strings; empty input, or JSON that
         * fails to parse, yields an empty map instead of an error. Nested objects or arrays become
         * their JSON text.
         */
        private fun jsonToMap(content: String): Map<String, String> {
            val map: MutableMap<String, String> = HashMap()
            if (!TextUtils.isEmpty(content)) {
                try {
                    val jsonObject = JSONObject(content)
                    val iterator = jsonObject.keys()
                    var key: String?
                    var value: String?
                    while (iterator.hasNext()) {
                        key = iterator.next()
                        value = jsonObject.optString(key)
                        map[key] = value
                    }
                } catch (e: Exception) {
                }
            }
            return map
        }

        private fun getActivityReferrer(activity: Activity): Uri? {
            val intent: Intent = activity.intent
            val referrer = intent.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER)
            if (referrer != null) {
                return referrer
            }
            // EXTRA_REFERRER_NAME is only defined from LOLLIPOP_MR1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
                if (referrerName != null) {
                    return Uri.parse(referrerName)
                }
            }
            val reflectReferrer = getReflectReferrer(activity)
            if (!TextUtils.isEmpty(reflectReferrer) && activity.packageName != reflectReferrer) {
                return Uri.Builder().scheme("android-app").authority(
                    reflectReferrer as String).build()
            }
            return null
        }

        /**
         * Reads Activity's private mReferrer field through reflection; any failure, such as the
         * field not existing, is printed and gives null.
         */
        private fun getReflectReferrer(activity: Activity): String? {
            try {
                val activityClass = Activity::class.java
                val refererField = activityClass.getDeclaredField("mReferrer")
                refererField.isAccessible = true
                return refererField[activity] as String?
            }  catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    }

}
