/*
 * Non-cancelable transparent dialog pinned to the top end corner that shows a guide image. Tapping
 * the image dismisses it, and any dismissal calls SPUtils.setFirstPublish(context, false).
 */
package com.dortefen.tribe.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView

import com.dortefen.tribe.utils.SPUtils

class DetailEditGuideDialog(context: Context) : Dialog(context, com.dortefen.tribe.R.style.transparentDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dortefen.tribe.R.layout.dialog_detail_edit_guide)
        window?.setGravity(Gravity.END or Gravity.TOP)
        setCancelable(false)
        setOnDismissListener { SPUtils.setFirstPublish(context, false) }
        findViewById<ImageView>(com.dortefen.tribe.R.id.ivDesc).setOnClickListener { dismiss() }
    }
}
