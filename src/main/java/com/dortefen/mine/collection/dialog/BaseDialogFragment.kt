/*
 * Base for dialog fragments whose subclasses supply a layout id, read their own arguments and wire
 * up their views. In onCreate the arguments set the window gravity. onCreateView inflates the
 * subclass layout, and onViewCreated turns on cancelling by outside touch and back key before it
 * hands the root view to init. onStart makes the window background transparent and sizes the
 * window to wrap its content at that gravity. Showing goes through a guarded path that drops a
 * second dialog with the same tag and commits with state loss allowed; dismissing also allows
 * state loss, and isShowing follows show, dismiss and onDismiss.
 */
package com.dortefen.mine.collection.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.mainframe.R
import java.lang.reflect.Field

abstract class BaseDialogFragment : DialogFragment() {
    protected var mDialogClickCallback: DialogClickCallback? = null
    /**
     * Set by either onAttach. show checks the host activity only once this is true, so a first
     * show before attachment skips that check.
     */
    private var hasAttached = false
    private val TAG: String = "BaseFragmentDialog:"
    /**
     * Window gravity used by setLayoutParams. onCreate overwrites it from KEY_GRAVITY in the
     * arguments and falls back to CENTER when the key is absent.
     */
    protected var gravity: Int = CENTER
    protected var mActivity: FragmentActivity? = null
    var isShowing = false
    private lateinit var rootView: View

