/*
 * Shows a red-packet or advertising pop-up on the tribe detail page, choosing one of three layouts
 * from the contents of an OperationsBean. newInstance picks the dialog type, stores the
 * backgrounds and the bean on a new fragment, and onCreateView then builds the matching layout.
 * Clicks either jump to an action URI or request packet data. After that request succeeds, a new
 * dialog is built from the same bean with the packet data filled in, and the current one is
 * dismissed. Pending requests live in a CompositeSubscription that is cleared on dismiss. Show and
 * click events go to TribeActionLogReporter, together with any extra parameters passed to
 * setLogJsonParams.
 */
package com.dortefen.tribe.detail.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import com.dortefen.tribe.R
import com.dortefen.tribe.TribeApi
import com.dortefen.tribe.detail.entity.OperationDialogEnum
import com.dortefen.tribe.detail.entity.OperationsBean
import com.dortefen.tribe.platformservice.jump.PageTransferManager
import com.dortefen.tribe.utils.TribeActionLogReporter
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Handles clicks for every view it wires up; onClick tells the views apart by resource id.
 */
class OperationsDialogFragment : DialogFragment(),
    View.OnClickListener {

    companion object {

        /**
         * Returns null when the bean maps to no dialog type, or when the type's background is
         * missing; callers must check the result before showing it.
         */
        @JvmStatic
        fun newInstance(
            operationsBean: OperationsBean?,
            openDrawable: Drawable? = null,
            closeDrawable: Drawable? = null
        ): OperationsDialogFragment? {
            // A non-null type implies operationsBean and its data are non-null, so the later !!
            // cannot fail here.
            val operationType = getOperationType(operationsBean) ?: return null
            // The open and close layouts both need a background drawable. The advert layout loads
            // its own picture, so it needs neither.
            if (operationType == OperationDialogEnum.RedOpen && openDrawable == null)
                return null
            if (operationType == OperationDialogEnum.RedClose && closeDrawable == null)
                return null
            val f = OperationsDialogFragment()
            f.setDialogType(operationType)
            f.setBackDrawable(openDrawable, closeDrawable)
            f.setOperationsBean(operationsBean!!)
            return f
        }

        /**
         * Packet data is checked first, so a bean whose type is "redPacket" but that already
         * carries hongbaoData maps to RedOpen, not RedClose. Any other type string, or null data,
         * yields null.
         */
        private fun getOperationType(mOperationsBean: OperationsBean?): OperationDialogEnum? {
            if (mOperationsBean?.data != null) {
                if (mOperationsBean.hongbaoData != null) {
                    return OperationDialogEnum.RedOpen
                } else if (mOperationsBean.data.type == "advert") {
                    return OperationDialogEnum.RedAdvert
                } else if (mOperationsBean.data.type == "redPacket") {
                    return OperationDialogEnum.RedClose
                }
            }
            return null
        }
    }

    /**
     * Set only through newInstance; if it is null, onCreateView returns no view.
     */
    private var operationDialogEnum: OperationDialogEnum? = null
    private lateinit var mOperationsBean: OperationsBean
    private var openDialogBackDrawable: Drawable? = null
    private var closeDialogBackDrawable: Drawable? = null
    /**
     * Created in onCreate, so openHongbao must not run before the fragment is created.
     */
    private lateinit var mCompositeSubscription: CompositeSubscription
    /**
     * Set by initHongbaoClose so that a failed packet request can write its error into the close
     * layout's description text.
     */
    private var mHongbaoCloseContent: TextView? = null
    /**
     * Passed unchanged to every action log entry; it may stay null if the caller never sets it.
     */
    private var logJsonParams: MutableMap<String, String>? = null

    fun setLogJsonParams(logJsonParams: MutableMap<String, String>?) {
        this.logJsonParams = logJsonParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCompositeSubscription = CompositeSubscription()
    }

    /**
     * Makes the window background transparent so that only the inflated layout's own background
     * and corners show. A tap outside or the back key dismisses the dialog.
     */
    override fun onStart() {
        super.onStart()
        isCancelable = true
        dialog!!.setCanceledOnTouchOutside(true)
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Each branch inflates a different layout and wires the click listeners that onClick expects
     * for that layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var contentView: View? = null
        operationDialogEnum?.let {
            contentView = when (it) {
                OperationDialogEnum.RedOpen -> {
                    initHongbaoOpen(inflater, container)
                }
                OperationDialogEnum.RedAdvert -> {
                    initHongbaoAdvert(inflater, container)
                }
                OperationDialogEnum.RedClose -> {
                    initHongbaoClose(inflater, container)
                }
                else -> null
            }
        }
        return contentView
    }

    /**
     * The cancel id appears in all three layouts, so closing works the same way whatever the
     * dialog type.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tribe_detail_float_cancel) {
            dismiss()
        } else if (v.id == R.id.tribe_detail_operation_group || v.id == R.id.tribe_detail_operation_join) {
            // Both the whole advert card and its join button lead to the same action URI, and only
            // these clicks are logged as "click".
            PageTransferManager.jump(context, Uri.parse(mOperationsBean.data.content?.action))
            writeActionLog("tribeoperateframe","click")
            dismiss()
        } else if (v.id == R.id.tribe_detail_hongbao_close_bt) {
            // Does not dismiss here; the dialog stays open until the request succeeds, and on
            // failure it shows an error text instead.
            openHongbao(mOperationsBean.data.content?.openUrl)
        } else if (v.id == R.id.tribe_detail_hongbao_open_tip) {
            PageTransferManager.jump(context, Uri.parse("wbmain://jump/core/withdraw?needLogin=true&params=%7B%7D"))
            dismiss()
        } else if (v.id == R.id.tribe_detail_hongbao_open_bt) {
            PageTransferManager.jump(context, Uri.parse(mOperationsBean.data.content?.action))
            dismiss()
        }
    }

    /**
     * Clearing unsubscribes any packet request still in flight, so its onNext cannot show a
     * follow-up dialog after this one has closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mCompositeSubscription.clear()
    }

    /**
     * Fetched on the io scheduler and delivered on the main thread, because the callbacks change
     * views and fragments.
     */
    private fun openHongbao(url: String?) {
        mCompositeSubscription.add(TribeApi.rxGetTribeDetailHongbao(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<OperationsBean>() {
                override fun onCompleted() {

                }

                override fun onNext(operationsBean: OperationsBean) {
                    // Puts the response's packet data into the existing bean, keeping its content
                    // and bizType. With non-null hongbaoData, newInstance picks RedOpen. With null
                    // hongbaoData and type "redPacket", it picks RedClose again.
                    mOperationsBean.hongbaoData = operationsBean.hongbaoData
                    // If newInstance returns null, for example because no open background was
                    // given, nothing new is shown, but this dialog is still dismissed.
                    newInstance(mOperationsBean, openDialogBackDrawable, closeDialogBackDrawable)?.let {
                        it.show(activity!!.supportFragmentManager, "operationDialog")
                    }
                    dismiss()
                }

                // Only the text changes; the close dialog stays open, so the user can tap the
                // button again to retry.
                override fun onError(e: Throwable) {
                    mHongbaoCloseContent?.let {
                        it.text = "网络异常，请稍后再试"
                    }

                }
            }))

        // Logged right after the request is subscribed, without waiting for its result; other
        // bizType values log nothing.
        if (mOperationsBean.data.bizType == "expertFirstRedPacket") {
            writeActionLog("tribesmallreward","click")
        } else if (mOperationsBean.data.bizType == "expertEveryMonthRedPacket") {
            writeActionLog("tribebigreward","click")
        }
    }

    private fun setBackDrawable(openDrawable: Drawable?, closeDrawable: Drawable?) {
        openDialogBackDrawable = openDrawable
        closeDialogBackDrawable = closeDrawable
    }

    private fun setDialogType(operationDialogEnum: OperationDialogEnum) {
        this.operationDialogEnum = operationDialogEnum
    }

    private fun setOperationsBean(operationsBean: OperationsBean) {
        this.mOperationsBean = operationsBean
    }

    private fun initHongbaoOpen(inflater: LayoutInflater, container: ViewGroup?): View? {
        val contentView = inflater.inflate(R.layout.tribe_detail_operation_hongbao_open, container, false)
        val dialogBackDrawable: View? = contentView?.findViewById(R.id.tribe_detail_float)
        val tribe_detail_hongbao_open_title: TextView? = contentView?.findViewById(R.id.tribe_detail_hongbao_open_title)
        val tribe_detail_hongbao_open_tip: TextView? = contentView?.findViewById(R.id.tribe_detail_hongbao_open_tip)
        val tribe_detail_hongbao_open_no_money: TextView? = contentView?.findViewById(R.id.tribe_detail_hongbao_open_no_money)
        val tribe_detail_hongbao_open_money: LinearLayout? = contentView?.findViewById(R.id.tribe_detail_hongbao_open_money)
        val tribe_detail_hongbao_open_bt: TextView? = contentView?.findViewById(R.id.tribe_detail_hongbao_open_bt)
        val dialogCancelButton: Button? = contentView?.findViewById(R.id.tribe_detail_float_cancel)

        // 初始化背景--红包版
        dialogBackDrawable?.setBackground(openDialogBackDrawable)
        // 初始化内容--红包版
        // 标题
        tribe_detail_hongbao_open_title?.text = mOperationsBean.data.content.title
        // 按钮文字
        tribe_detail_hongbao_open_bt?.text = mOperationsBean.data.content.btn2Text
        // 操作按钮
        tribe_detail_hongbao_open_bt?.setOnClickListener(this)
        // 关闭按钮
        dialogCancelButton?.setOnClickListener(this)
        // 红包金额提现部分
        if ("0" == mOperationsBean.hongbaoData?.money) {
            // Reached only when money equals the exact string "0". The amount and withdraw tip are
            // hidden, and the tip gets no click listener, so the withdraw jump is not offered.
            tribe_detail_hongbao_open_tip?.visibility = View.INVISIBLE
            tribe_detail_hongbao_open_no_money?.visibility = View.VISIBLE
            tribe_detail_hongbao_open_money?.visibility = View.INVISIBLE
        } else {
            tribe_detail_hongbao_open_tip?.visibility = View.VISIBLE
            tribe_detail_hongbao_open_money?.visibility = View.VISIBLE
            tribe_detail_hongbao_open_no_money?.visibility = View.INVISIBLE
            tribe_detail_hongbao_open_tip?.setOnClickListener(this)
            val hongbao_money: TextView? = tribe_detail_hongbao_open_money?.findViewById(R.id.hongbao_money)
            // For money "12.5", the text is "￥12.5". The span covers index 0 to 1, so only the
            // currency sign is drawn at 30dp and the digits keep the view's own size.
            val needText = "￥" + mOperationsBean.hongbaoData.money
            var builder: SpannableString = SpannableString(needText)
            builder.setSpan(AbsoluteSizeSpan(30, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            hongbao_money?.text = builder
            hongbao_money?.let {
                // Uniform auto-sizing shrinks the amount to fit the view, so a long amount is not
                // cut off.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(hongbao_money, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            }
        }
        return contentView
    }

    private fun initHongbaoClose(inflater: LayoutInflater, container: ViewGroup?): View? {
        val contentView = inflater.inflate(R.layout.tribe_detail_operation_hongbao_close, container, false)
        val dialogBackDrawable: View? = contentView?.findViewById(R.id.tribe_detail_float)
        val tribe_detail_hongbao_close_bt: TextView? = contentView?.findViewById(R.id.tribe_detail_hongbao_close_bt)
        val operation_hongbao_close_title: TextView? =
            contentView?.findViewById(R.id.operation_hongbao_close_title)
        val operation_hongbao_close_content: TextView? =
            contentView?.findViewById(R.id.operation_hongbao_close_content)
        val dialogCancelButton: Button? = contentView.findViewById(R.id.tribe_detail_float_cancel)
        // 初始化背景
        dialogBackDrawable?.setBackground(closeDialogBackDrawable)
        // 初始化内容
        // 标题
        operation_hongbao_close_title?.text = mOperationsBean.data.content.title
        // 提示
        operation_hongbao_close_content?.text = mOperationsBean.data.content.desc
        // 开红包按钮
        tribe_detail_hongbao_close_bt?.text = mOperationsBean.data.content.btn1Text
        // A tap starts openHongbao with the content's openUrl instead of jumping straight to a
        // page.
        tribe_detail_hongbao_close_bt?.setOnClickListener(this)
        // 关闭按钮
        dialogCancelButton?.setOnClickListener(this)
        // 请求失败时在此显示错误提示
        mHongbaoCloseContent = operation_hongbao_close_content
        // Logs "show" while the view is built, so each inflation of the close layout counts as one
        // show event.
        if (mOperationsBean.data.bizType == "expertFirstRedPacket") {
            writeActionLog("tribesmallreward","show")
        } else if (mOperationsBean.data.bizType == "expertEveryMonthRedPacket") {
            writeActionLog("tribebigreward","show")
        }
        return contentView
    }

    private fun initHongbaoAdvert(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Unlike the other two layouts, this one is inflated with attachToRoot set to true.
        val operationDialog: View = inflater.inflate(R.layout.tribe_detail_operation, container, true)
        val dialogGroup: RelativeLayout? = operationDialog.findViewById(R.id.tribe_detail_operation_group)
        val dialogJoin: TextView? = operationDialog.findViewById(R.id.tribe_detail_operation_join)
        val dialogBackground: WubaDraweeView? = operationDialog.findViewById(R.id.operation_background)
        val dialogTitle: TextView? = operationDialog.findViewById(R.id.operation_title)
        val dialogContent: TextView? = operationDialog.findViewById(R.id.operation_hongbao_close_content)
        val dialogCancelButton: Button? = operationDialog.findViewById(R.id.tribe_detail_float_cancel)

        // The cast assumes the join button's background is a GradientDrawable; setColors then
        // replaces its gradient colours in place.
        val drawable: GradientDrawable? = dialogJoin?.background as GradientDrawable?
        dialogJoin?.setOnClickListener(this)
        dialogGroup?.setOnClickListener(this)
        dialogCancelButton?.setOnClickListener(this)

        // The server colours are used when they parse; otherwise the default yellow pair is used,
        // drawn left to right.
        drawable?.setColors(getIntArrayColors(mOperationsBean.data.content?.btnBgColor, arrayOf("#fce21b", "#ffce06")))
        drawable?.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        dialogJoin?.background = drawable
        dialogJoin?.setTextColor(getColor(mOperationsBean.data.content?.btnTextColor, "#000000"))
        dialogTitle?.text = mOperationsBean.data.content?.title
        dialogContent?.text = mOperationsBean.data.content?.desc
        dialogBackground?.setImageURL(mOperationsBean.data.content?.pic)
        writeActionLog("tribeoperateframe","show")
        return operationDialog
    }

    /**
     * Builds two gradient colours from a comma-separated string, keeping each default until a
     * parsed value replaces it.
     */
    private fun getIntArrayColors(
        color: String?,
        defaultArray: Array<String>
    ): IntArray {
        val colors = intArrayOf(Color.parseColor(defaultArray[0]), Color.parseColor(defaultArray[1]))
        // For "#ff0000,zz,#00ff00", take(2) keeps "#ff0000" and "zz". The first becomes red, and
        // the second falls back to "#ffce06". Null input leaves both defaults.
        var index = 0
        color?.split(",")?.take(colors.size)?.forEach { oneColor ->
            colors[index] = getColor(oneColor, defaultArray[index])
            index++
        }
        return colors
    }

    /**
     * Any exception thrown by Color.parseColor, for example on a malformed string, falls back to
     * parsing defaultColor. The default must itself be valid, because it is not guarded.
     */
    private fun getColor(color: String?, defaultColor: String): Int {
        var colorInt: Int
        try {
            colorInt = Color.parseColor(color)
        } catch (e: Throwable) {
            colorInt = Color.parseColor(defaultColor)
        }
        return colorInt
    }

    /**
     * Every entry gets an empty JSON object and the fixed "tribedetail" source, and varies only by
     * page type, action and the optional parameters.
     */
    private fun writeActionLog(pageType: String, actionType: String) {
        TribeActionLogReporter.writeActionLog(
            context,
            pageType,
            actionType,
            JSONObject(),
            logJsonParams,
            "tribedetail"
        )
    }
}
