/*
 * Base view for one team entrance item in the personal center header. Child views are looked up in
 * onFinishInflate, so setTribeItemData must run after inflation or the null-safe calls skip them.
 * Each bind logs a show event, sets the title, picks a red tag or a red dot, and installs a click
 * listener. The listener hides badges that are not always shown, logs a click and jumps to the
 * entry's action.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

import org.json.JSONObject

/**
 * Description : Team entrance view
 */
abstract class HeaderTribeEnterItemView : ConstraintLayout {

    var redDot: View? = null
    var redTag: TextView? = null
    var titleText: TextView? = null

    /**
     * Read at click time to decide which badges to hide, while the listener keeps the bound
     * itemData for logging and the jump.
     */
    var mItemData: MyCenterHeaderBean.TribeEnter? = null

    /**
     * A null context fails here with NullPointerException before it reaches ConstraintLayout.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // defStyleAttr is not passed on
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleText = findViewById(R.id.header_tribe_title_text)
        redDot = findViewById(R.id.header_tribe_view_red_dot)
        redTag = findViewById(R.id.header_tribe_view_tag)
    }

    open fun setTribeItemData(itemData: MyCenterHeaderBean.TribeEnter) {
        actionLog("tribeshow", itemData.wuxianData)
        mItemData = itemData
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // 点击后，非常驻的红色标签不再显示
                if (mItemData?.superScript != null && !mItemData?.superScript!!.alwaysShow) {
                    redTag?.visibility = GONE
                }
                // 点击后，非常驻的红点不再显示
                if (mItemData?.redDot != null && !mItemData?.redDot!!.alwaysShow) {
                    redDot?.visibility = GONE
                }

                actionLog("tribeclick", itemData.wuxianData)
                // 跳转相关功能的界面
                PageTransferManager.jump(v.context, itemData.action)
            }
        })

        // 团队名称
        titleText?.text = itemData.title

        // 小红点  或者 红色标签 数据
        if (itemData.redDot != null || itemData.superScript != null) {
            // 红色标签优先级高于小红点
            if (itemData.superScript != null) {
                // 有红色标签的数据，就展示，没数据，就不展示
                redDot?.visibility = GONE
                redTag?.visibility = View.VISIBLE
                redTag?.text = itemData.superScript?.text
            } else if (itemData.redDot != null) {
                redDot?.visibility = View.VISIBLE
                redTag?.visibility = GONE
            }
        } else {
            redDot?.visibility = GONE
            redTag?.visibility = GONE
        }
    }


    /**
     * Without JSON the event is written with "-" as its value; with JSON the object goes through
     * the map-based writer under the key "json".
     */
    private fun actionLog(actionType:String, jsonObject: JSONObject?) {
        if (jsonObject == null) {
            ActionLogUtils.writeActionLog(context,
                "personalcenter",
                actionType,
                "-"
            )
            return
        }
        val map = HashMap<String, Any>()
        map["json"] = jsonObject
        ActionLogUtils.writeActionLogNCWithMap(
            context,
            "personalcenter",
            actionType,
            map
        )
    }

}
