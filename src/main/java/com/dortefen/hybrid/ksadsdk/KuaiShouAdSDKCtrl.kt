/*
 * Connects ad requests from a web page to the reward video SDK, which is initialized when the
 * controller is built. Parsed beans arrive on the UI thread and are either preloaded or played.
 * Loaded ads are cached by position id in mAds. Play uses the cached ad if it is enabled;
 * otherwise it preloads with shouldPlay set, so the load callback calls play again. The page
 * learns the outcome when the bean's callback runs through the stored web view with 1 or 0, and
 * the cache is cleared on destroy.
 */
package com.dortefen.hybrid.ksadsdk

import android.util.LongSparseArray

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.SdkConfig
import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.commons.log.LOGGER
import com.dortefen.mainframe.BuildConfig
import com.dortefen.commons.network.NetUtils

class KuaiShouAdSDKCtrl(delegate: CommonWebDelegate?) : RegisteredActionCtrl<KuaiShouAdSDKBean>(delegate) {

    // 快手APP ID
    private val APP_ID = "YOUR_KS_APP_ID"

    // APP名称
    private val APP_NAME = "示例应用安卓端"

    // 广告ID
    private val POS_ID = 5161000003

    // 预加载缓存实体
    private val mAds = LongSparseArray<KsRewardVideoAd?>()

    /**
     * Reset on every dispatch, so notifyJs answers through the web view of the latest request.
     */
    private var mWebView: WubaWebView? = null

    // js回调函数名：标识符，可用点号连接
    private val CALLBACK_NAME = Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$""")

    init {
        val context = delegate?.fragment?.context?.applicationContext
        val config = SdkConfig.Builder()
            .appId(APP_ID)
            .appName(APP_NAME)
            .showNotification(true)
            .debug(BuildConfig.DEBUG)
            .build()
        KsAdSDK.init(context, config)
    }

    override fun getActionParserClass(s: String?): Class<*> {
        return KuaiShouAdSDKParser::class.java
    }

    override fun dealActionInUIThread(
        adBean: KuaiShouAdSDKBean?,
        webView: WubaWebView?,
        webPageLoadCallBack: WubaWebView.WebPageLoadCallBack?
    ) {
        mWebView = webView
        adBean?.run {
            // A posId of 0 means the page sent none, because the parser's optLong defaults to 0.
            // The built-in position is used instead.
            if (posId == 0L) {
                posId = POS_ID.toLong()
            }
            if (type == KuaiShouAdSDKBean.TYPE_PLAY) {
                play(this)
            } else if (type == KuaiShouAdSDKBean.TYPE_PRELOADING) {
                preload(this, false)
            }
        }
    }

    private fun preload(bean: KuaiShouAdSDKBean, shouldPlay: Boolean) {
        val fragment = fragment()
        val context = fragment?.context?.applicationContext
        // With no network, the page is told it failed right away, for both a plain preload and a
        // load meant to play.
        if (!NetUtils.isNetworkAvailable(context)) {
            notifyJs(bean.callback, false)
            return
        }
        val scene = KsScene.Builder(bean.posId).build()
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                // A failed plain preload sends nothing. Only a load meant to play reports failure
                // to the page.
                if (shouldPlay) {
                    if (fragment()?.context != null) {
                        notifyJs(bean.callback, false)
                    }
                }
            }

            override fun onRewardVideoAdLoad(adList: List<KsRewardVideoAd>?) {
                // An empty result leaves the cache unchanged and sends no callback.
                if (adList.isNullOrEmpty()) return
                // Only the first ad is kept, and it replaces any earlier entry for this position.
                mAds.put(bean.posId, adList[0])
                if (shouldPlay) {
                    play(bean)
                }
            }
        })
    }

    private fun play(bean: KuaiShouAdSDKBean) {
        // Showing needs a live activity. Without one, nothing is loaded or reported.
        fragment()?.activity ?: return
        val ad = mAds[bean.posId]
        // On a cache miss, the ad is loaded first and the load callback returns here to show it.
        if (ad == null) {
            preload(bean, true)
            return
        }
        if (ad.isAdEnable) {
            ad.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                private var rewardVerified = false
                private var notified = false

                override fun onAdClicked() {}
                // Reports success only if the reward was verified; skipped once the activity is
                // gone or a video error has already answered.
                override fun onPageDismiss() {
                    if (notified) return
                    fragment()?.activity?.let {
                        notifyJs(bean.callback, rewardVerified)
                    }
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                    // The flag stops the later page dismiss from sending a second result.
                    notified = true
                    notifyJs(bean.callback, false)
                }

                override fun onVideoPlayEnd() {}
                override fun onVideoPlayStart() {}
                override fun onRewardVerify() {
                    rewardVerified = true
                }
            })
            ad.showRewardVideoAd(fragment()?.activity, null)
            // Each ad is shown only once. Clearing the slot makes the next play load a new ad.
            mAds.put(bean.posId, null)
        } else {
            preload(bean, true)
        }
    }

    /**
     * Sends 1 for success and 0 for failure; for example, callback app.done with success becomes
     * javascript:app.done(1).
     */
    private fun notifyJs(callback: String, success: Boolean) {
        fragment()?.activity ?: return
        if (callback.isEmpty()) {
            LOGGER.d("callback is empty")
            return
        }
        if (!CALLBACK_NAME.matches(callback)) {
            LOGGER.d("callback is not a function name")
            return
        }
        mWebView?.let { webView ->
            webView.directLoadUrl("javascript:${callback}(${if (success) 1 else 0})")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ads cached but never shown are dropped along with the controller.
        mAds.clear()
    }

}
