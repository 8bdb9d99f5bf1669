/*
 * Shows a hot-launch ad screen laid out full screen. On first creation it styles the bottom area
 * and places a HotLaunchBusinessFragment into the content layout. The asset and resource getters
 * load split-installed resources first, and finishing turns off the exit animation.
 */
package com.dortefen.activity.hotlaunch

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.FragmentTransaction

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.fragment.specialcompany.SpecialCompanyViewCtrl
import com.dortefen.mainframe.R
import com.dortefen.utils.HomeTabTypeControlUtils

class HotLaunchActivity : BaseFragmentActivity() {

    private lateinit var mHotLaunchFragment: HotLaunchBusinessFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_hot_launch_ad)
        // Skipped on recreation, where the fragment manager restores the existing fragment instead
        // of adding a second one.
        if (savedInstanceState == null) {
            initBottomLogo()
            initAdUI()
        }
    }

    /**
     * 底部logo
     */
    private fun initBottomLogo() {
        val isNotifyDistribute = intent?.getBooleanExtra("is_notify_distribute", false) ?: false
        val isCurrentHomeTypeCityDomestic = HomeTabTypeControlUtils.isCurrentHomeTypeCityDomestic(this)
        // A missing extra counts as false. Only when both flags hold is the root made transparent;
        // otherwise the bottom container is transformed.
        if (isNotifyDistribute && isCurrentHomeTypeCityDomestic) {
            findViewById<LinearLayout>(R.id.launch_root_view).apply {
                setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            SpecialCompanyViewCtrl.transform(findViewById<FrameLayout>(R.id.bottom_container))
        }
    }

    private fun initAdUI() {
        mHotLaunchFragment = HotLaunchBusinessFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.content_layout, mHotLaunchFragment)
        // Allows the commit even after state has been saved, accepting that the transaction may be
        // lost.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun finish() {
        super.finish()
        // Zero resources remove the close animation.
        overridePendingTransition(0, 0)
    }

    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getAssets()
    }

    override fun getResources(): Resources {
        // Runs on every lookup, so resources from split installs stay reachable through this
        // activity.
        SplitInstallHelper.loadResources(this, super.getResources())
        return super.getResources()
    }
}
