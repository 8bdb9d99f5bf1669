/*
 * Shows a full-width, bottom-anchored dialog naming a user, with report and cancel buttons
 * forwarded to an OnItemClickListener. Views are bound in onCreate, so a name set earlier is
 * stored and applied there. Every button click dismisses first, and back press also reports a
 * cancel. The action-log map is only stored and handed back.
 */
package com.dortefen.tribe.detail.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dortefen.tribe.R

class TribeDetailReplyReportDialog(context: Context) : Dialog(context, R.style.RequestDialog), View.OnClickListener {
    private var mTribeReplyReport: TextView? = null
    private var mTribeReplyCancel: TextView? = null
    private var mTribeReplyUsername: TextView? = null
    var mOnItemClickListener: OnItemClickListener? = null
    private var mUserName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tribe_detail_reply_report)

        mTribeReplyUsername = findViewById(R.id.tribedetailreply_report_uname)
        mTribeReplyReport = findViewById(R.id.tribedetailreply_report)
        mTribeReplyCancel = findViewById(R.id.tribedetailreply_report_cancel)
        mTribeReplyReport?.apply {
            setOnClickListener(this@TribeDetailReplyReportDialog)
        }
        mTribeReplyCancel?.apply {
            setOnClickListener(this@TribeDetailReplyReportDialog)
        }
        // Stretches the window to the display width in pixels and anchors it to the bottom edge.
        val params = window?.attributes
        val dm = context.resources.displayMetrics
        params?.width = dm.widthPixels
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
        // Applies a name given through setUserName before onCreate ran, when the text view did not
        // yet exist.
        mTribeReplyUsername?.text = mUserName
    }

    override fun onClick(v: View?) {
        // Dismisses before dispatching, so the listener runs with the dialog already closing.
        if (isShowing) {
            dismiss()
        }
        when (v?.id) {
            R.id.tribedetailreply_report -> mOnItemClickListener?.onReportClick()

            R.id.tribedetailreply_report_cancel -> mOnItemClickListener?.onReportCancelClick()
        }
    }


    fun setUserName(mUserName: String) {
        this.mUserName = mUserName
        // Before onCreate this view is still null, and the stored name is applied in onCreate
        // instead.
        mTribeReplyUsername?.text = this.mUserName
    }

    fun setOnItemClickListner(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onReportClick()
        fun onReportCancelClick()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back press is reported as a cancel after the default handling has run.
        mOnItemClickListener?.onReportCancelClick()
    }

    private var mActionLog:HashMap<String, String>?=null

    fun getActionLog():HashMap<String, String>?{
        return mActionLog
    }

    fun setActionLog(actionLog : HashMap<String, String>){
        mActionLog = actionLog
    }

}
