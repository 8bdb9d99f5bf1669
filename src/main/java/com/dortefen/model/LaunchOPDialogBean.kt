/*
 * Carries an operation dialog's data and round-trips it through a Bundle under fixed string keys,
 * so toBundle and fromBundle must use the same key names. Only type is in the constructor, so the
 * generated equals and hashCode compare type alone.
 */
package com.dortefen.model

import android.os.Bundle
import com.dortefen.commons.entity.BaseType

/**
 * 弹窗运营数据
 */
data class LaunchOPDialogBean(var type: String) : BaseType {
    var id: String? = null
    var showType: String? = null
    var title: String? = null
    var content: String? = null
    var wbmainContent: String? = null
    var wbmain: String? = null

    /** The fields as a dialog fragment's arguments, which [fromBundle] reads back when the system recreates it. */
    fun toBundle(): Bundle = Bundle().apply {
        putString("type", type)
        putString("id", id)
        putString("showType", showType)
        putString("title", title)
        putString("content", content)
        putString("wbmainContent", wbmainContent)
        putString("wbmain", wbmain)
    }

    companion object {
        /**
         * A missing or null type falls back to defaultType; other absent keys leave their fields
         * null.
         */
        fun fromBundle(args: Bundle, defaultType: String): LaunchOPDialogBean =
            LaunchOPDialogBean(args.getString("type", defaultType)).apply {
                id = args.getString("id")
                showType = args.getString("showType")
                title = args.getString("title")
                content = args.getString("content")
                wbmainContent = args.getString("wbmainContent")
                wbmain = args.getString("wbmain")
            }
    }
}
