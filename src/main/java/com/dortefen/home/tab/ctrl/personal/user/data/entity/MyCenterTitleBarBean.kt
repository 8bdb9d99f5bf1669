/*
 * Holds the title bar icon, its action, an optional wuxian_data object and optional red point
 * flags, built either from JSON or from a Parcel. The JSON constructor throws when icon or action
 * is empty. Only icon and action are written to a Parcel, so an instance restored from one has
 * null wuxianData and redPoint.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * @description: 我的页面title气泡
 **/
class MyCenterTitleBarBean() : Parcelable {

    var icon: String? = null
    var action: String? = null
    var wuxianData: JSONObject? = null
    var redPoint: RedPoint? = null

    /**
     * 对应 "red_point"：service_point_show、setting_point_show、
     * service_point_version、setting_point_version
     */
    data class RedPoint(
        var servicePointShow: Boolean,
        var settingPointShow: Boolean,
        var servicePointVersion: String,
        var settingPointVersion: String
    )

    constructor(jsonObject: JSONObject) : this() {
        icon = jsonObject.optString("icon")
        action = jsonObject.optString("action")
        wuxianData = jsonObject.optJSONObject("wuxian_data")
        /**
         * redPoint stays null when red_point is absent; inside it, missing flags read as false and
         * missing versions as empty strings.
         */
        jsonObject.optJSONObject("red_point")?.apply {
            val servicePointShow = this.optBoolean("service_point_show")
            val settingPointShow = this.optBoolean("setting_point_show")
            val servicePointVersion = this.optString("service_point_version")
            val settingPointVersion = this.optString("setting_point_version")
            redPoint = RedPoint(servicePointShow, settingPointShow, servicePointVersion, settingPointVersion)
        }
        /**
         * optString gives an empty string for a missing key, so this check catches absent fields
         * as well as blank ones.
         */
        if (icon.isNullOrEmpty() || action.isNullOrEmpty()) {
            throw RuntimeException("标题栏中icon或action为空！")
        }
    }

    constructor(parcel: Parcel) : this() {
        // Reads in the same order writeToParcel writes, icon then action, or the fields would
        // swap.
        icon = parcel.readString()
        action = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyCenterTitleBarBean> {
        override fun createFromParcel(parcel: Parcel): MyCenterTitleBarBean {
            return MyCenterTitleBarBean(parcel)
        }

        override fun newArray(size: Int): Array<MyCenterTitleBarBean?> {
            return arrayOfNulls(size)
        }
    }
}
