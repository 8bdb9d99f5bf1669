/*
 * Full-screen activity for the home page second floor. It reads a SecondFloor entry from the
 * intent and hands its resource to TwoLevelLayout, which loops forever, then slides the back
 * button up before playback starts. Tapping the layout logs a click and jumps to the entry's
 * action when that action is non-empty. Resuming logs a show event and restarts playback if it was
 * running. Resource lookups go through the split install helper so that split resources resolve.
 */
package com.dortefen.homepage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.utils.StatusBarUtil
import com.dortefen.homepage.view.TwoLevelLayout
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.model.HomeConfigDataBean
import com.dortefen.utils.ScreenUtils

import kotlinx.android.synthetic.main.activity_two_level.*

class TwoLevelActivity : AppCompatActivity() {

    companion object {

        const val TWO_LEVEL_INTENT_KEY = "two_level_intent_key"
    }

    // Set when playback starts and cleared only on back press; onStop cancels playback without
    // clearing it, so onResume can restart it.
    var isLottieAnimPlaying = false
    var backAnim: ValueAnimator? = null
    var mTwoLevelData: HomeConfigDataBean.SecondFloor? = null
    var actionMapData: HashMap<String, Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(this)
        setContentView(R.layout.activity_two_level)
        // A missing extra leaves this null, and every apply block on it then does nothing,
        // including playback.
        mTwoLevelData = intent.getParcelableExtra(TWO_LEVEL_INTENT_KEY)
        // 资源类型为 "2" 时使用本地文件路径，否则使用资源地址
        mTwoLevelData?.apply {
            twoLevelLayout.setTypeAndResource(
                resourceType, if ("2" == resourceType) resourceFilePath
                else resourceUrl
            )

            twoLevelLayout.setRepeatMode(ValueAnimator.RESTART)
            twoLevelLayout.setRepeatCount(ValueAnimator.INFINITE)
        }

        ivBackToHome.setOnClickListener { onBackPressed() }
        // Animates the back button's bottom margin from -100dp to -1dp over 200 ms, moving it into
        // view; the end of the animation starts playback.
        backAnim = ValueAnimator.ofInt(
            ScreenUtils.dip2px(this, -100f),
            ScreenUtils.dip2px(this, -1f)
        )
        backAnim?.addUpdateListener {

            val layoutParams = ivBackToHome.layoutParams as RelativeLayout.LayoutParams
            val value = it.animatedValue as Int
            layoutParams.bottomMargin = value
            ivBackToHome.layoutParams = layoutParams
        }
        backAnim?.duration = 200
        backAnim?.interpolator = LinearInterpolator()
        backAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                startLottieAnim()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        // An empty or null action makes the tap do nothing, so the page stays open.
        twoLevelLayout.setOnClickListener {
            mTwoLevelData?.apply {
                if (!TextUtils.isEmpty(action)) {
                    ActionLogUtils.writeActionLogNCWithMap(
                        this@TwoLevelActivity,
                        "main",
                        "loftclick",
                        actionMapData
                    )
                    PageTransferManager.jump(this@TwoLevelActivity, Uri.parse(action))
                    finish()
                }
            }
        }

        // Built at the end of onCreate, before onResume or any tap reads it, so both log events
        // carry the ad value and the platform tag.
        actionMapData = hashMapOf<String, Any?>(
            "ad" to mTwoLevelData?.ad,
            "surroundings" to "andr"
        )
    }

    private val animRunnable = Runnable {
        backAnim?.start()
    }

    override fun onResume() {
        super.onResume()
        val layoutParams = ivBackToHome.layoutParams as RelativeLayout.LayoutParams
        // Replays the slide only while the margin is below -1dp; after one full run it sits at
        // -1dp, so later resumes go straight to the playback check.
        if (layoutParams.bottomMargin < ScreenUtils.dip2px(this, -1f)) {
            ivBackToHome.postDelayed(animRunnable, 400)
        }

        ActionLogUtils.writeActionLogNCWithMap(
            this,
            "main",
            "loftshow",
            actionMapData
        )

        if (isLottieAnimPlaying) {
            startLottieAnim()
        }
    }

    private fun startLottieAnim() {
        mTwoLevelData?.apply {
            twoLevelLayout.playAnimation()
            isLottieAnimPlaying = true
        }
    }

    override fun onBackPressed() {
        twoLevelLayout.cancelAnimation()
        isLottieAnimPlaying = false
        super.onBackPressed()
        // Uses no enter animation and the two-level out animation as the exit transition.
        overridePendingTransition(0, R.anim.activity_two_level_out)
    }

    override fun onStop() {
        super.onStop()
        if (twoLevelLayout.isAnimating()) {
            twoLevelLayout.cancelAnimation()
        }
    }

    override fun getAssets(): AssetManager {
        // Loads split resources into this activity before each lookup, so assets and resources
        // packaged in a split can be found.
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }
}
