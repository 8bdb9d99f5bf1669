/*
 * Shows a launch operations dialog built from a LaunchOPDialogBean, using a one-button or
 * two-button layout picked by the bean's type. newInstance stores the bean and also writes it into
 * the arguments, so onCreate can restore it when the system rebuilds the fragment. onCreateView
 * inflates the layout, and onStart makes the window full screen and posts a task that caps the
 * scrollable content height. Every click goes through onClick: confirm dismisses and calls the
 * callback, cancel hides the panel and clears the dim, and a tap on the root brings them back.
 * Confirm and the back key both record the current time under a preference key built from the bean
 * id.
 */
package com.dortefen.dialog

import android.app.Dialog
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
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.model.LaunchOPDialogBean
import com.dortefen.utils.PrivatePreferencesUtils
import com.dortefen.view.MaxHeightScrollView
import com.dortefen.views.picker.util.ScreenUtils

class LaunchOPDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Set through newInstance, and from the arguments when the system recreates the fragment
     * (rotation, process restore).
     */
    private lateinit var mLaunchOPDialogBean: LaunchOPDialogBean
    /**
     * Window attributes captured in onStart; the cancel and root clicks change its dimAmount and
     * assign it back to the window.
     */
    private var mWmLp: WindowManager.LayoutParams? = null
    /**
     * Root view from onCreateView; null when the bean type matches neither layout.
     */
    private var mContentView: View? = null
    /**
     * Lateinit, so a confirm click before setClickCallBack has been called throws when this is
     * read.
     */
    private lateinit var mClickCallBack: ClickCallBack
    private val mHandler: WubaHandler = MyHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The check keeps a bean already set by newInstance; on recreation the field is
        // uninitialized and is rebuilt from the arguments, with ERROR_TYPE passed to fromBundle.
        if (!::mLaunchOPDialogBean.isInitialized && args != null) {
            mLaunchOPDialogBean = LaunchOPDialogBean.fromBundle(args, ERROR_TYPE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returning false leaves the key unconsumed, so the back key still closes the dialog after
        // the time is saved.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                context?.let {
                    PrivatePreferencesUtils.saveLong(
                        it,
                        "home_op_showed_time_" + mLaunchOPDialogBean.id,
                        System.currentTimeMillis()
                    )
                }
            }
            false
        }
        // A transparent window background, so only the inflated layout draws.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val context = dialog.context
        // If the platform has no titleDivider view, the lookup yields null and the recolouring is
        // skipped.
        val divierId = context.resources.getIdentifier("android:id/titleDivider", null, null)
        val divider = dialog.findViewById<View>(divierId)
        divider?.setBackgroundColor(0)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Setup below runs only when isVisible reports the fragment as not yet visible.
        if (isVisible) {
            return
        }
        // Full-screen window, so the inflated root covers the screen and taps outside the panel
        // reach the root view's click listener.
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        mWmLp = dialog!!.window!!.attributes
        if (ONE_BUTTON_TYPE == mLaunchOPDialogBean.type || TWO_BUTTON_TYPE == mLaunchOPDialogBean.type) {
            // Posted rather than run inline, so the content view's height is read later, after the
            // window has had a chance to lay out.
            mHandler.post {
                try {
                    handleContentView()
                } catch (e: Throwable) {
                    LOGGER.w("LaunchOPDialogFragment", e.message)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View?
        view = when {
            ONE_BUTTON_TYPE == mLaunchOPDialogBean.type -> {
                initOneButtonView(inflater, container)
            }
            TWO_BUTTON_TYPE == mLaunchOPDialogBean.type -> {
                initTwoButtonView(inflater, container)
            }
            else -> {
                null
            }
        }
        mContentView = view
        return view
    }

    override fun onClick(v: View) {
        when {
            R.id.launch_op_bt_ok == v.id -> {
                // Dismisses before running the callback; allowing state loss lets the click
                // succeed even after the host's state has been saved.
                dismissAllowingStateLoss()
                mClickCallBack.onSure()
                ActionLogUtils.writeActionLog("Notifyagree", "click", "-", mLaunchOPDialogBean.id)
                context?.let {
                    // For bean id "42" the key is "home_op_showed_time_42", holding the click time
                    // in milliseconds.
                    PrivatePreferencesUtils.saveLong(
                        it,
                        "home_op_showed_time_" + mLaunchOPDialogBean.id,
                        System.currentTimeMillis()
                    )
                }
            }
            R.id.launch_op_bt_cancel == v.id -> {
                // Cancel does not dismiss: the panel is hidden and the dim set to 0, while the
                // full-screen window stays in place.
                if (mContentView != null) {
                    val panelView: View? = mContentView!!.findViewById(
                        R.id.launch_panel
                    )
                    panelView?.visibility = View.GONE
                }
                mWmLp?.dimAmount = 0.0f
                // Assigning the attributes again is what applies the new dim amount to the window.
                dialog?.window?.attributes = mWmLp
                ActionLogUtils.writeActionLog(
                    "Notifydisagree",
                    "click",
                    "-",
                    mLaunchOPDialogBean.id
                )
            }
            R.id.launch_op_root_view == v.id -> {
                if (mContentView != null) {
                    val panelView: View? = mContentView!!.findViewById(
                        R.id.launch_panel
                    )
                    // Only a hidden panel is restored, along with a 0.5 dim; a tap while the panel
                    // shows does nothing.
                    if (panelView != null && panelView.visibility == View.GONE) {
                        mContentView!!.findViewById<View>(R.id.launch_panel)?.visibility = View.VISIBLE
                        mWmLp?.dimAmount = 0.5f
                        dialog?.window?.attributes = mWmLp
                    }
                }
            }
            R.id.launch_op_jump == v.id -> {
                // Opens the bean's wbmain URI while leaving the dialog open.
                PageTransferManager.jump(context, Uri.parse(mLaunchOPDialogBean.wbmain))
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Reads the bean, so show must only be called on an instance made by newInstance.
        ActionLogUtils.writeActionLog("Notify", "show", "-", mLaunchOPDialogBean.id)
    }

    fun setClickCallBack(callBack: ClickCallBack) {
        mClickCallBack = callBack
    }

    /**
     * 处理可滑动展示的最大高度
     */
    private fun handleContentView() {
        val decorView = dialog!!.window!!.findViewById<View>(android.R.id.content)
        // Example: a content height of 1920 px and a density of 3 give 1920 - 753 = 1167; toInt
        // then truncates any fraction.
        val maxHeight =
            decorView.height - 251 * ScreenUtils.density(
                context
            )
        // Needs the fragment's view; a null view throws, and onStart's catch logs it.
        val rootView = view!!
            .findViewById<RelativeLayout>(R.id.launch_panel)
        rootView.visibility = View.VISIBLE
        var contentView: MaxHeightScrollView? = null
        if (mContentView != null) {
            // The view is cast as nullable, so a layout without content_group leaves the height
            // cap unset.
            contentView = mContentView!!.findViewById<View>(R.id.content_group) as MaxHeightScrollView?
        }
        contentView?.setMaxHeight(maxHeight.toInt())
        contentView?.requestLayout()
    }

    /**
     * 初始化只有单个按钮时的显示效果
     *
     * @param inflater
     * @param container
     * @return
     */
    private fun initOneButtonView(inflater: LayoutInflater, container: ViewGroup?): View {
        val propaganda = inflater.inflate(
            R.layout.launch_propaganda_dialog, container, false
        )
        val content: TextView = propaganda.findViewById(R.id.propagandaContent)
        val ok_bt: TextView = propaganda.findViewById(R.id.launch_op_bt_ok)
        val title: TextView = propaganda.findViewById(R.id.launch_op_dialog_title)
        val jump: TextView = propaganda.findViewById(R.id.launch_op_jump)
        title.text = mLaunchOPDialogBean.title
        content.text = mLaunchOPDialogBean.content
        jump.text = mLaunchOPDialogBean.wbmainContent
        jump.setOnClickListener(this)
        ok_bt.setOnClickListener(this)
        propaganda.setOnClickListener(this)
        return propaganda
    }

    /**
     * 初始化有两个按钮时的显示效果
     *
     * @param inflater
     * @param container
     * @return
     */
    private fun initTwoButtonView(inflater: LayoutInflater, container: ViewGroup?): View {
        val propaganda = inflater.inflate(
            R.layout.launch_op_dialog, container, false
        )
        val content: TextView = propaganda.findViewById(R.id.launch_op_dialog_content)
        val ok_bt: TextView = propaganda.findViewById(R.id.launch_op_bt_ok)
        val cancel_bt: TextView = propaganda.findViewById(R.id.launch_op_bt_cancel)
        val title: TextView = propaganda.findViewById(R.id.launch_op_dialog_title)
        val jump: TextView = propaganda.findViewById(R.id.launch_op_jump)
        title.text = mLaunchOPDialogBean.title
        content.text = mLaunchOPDialogBean.content
        jump.text = mLaunchOPDialogBean.wbmainContent
        jump.setOnClickListener(this)
        ok_bt.setOnClickListener(this)
        propaganda.setOnClickListener(this)
        cancel_bt.setOnClickListener(this)
        return propaganda
    }

    /**
     * Called only from newInstance.
     */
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
     * 点击事件的callback接口
     */
    interface ClickCallBack {
        /**
         * 点击了确定的时候的回调
         */
        fun onSure()
    }

    companion object {
        const val ONE_BUTTON_TYPE = "2"
        const val TWO_BUTTON_TYPE = "1"
        private const val ERROR_TYPE = "0"
        /**
         * Returns null for a null bean or for type "0". This is where the bean is set (and kept in
         * the arguments for a recreated fragment), and every lifecycle method reads it.
         */
        fun newInstance(launchOPDialogBean: LaunchOPDialogBean?): LaunchOPDialogFragment? {
            // Created before the checks and simply discarded when null is returned.
            val intance: LaunchOPDialogFragment = LaunchOPDialogFragment()
            if (launchOPDialogBean == null) {
                return null
            } else if (ERROR_TYPE == launchOPDialogBean.type) {
                return null
            }
            intance.setOperationsBean(launchOPDialogBean)
            return intance
        }
    }
}
