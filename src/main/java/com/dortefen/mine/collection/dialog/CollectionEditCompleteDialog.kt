/*
 * Bottom-aligned dialog that asks whether to save the current edits. The title and BOTTOM gravity
 * travel through the arguments to the base class, and init shows the title and connects the two
 * buttons to the callback.
 */
package com.dortefen.mine.collection.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dortefen.mainframe.R

class CollectionEditCompleteDialog : BaseDialogFragment() {
    private var titleText: String = ""

    companion object {
        const val KEY_TITLE_TEXT = "key_title_text"
        /**
         * A null title falls back to the save prompt in initArguments, while the default empty
         * string is stored as is and leaves the title blank.
         */
        fun getInstance(titleText: String? = ""): CollectionEditCompleteDialog {
            val dialog = CollectionEditCompleteDialog()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE_TEXT, titleText)
            bundle.putInt(KEY_GRAVITY, BOTTOM)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.collection_edit_complete_dialog
    }

    override fun initArguments(arguments: Bundle) {
        titleText = arguments.getString(KEY_TITLE_TEXT, "您是否保存当前操作？")
    }

    override fun init(view: View) {
        initUI()
        initListener()
    }

    private fun initListener() {

        // The left button reports cancel and the right reports confirm. Both then close the dialog
        // through the base dismiss, which skips closing if the host is finishing.
        requireView().findViewById<TextView>(R.id.left_text).setOnClickListener {
            mDialogClickCallback?.onCancel()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.right_text).setOnClickListener {
            mDialogClickCallback?.onConfirm()
            dismiss()
        }

    }

    private fun initUI() {
        requireView().findViewById<TextView>(R.id.dialog_title_text).text = titleText
    }
}
