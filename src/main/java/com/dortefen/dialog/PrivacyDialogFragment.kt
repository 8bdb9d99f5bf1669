/*
 * Shows a full-screen dialog that the back key cannot close, built from a LaunchOPDialogBean whose
 * type picks a one-button or two-button layout. newInstance stores the bean in the arguments, and
 * onCreate reads it back when the system recreates the fragment. onCreateView inflates the layout,
 * and onStart posts a step that caps the scrollable content height. Clicks go through onClick,
 * which reports confirm and cancel to the ClickCallBack, so callers must set it before any button
 * is tapped.
 */
package com.dortefen.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.baseui.WubaHandler
import com.dortefen.commons.log.LOGGER
import com.dortefen.mainframe.R
import com.dortefen.model.LaunchOPDialogBean
import com.dortefen.view.MaxHeightScrollView
import com.dortefen.views.picker.util.ScreenUtils

/**
 * @description 通用的弹框
 */
class PrivacyDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Window attributes captured in onStart; the cancel branch changes dimAmount on this object
     * and writes it back to the window.
     */
    private var mWmLp: WindowManager.LayoutParams? = null
    private var mContentView: View? = null

    /**
     * Used to post handleContentView so it runs after onStart returns rather than inside it.
     */
    private val mHandler: WubaHandler = MyHandler()
    /**
     * Must be set through setClickCallBack before OK or cancel is tapped, because onClick reads it
     * without an initialization check.
     */
    private lateinit var mClickCallBack: ClickCallBack

    /**
     * Set through newInstance, and from the arguments when the system recreates the fragment
     * (rotation, process restore).
     */
    private lateinit var mLaunchOPDialogBean: LaunchOPDialogBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Skipped when newInstance already set the bean; otherwise the bean is rebuilt from the
        // arguments, with ERROR_TYPE passed to fromBundle.
        if (!::mLaunchOPDialogBean.isInitialized && args != null) {
            mLaunchOPDialogBean = LaunchOPDialogBean.fromBundle(args, ERROR_TYPE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Consume the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // A transparent window background, plus a transparent title divider when the dialog has
        // one, so only the inflated layout shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val titleDividerId = dialog.context.resources.getIdentifier(
            "android:id/titleDivider", null, null
        )
        val divider: View? = dialog.findViewById(titleDividerId)
        divider?.setBackgroundColor(0)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Returns early when the fragment already counts as visible, so the full-screen layout and
        // content sizing run only before that.
        if (isVisible) {
            return
        }
        val d = dialog
        d!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mWmLp = d.window!!.attributes
        // Types other than the two known ones get no sizing step, which matches onCreateView
        // inflating nothing for them.
        when (mLaunchOPDialogBean.type) {
            TWO_BUTTON_TYPE, ONE_BUTTON_TYPE -> {
                mHandler.post {
                    try {
                        handleContentView()
                    } catch (throwable: Throwable) {
                        // A failure while sizing is only logged, and the panel keeps its layout's
                        // default state.
                        LOGGER.w("LaunchOPDialogFragment", throwable.message)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = null
        // Any other type leaves view null, so the dialog gets no content view.
        if (mLaunchOPDialogBean.type == ONE_BUTTON_TYPE) {
            view = initOneButtonView(inflater, container)
        } else if (mLaunchOPDialogBean.type == TWO_BUTTON_TYPE) {
            view = initTwoButtonView(inflater, container)
        }
        mContentView = view
        return view
    }

    override fun onClick(v: View) {
        val id = v.id
        if (R.id.launch_op_bt_ok == id) {
            // OK dismisses first, allowing state loss so this still works after state has been
            // saved, and then notifies the callback.
            dismissAllowingStateLoss()
            mClickCallBack.onSure()
        } else if (R.id.launch_op_bt_cancel == id) {
            // Cancel does not dismiss: it hides the panel and removes the dim, leaves the dialog
            // window in place, and then notifies onCancel.
            if (null != mContentView) {
                val launchPanel = mContentView!!.findViewById<View>(R.id.launch_panel)
                launchPanel?.visibility = View.GONE
            }
            if (mWmLp != null) {
                mWmLp!!.dimAmount = 0.0f
            }
            if (dialog != null) {
                if (dialog!!.window != null) {
                    dialog!!.window!!.attributes = mWmLp
                }
            }
            mClickCallBack.onCancel()
        } else if (R.id.launch_op_jump == id) {
            // The jump link opens wbmain with a VIEW intent, and the dialog stays open.
            val uri = Uri.parse(mLaunchOPDialogBean.wbmain)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // super.show only queues the fragment transaction, so this log records the request to
        // show.
        ActionLogUtils.writeActionLog("Notify", "show", "-", mLaunchOPDialogBean.id)
    }

    fun setClickCallBack(callBack: ClickCallBack) {
        mClickCallBack = callBack
    }

    private fun handleContentView() {
        val window = dialog!!.window!!.findViewById<View>(android.R.id.content)
        // Content height in pixels minus 251 scaled by density; for example, a 2000 px content
        // area at density 3 gives 2000 - 753 = 1247 px.
        val maxHeight = window.height - 251 * ScreenUtils.density(context)
        val launchPanel = requireView().findViewById<RelativeLayout>(R.id.launch_panel)
        // A panel hidden by cancel becomes visible again whenever this runs.
        launchPanel.visibility = View.VISIBLE
        val contentGroup: MaxHeightScrollView? = mContentView?.findViewById(R.id.content_group)
        contentGroup?.apply {
            this.setMaxHeight(maxHeight.toInt())
            this.requestLayout()
        }
    }

    private fun initOneButtonView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.launch_propaganda_dialog, container, false)
        val propagandaContent =
            view.findViewById<TextView>(R.id.propagandaContent)
        val launchOpBtOk = view.findViewById<TextView>(R.id.launch_op_bt_ok)
        val launchOpTitle =
            view.findViewById<TextView>(R.id.launch_op_dialog_title)
        val launchOpJump = view.findViewById<TextView>(R.id.launch_op_jump)

        launchOpTitle.text = mLaunchOPDialogBean.title
        propagandaContent.text = mLaunchOPDialogBean.content
        launchOpJump.text = mLaunchOPDialogBean.wbmainContent
        launchOpJump.setOnClickListener(this)
        launchOpBtOk.setOnClickListener(this)
        // The root view also routes to onClick; unless its id matches one of the handled ids, taps
        // on it do nothing.
        view.setOnClickListener(this)
        return view
    }

    private fun initTwoButtonView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Same wiring as the one-button view, plus a cancel button, using a different layout.
        val view = inflater.inflate(R.layout.launch_op_dialog, container, false)
        val launchOpDialogContent =
            view.findViewById<TextView>(R.id.launch_op_dialog_content)
        val launchOpBtOk =
            view.findViewById<TextView>(R.id.launch_op_bt_ok)
        val launchOpBtCancel = view.findViewById<TextView>(R.id.launch_op_bt_cancel)
        val launchOpDialogTitle =
            view.findViewById<TextView>(R.id.launch_op_dialog_title)
        val launchOpJump =
            view.findViewById<TextView>(R.id.launch_op_jump)

        launchOpDialogTitle.text = mLaunchOPDialogBean.title
        launchOpDialogContent.text = mLaunchOPDialogBean.content
        launchOpJump.text = mLaunchOPDialogBean.wbmainContent

        launchOpJump.setOnClickListener(this@PrivacyDialogFragment)
        launchOpBtOk.setOnClickListener(this@PrivacyDialogFragment)
        view.setOnClickListener(this@PrivacyDialogFragment)
        launchOpBtCancel.setOnClickListener(this@PrivacyDialogFragment)
        return view
    }

    private fun setOperationsBean(operationsBean: LaunchOPDialogBean) {
        mLaunchOPDialogBean = operationsBean
        // Kept in the arguments, so a fragment recreated by the system shows the same dialog.
        arguments = operationsBean.toBundle()
    }

    private class MyHandler : WubaHandler() {
        override fun isFinished(): Boolean {
            return false
        }
    }

    /**
     * Implemented by the caller: onSure follows the dismissal, and onCancel follows hiding the
     * panel while the dialog stays shown.
     */
    interface ClickCallBack {
        fun onSure()
        fun onCancel()
    }

    companion object {
        /**
         * Type values are compared as strings with LaunchOPDialogBean.type.
         */
        private const val ERROR_TYPE = "0"
        const val ONE_BUTTON_TYPE = "2"
        const val TWO_BUTTON_TYPE = "1"

        /**
         * Returns null for a null bean or for one whose type is ERROR_TYPE; any other type,
         * including unknown ones, yields a fragment that shows no content.
         */
        fun newInstance(launchOPDialogBean: LaunchOPDialogBean?): PrivacyDialogFragment? {
            var fragment: PrivacyDialogFragment? = null
            if (null == launchOPDialogBean) {
                return null
            }
            if (launchOPDialogBean.type != ERROR_TYPE) {
                fragment = PrivacyDialogFragment()
                fragment.setOperationsBean(launchOPDialogBean)
            }
            return fragment
        }
    }
}