    companion object {
        const val TOP = Gravity.TOP
        const val BOTTOM = Gravity.BOTTOM
        const val RIGHT = Gravity.END
        const val LEFT = Gravity.START
        const val CENTER = Gravity.CENTER
        const val KEY_GRAVITY = "gravity"
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hasAttached = true
        // The cast requires the host to be a FragmentActivity; the null check then rejects a null
        // host.
        mActivity = activity as FragmentActivity?
        this.mActivity ?: throw IllegalArgumentException("弹窗只能在FragmentActivity内展示!")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hasAttached = true
        mActivity = context as FragmentActivity?
        mActivity ?: throw IllegalArgumentException("弹窗只能在FragmentActivity内展示!")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initArguments runs only when arguments were set, so a subclass created without them
        // keeps its field defaults.
        arguments?.let {
            gravity = it.getInt(KEY_GRAVITY, CENTER)
            initArguments(it)
        }
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.NoticeDialogStyle)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. ColorDrawable(0) is fully transparent, so only the
        // inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        setLayoutParams()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (getLayoutID() == View.NO_ID || getLayoutID() == 0) return container
        initInOutAnimation()
        rootView = inflater.inflate(getLayoutID(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both cancel modes are switched on here. A subclass that wants them off must call the
        // setters from init, which runs afterwards.
        setCanceledOnTouchOutside(true)
        setCanceledOnBackKeyClicked(true)
        init(rootView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    protected abstract fun initArguments(arguments: Bundle)
    /**
     * 获取内容区域的布局文件id
     */
    @LayoutRes
    abstract fun getLayoutID(): Int

    /**
     * 初始化dialog view布局的控件和事件
     */
    abstract fun init(view: View)


    fun show(fragmentActivity: FragmentActivity?, tag: String?) {
        if (fragmentActivity == null || fragmentActivity.isFinishing) return

        val supportFragmentManager = fragmentActivity.supportFragmentManager
        show(supportFragmentManager, tag)
    }

    /**
     * 显示弹窗
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // While hasAttached is false the fragment was never attached, so the finishing check
            // is skipped on the first show.
            if (hasAttached && (mActivity == null || mActivity!!.isFinishing)) {
                return
            }
            isShowing = true
            showDialogFixed(manager, tag)

        } catch (e: Exception) {
            LOGGER.e("${TAG}显示弹窗异常-show:" + javaClass.simpleName)
            e.printStackTrace()
        }
    }

    /**
     * 显示弹窗兼容处理
     */
    private fun showDialogFixed(manager: FragmentManager, tag: String?) {
        // A fragment already registered under this tag counts as a dialog on screen. For example,
        // a double tap commits only the first dialog.
        val fragment: Fragment? = manager.findFragmentByTag(tag)
        if (fragment != null) {
            LOGGER.e("重复点击 只展示一个弹窗")
            return
        }
        // Searches the fields declared on the runtime class itself by name and writes the flag
        // when one is found. Lookup and access errors are only logged.
        val c: Class<*> = javaClass

        try {
            var exists = false
            for (field in c.declaredFields) {
                if (field != null && "mDismissed" == field.name) {
                    exists = true
                    break
                }
            }

            if (exists) {
                val dismissField: Field =
                    c.getDeclaredField("mDismissed")
                dismissField.isAccessible = true
                dismissField.set(this, false)
            }
        } catch (e: NoSuchFieldException) {
            LOGGER.e("$TAG$e")
        } catch (e: IllegalAccessException) {
            LOGGER.e("$TAG$e")
        }

        try {
            var exists = false
            for (field in c.declaredFields) {
                if (field != null && "mShownByMe" == field.name) {
                    exists = true
                    break
                }
            }

            if (exists) {
                val shownField: Field =
                    c.getDeclaredField("mShownByMe")
                shownField.isAccessible = true
                shownField.set(this, true)
            }
        } catch (e: NoSuchFieldException) {
            LOGGER.e("$TAG$e")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            LOGGER.e("$TAG$e")
            e.printStackTrace()
        }

        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Allowing state loss avoids an exception when state is already saved, but the add can be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏弹窗
     */
    override fun dismiss() {
        try {
            // Nothing is dismissed while the host is null or finishing, and isShowing stays
            // unchanged in that case.
            if (mActivity == null || mActivity!!.isFinishing) {
                return
            }
            // Allowing state loss lets dismiss run after onSaveInstanceState without throwing.
            super.dismissAllowingStateLoss()
            isShowing = false
        } catch (e: Exception) {
            LOGGER.e("${TAG}隐藏弹窗异常-dismiss:" + javaClass.simpleName)
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Also catches a cancel by outside touch or back key, which closes the dialog without
        // going through dismiss() above.
        isShowing = false
    }

    /**
     * 添加弹窗的宽高以及位置
     */
    fun setLayoutParams() {
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        if (params != null) {
            // Both dimensions wrap the content, so the layout's own size decides the dialog size.
            // Assigning the attributes back applies the change.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = gravity
            dialog?.window?.attributes = params
        }
    }

    /**
     * dialog进入退出时的动画效果
     */
    protected fun initInOutAnimation() {
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        // Sets the enter and exit animation style on the window attributes. Does nothing while no
        // dialog window exists.
        params?.windowAnimations = R.style.userinfo_dialog_animation
    }

    /**
     * 设置点击外部取消弹窗
     */
    fun setCanceledOnTouchOutside(canceled: Boolean) {
        // Does nothing before the dialog exists. setCancelable also governs the back key, which
        // gets its own listener separately.
        if (dialog == null) {
            return
        }
        dialog?.setCancelable(canceled)
        dialog?.setCanceledOnTouchOutside(canceled)
    }

    /**
     * 设置点击返回键取消弹窗
     */
    fun setCanceledOnBackKeyClicked(canceled: Boolean) {
        if (dialog == null) {
            return
        }
        // Returning true consumes the key. With canceled false a back press is swallowed and the
        // dialog stays open; with canceled true the listener returns false, so normal back
        // handling cancels the dialog.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !canceled
        })
    }

    /**
     * Returns this so the call can be chained after getInstance and before show.
     */
    fun setDialogClickCallback(dialogClickCallback: DialogClickCallback?): BaseDialogFragment {
        mDialogClickCallback = dialogClickCallback
        return this
    }

    /**
     * The buttons in the subclasses pass no argument, so implementations receive the default empty
     * string.
     */
    interface DialogClickCallback {
        fun onCancel(bean: Any? = "")
        fun onConfirm(bean: Any? = "")
    }
}
