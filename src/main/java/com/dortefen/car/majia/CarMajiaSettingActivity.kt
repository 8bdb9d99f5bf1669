/*
 * Runs a settings screen whose buttons clear browsing footprints, clear caches, check for updates,
 * open the about page and open a feedback web page. Clearing footprints and clearing caches each
 * ask for confirmation in a CarMajiaDialog first. The footprint clear deletes rows through the
 * content resolver. The cache clear measures and deletes several caches in an RxJava pipeline,
 * then reports the freed megabytes in a toast. mCacheTv shows the cache size read in onResume and
 * is blanked when a clear finishes, and mClearCacheSubscription keeps a second clear from starting
 * while one is still running.
 */
package com.dortefen.car.majia

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.car.R
import com.dortefen.car.cache.CacheUtils
import com.dortefen.car.utils.AppUpdateTool
import com.dortefen.car.youxin.utils.StatusBarManager
import com.dortefen.commons.AppCommonInfo
import com.dortefen.commons.AppEnv
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.ImageLoaderUtils
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil
import com.dortefen.commons.toast.ShadowToast
import com.dortefen.database.client.DatabaseConstant
import com.dortefen.hybrid.WeakActivityLoginCallback
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.model.LoginSDKBean
import com.dortefen.rn.WubaRNManager
import com.dortefen.rx.utils.RxUtils
import java.io.File
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.functions.Func1

class CarMajiaSettingActivity : BaseFragmentActivity(), View.OnClickListener {

    /**
     * Assigned in initView, which onCreate calls right after setContentView, so it must not be
     * read before onCreate.
     */
    lateinit var mCacheTv: TextView
    /**
     * Holds the running cache-clear pipeline; performClearCache treats a non-null,
     * still-subscribed value as "clear in progress".
     */
    private var mClearCacheSubscription: Subscription? = null

    private val mLoginCallback =
        object : WeakActivityLoginCallback(this) {
            override fun onLogin58Finished(
                isSuccess: Boolean,
                msg: String?,
                loginSDKBean: LoginSDKBean?
            ) {
                super.onLogin58Finished(isSuccess, msg, loginSDKBean)
                if (isSuccess && loginSDKBean != null) {
                    LOGGER.d("login_sdk", "type=" + loginSDKBean.requestType)
                    this@CarMajiaSettingActivity.setResult(Activity.RESULT_OK)
                    this@CarMajiaSettingActivity.finish()
                }
            }

            override fun onOffAccountFinished(isSuccess: Boolean, msg: String?) {
                super.onOffAccountFinished(isSuccess, msg)
                LOGGER.d("login_sdk_account", "isSuccess=" + isSuccess + ", msg=" + msg)
                if (isSuccess) {
                    this@CarMajiaSettingActivity.setResult(Activity.RESULT_OK)
                    this@CarMajiaSettingActivity.finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(null)
        val statusBarManager = StatusBarManager(this)
        //设置顶部状态栏默认背景色(如果不需要修改，无需调用)
        statusBarManager.setStatusBarTint()
        //设置顶部状态栏为暗色字体(如果是浅色状态栏时需要调用，深色状态栏可以不用调用)
        statusBarManager.statusBarDarkFont(true)
        setContentView(R.layout.car_majia_setting_activity)
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.back_btn).setOnClickListener(this)
        findViewById<View>(R.id.clear_foot).setOnClickListener(this)
        findViewById<View>(R.id.clear_cache).setOnClickListener(this)
        findViewById<View>(R.id.check_update).setOnClickListener(this)
        findViewById<View>(R.id.about_us).setOnClickListener(this)
        findViewById<View>(R.id.user_callback).setOnClickListener(this)
        mCacheTv = findViewById<View>(R.id.cache_size_tv) as TextView
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the label reflects caches that grew while another screen was
        // in front.
        val cache = CacheUtils.getMajiaCacheSize(this@CarMajiaSettingActivity)
        // When the size is zero or less, the label keeps whatever text it already has, for example
        // the empty text set after a clear.
        if (cache > 0) {
            // Two decimal places, so a size of 3.456 displays as "3.46M".
            val size = String.format("%.2f", cache)
            mCacheTv.text = size + "M"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_btn -> {
                finish()
            }
            R.id.clear_foot -> {
                clearFootDialog()
            }
            R.id.clear_cache -> {
                clearCacheDialog()
            }
            R.id.check_update -> {
                AppUpdateTool.getInstance().checkUpdate(
                    this@CarMajiaSettingActivity,
                    AppCommonInfo.sChannelId, true
                )
            }
            R.id.about_us -> {
                jumpToAbout()
            }
            R.id.user_callback -> {
                jumpToUserCallback()
            }
        }
    }

