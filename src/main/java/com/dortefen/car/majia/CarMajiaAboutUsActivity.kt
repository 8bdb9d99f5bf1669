package com.dortefen.car.majia

import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.car.R
import com.dortefen.car.majia.utils.CarMajiaJumpUtils

class CarMajiaAboutUsActivity: BaseFragmentActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_majia_about_activity)
        val versionTv: TextView = findViewById(R.id.version_tv)
        // The version text is a literal in code, not read from the installed package.
        versionTv.text = "10.5.6"
        findViewById<View>(R.id.copyright_privacy_text).setOnClickListener(this)
        findViewById<View>(R.id.back_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.copyright_privacy_text -> {
                CarMajiaJumpUtils.jumpToPrivacyPage(this)
            }
            R.id.back_btn -> {
                finish()
            }
        }
    }

    /**
     * Both getAssets and getResources ask SplitInstallHelper to load split resources into this
     * activity's Resources on every call, before the base value is returned.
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
