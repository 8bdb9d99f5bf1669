/*
 * Extends CarWebFragment with its own layout, reloads the page when the login state changed while
 * the fragment was away, and wires a settings button in the title bar to open
 * CarMajiaSettingActivity. mIsLogIn holds the last login state seen, taken in onCreate and
 * refreshed on each resume.
 */
package com.dortefen.car.majia

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.dortefen.car.R
import com.dortefen.car.fragment.CarWebFragment
import com.dortefen.loginsdk.external.LoginClient

class CarMajiaWebFragment: CarWebFragment(), View.OnClickListener {
    private var mIsLogIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsLogIn = LoginClient.isLogin()
    }

    override fun getLayout(): Int {
        return R.layout.car_majia_web_common_fragment_layout
    }

    override fun onResume() {
        super.onResume()
        // Comparing with the snapshot means a login or logout on another screen triggers exactly
        // one reload on return; unchanged state never reloads.
        if (mIsLogIn != LoginClient.isLogin()) {
            // 登录状态变化时重新加载页面
            tryToLoadUrl()
        }
        // Refreshed after the comparison so the next resume compares against the state that is now
        // current.
        mIsLogIn = LoginClient.isLogin()
    }

    override fun initTitle(view: View?) {
        super.initTitle(view)
        if (view != null) {
            val setting =
                view.findViewById<ImageButton>(R.id.title_right_setting)
            // If the title view has no such button, the safe call skips wiring and nothing
            // happens.
            setting?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(
                            activity,
                            CarMajiaSettingActivity::class.java
                        )
                        startActivity(intent)
                    }
                })
        }
    }
}