    private fun jumpToUserCallback() {
        // The JSON is a page-transfer instruction that PageTransferManager interprets to open the
        // feedback web page described inside it.
        val jumpUrl =
            "{\"action\":\"pagetrans\",\"tradeline\":\"car\",\"content\":{\"pagetype\":\"common\",\"webType\":\"wkWebview\",\"action\":\"loadpage\",\"title\":\"用户反馈\",\"url\":\"https://feedback.example/home?siteId=5704&terminal=M&sourceType=escapp-esc-wd-khfw\"}}"
        PageTransferManager.jump(this@CarMajiaSettingActivity, jumpUrl)
    }

    fun jumpToAbout() {
        val intent = Intent(this, CarMajiaAboutUsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Logs that the dialog was opened, then logs separately whether the user confirmed or
     * declined; only a confirmation runs clearFoot.
     */
    fun clearFootDialog() {
        ActionLogUtils.writeActionLogNC(this, "more", "clearfootprint")
        val dialog = CarMajiaDialog(this)
        dialog.setMsg("确定清空足迹？")
        dialog.setCancelable(true)
        dialog.setOnClickListener(object : CarMajiaDialog.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.negativeButton -> {
                        ActionLogUtils.writeActionLogNC(
                            this@CarMajiaSettingActivity,
                            "more",
                            "clearfootprintno"
                        )
                    }
                    R.id.positiveButton -> {
                        clearFoot()
                        ActionLogUtils.writeActionLogNC(
                            this@CarMajiaSettingActivity,
                            "more",
                            "clearfootprintyes"
                        )
                    }
                }
                // Runs after either button, so the dialog closes whichever choice is made.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Builds three URIs under the user-action database base URI and deletes from each of them.
     */
    fun clearFoot() {
        val browseWithTag =
            Uri.withAppendedPath(
                DatabaseConstant.UserActionDB.BASE_URI,
                "recent/sift"
            )
        val browse =
            Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "browse")
        val dial =
            Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "dial")
        // A null selection and null arguments ask the provider to delete every row under that URI,
        // not a filtered subset.
        contentResolver.delete(browseWithTag, null, null)
        contentResolver.delete(browse, null, null)
        contentResolver.delete(dial, null, null)
    }

    /**
     * Same confirm flow as clearFootDialog, except that the "yes" action log is written inside
     * clearCache rather than here.
     */
    fun clearCacheDialog() {
        ActionLogUtils.writeActionLogNC(this, "more", "clearcache")
        val dialog = CarMajiaDialog(this)
        dialog.setMsg("确定清空缓存？")
        dialog.setCancelable(true)
        dialog.setOnClickListener(object : CarMajiaDialog.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.negativeButton -> {
                        ActionLogUtils.writeActionLogNC(
                            this@CarMajiaSettingActivity,
                            "more",
                            "clearcacheno"
                        )
                    }
                    R.id.positiveButton -> {
                        clearCache()
                    }
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Logs the confirmation first and then starts the clear, so the log entry is written even when
     * performClearCache returns early because a clear is already running.
     */
    private fun clearCache() {
        ActionLogUtils.writeActionLogNC(this, "more", "clearcacheyes")
        performClearCache()
    }

    @SuppressLint("RxJavaThreadError")
    private fun performClearCache() {
        // Repeated taps while a clear is running return here instead of starting a second
        // pipeline. onCompleted and onError unsubscribe, which lets a later tap start a new one.
        if (this.mClearCacheSubscription != null && !mClearCacheSubscription!!.isUnsubscribed()) {
            return
        }
        // The map step computes and deletes everything and returns the total freed. The subscriber
        // then clears the WebView cache, shows the toast and resets the label.
        this.mClearCacheSubscription = Observable.just(applicationContext as Context)// 子线程运行
                .map(object : Func1<Context, Double> {
                    override fun call(context: Context): Double {
                        var capacity: Double = 0.0
                        // 清除登录sdk日志
                        LoginClient.clearLog()
                        // 统计图片磁盘缓存大小
                        var dir = DiskCacheUtil.getDiskLruCacheDir(context)
                        // Both image directories are measured before clearDiskCaches runs;
                        // measuring afterwards would report close to zero.
                        val fresco = File(dir, "images")
                        if (fresco.exists())
                            capacity += this@CarMajiaSettingActivity.getFileSizes(fresco).toDouble()
                        val small = File(dir, "small_images")
                        if (small.exists())
                            capacity += this@CarMajiaSettingActivity.getFileSizes(small).toDouble()

                        // Converts bytes to megabytes, so 3,145,728 bytes becomes 3.0.
                        capacity /= 1024 * 1024 // 换算单位MB

                        // 清除fresco 磁盘缓存
                        FrescoWubaCore.getImagePipeline().clearDiskCaches()

                        // 清除磁盘图片缓存
                        var bytes: Double = 0.0
                        // If deleteImageCache throws, the error is only logged, bytes stays 0.0
                        // and the clear carries on with the RN bundle cache.
                        try {
                            bytes = ImageLoaderUtils.getInstance().deleteImageCache(context)
                        } catch (e: Exception) {
                            LOGGER.e("MoreMainActivity", "delete image error", e)
                        }

                        capacity += bytes

                        // 清除rn的bundle缓存，并获得清除的大小
                        capacity += WubaRNManager.getInstance().clearBundleCacheAndGetSize(context)
                        // The total is the measured image directories in megabytes, plus whatever
                        // deleteImageCache and clearBundleCacheAndGetSize return.
                        return capacity
                    }
                })
                .compose(RxUtils.ioToMain())
                .subscribe(object : Subscriber<Double>() {
                    // Receives the single total emitted by Observable.just through map.
                    override fun onNext(capacity: Double?) {
                        var cache = capacity
                        // Null or negative totals are shown as 0.00, so the toast never prints a
                        // negative size.
                        if (cache == null || cache < 0) {
                            cache = 0.0
                        }
                        // A temporary WebView is created only so that clearCache(true) can clear
                        // the shared WebView cache including disk files. It is destroyed
                        // immediately afterwards.
                        val webView = WebView(this@CarMajiaSettingActivity)
                        webView.clearCache(true) //确保能清除webview的全部缓存
                        webView.destroy()
                        // For a total of 2.5 the toast text reads "清理了2.50M的空间".
                        ShadowToast.show(
                            Toast.makeText(
                                AppEnv.mAppContext,
                                "清理了" + String.format("%.2f", cache) + "M" + "的空间",
                                Toast.LENGTH_LONG
                            )
                        )
                    }

                    // Unsubscribing marks mClearCacheSubscription as unsubscribed, so the guard in
                    // performClearCache will allow the next clear.
                    override fun onCompleted() {
                        unsubscribe()
                        mCacheTv.setText("")
                    }

                    // On failure no toast is shown, but the guard is released and the label is
                    // cleared the same way as on success.
                    override fun onError(throwable: Throwable?) {
                        unsubscribe()
                        mCacheTv.setText("")
                    }
                })
    }

    /**
     * Recursively sums the byte lengths of all files under the given directory. For example, a
     * directory holding a 100-byte file and a subdirectory with a 50-byte file returns 150.0.
     */
    private fun getFileSizes(path: File?): Double {
        if (path == null) return 0.0
        var size: Double = 0.0
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // yields 0.0. An empty directory also yields 0.0 because the loop never runs.
        val files = path.listFiles()
        if (files != null) {
            val len = files.size
            for (index in 0 until len) {
                val f = files[index]
                if (f.isDirectory) {
                    size += getFileSizes(files[index])
                } else {
                    var fileLength: Long = files[index].length()
                    size += fileLength
                }
            }
            return size
        } else {
            return 0.0
        }
    }

    /**
     * Both overrides load split resources through SplitInstallHelper on every call, before
     * returning the base assets or resources.
     */
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }
}
