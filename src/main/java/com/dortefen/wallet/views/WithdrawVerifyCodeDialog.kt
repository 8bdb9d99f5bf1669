/*
 * A withdrawal confirmation dialog that shows account details from the WithdrawResult argument,
 * takes a verification code and runs a per-second resend countdown on the send button. Button taps
 * go to the host through the nested OnClickListener; the dialog sends nothing itself, and the host
 * reports back through verifyCodeSendFinish or showErrorMessage. The countdown is a chain of
 * delayed messages with what = 1 on mHander, each tick scheduling the next while overTime stays
 * above zero, and the chain is cleared on dismiss and when the view is destroyed.
 */
package com.dortefen.wallet.views

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.model.WithdrawResultBean.WithdrawResult

class WithdrawVerifyCodeDialog : DialogFragment(), View.OnClickListener {

    /**
     * Ticks are handled by handleMessage; only what = 1 is used, which lets removeMessages(1) stop
     * the countdown.
     */
    private val mHander: Handler = Handler(Handler.Callback { msg -> handleMessage(msg) })
    /**
     * Seconds left on the resend countdown; while above zero, taps on the send button are ignored.
     */
    private var overTime = 0
    /**
     * Kept so that a later onCreateView call on the same instance returns the view already
     * inflated.
     */
    private var contentView: View? = null
    var balanceId: String? = null
    private var withdrawResult: WithdrawResult? = null
    var onClickListener: OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values come from the arguments Bundle, so the host must put them under
        // KEY_BALANCE_ID and KEY_WITHDRAW_RESULT before showing; missing keys leave them null.
        balanceId = arguments?.getString(KEY_BALANCE_ID)
        withdrawResult = arguments?.getParcelable<WithdrawResult>(KEY_WITHDRAW_RESULT)
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_DayNight_Dialog_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.wallet_withdraw_dialog, container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout()
    }

    private fun initLayout() {
        requireView().findViewById<EditText?>(R.id.phoneNumberText)?.apply {
            setText(withdrawResult?.phone)
        }
        withdrawResult?.apply {
            // The nickname view keeps its layout text when the name is null or empty.
            if (nickName != null && nickName!!.isNotEmpty()) {
                requireView().findViewById<TextView?>(R.id.wechatNickName)?.apply {
                    setText(nickName)
                }
            }
        }
        requireView().findViewById<WubaDraweeView?>(R.id.wechatIcon)?.apply {
            setImageURL(withdrawResult?.face)
        }
        requireView().findViewById<Button?>(R.id.verifyCodeStatusText)?.apply {
            setText(R.string.withdraw_verify_code_dialog_verify_send)
        }
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<Button?>(R.id.negativeButton)?.apply {
            setOnClickListener(this@WithdrawVerifyCodeDialog)
        }
        requireView().findViewById<Button?>(R.id.positiveButton)?.apply {
            setOnClickListener(this@WithdrawVerifyCodeDialog)
        }
        requireView().findViewById<Button?>(R.id.verifyCodeStatusText)?.apply {
            setOnClickListener(this@WithdrawVerifyCodeDialog)
        }
        requireView().findViewById<Button?>(R.id.wechatChangeAccountBtn)?.apply {
            setOnClickListener(this@WithdrawVerifyCodeDialog)
        }
        withdrawResult?.apply {
            // Resumes the countdown for a code the WithdrawResult marks as already sent
            // (hasSendCode 1) with seconds still left.
            if (hasSendCode == 1 && codeTime > 0) {
                startVerifyCodeCountdown(codeTime)
            }
        }
    }

    private fun handleMessage(msg: Message?): Boolean {
        // One tick: from overTime 3 the button shows 2s, then 1s, and at 0 the send label returns
        // and no further tick is scheduled. The requireView calls here are why pending ticks are
        // removed in onDestroyView.
        if (msg?.what == 1) {
            overTime--
            if (overTime > 0) {
                requireView().findViewById<Button?>(R.id.verifyCodeStatusText)?.apply {
                    setText("${overTime}s")
                }
                mHander.sendEmptyMessageDelayed(1, 1000)
            } else {
                requireView().findViewById<Button?>(R.id.verifyCodeStatusText)?.apply {
                    setText(R.string.withdraw_verify_code_dialog_verify_send)
                }
            }
        }
        return true
    }

    private fun startVerifyCodeCountdown(time: Int) {
        if (time <= 0) return
        overTime = time
        requireView().findViewById<Button?>(R.id.verifyCodeStatusText)?.apply {
            setText("${overTime}s")
        }
        // Clearing pending ticks first keeps a restart from running two chains, which would count
        // down twice per second.
        mHander.removeMessages(1)
        mHander.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * Called by the host after a code is sent: clears any error and restarts the countdown from
     * second; a null second clears only the error. Like showErrorMessage, it needs the view to
     * exist.
     */
    fun verifyCodeSendFinish(second: Int?) {
        requireView().findViewById<TextInputLayout?>(R.id.verifyCodeTextLayout)?.apply {
            error = null
        }
        second?.let { startVerifyCodeCountdown(it) }
    }

    fun showErrorMessage(message: String?) {
        requireView().findViewById<TextInputLayout?>(R.id.verifyCodeTextLayout)?.apply {
            error = message
        }
    }

    override fun dismiss() {
        super.dismiss()
        mHander.removeMessages(1)
    }

    override fun onDestroyView() {
        mHander.removeMessages(1)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.negativeButton -> {
                onClickListener?.onNegativeButtonClick()
            }
            R.id.positiveButton -> {
                onClickListener?.apply {
                    // The code is read at tap time and passed on as entered; checking it is left
                    // to the listener.
                    val code = requireView().findViewById<EditText?>(R.id.verifyCodeEditText)?.text
                    onPositiveButtonClick(code.toString())
                }
            }
            R.id.verifyCodeStatusText -> {
                // Resend is offered only once the countdown has ended or never started.
                if (overTime <= 0) {
                    onClickListener?.onSendVerifyCodeButtonClick()
                }
            }
            R.id.wechatChangeAccountBtn -> {
                onClickListener?.onChangeWechatAccountButtonClick()
            }
        }
    }

    /**
     * Implemented by the host to act on the four buttons; the dialog neither sends codes nor
     * dismisses itself on these taps.
     */
    interface OnClickListener {
        fun onNegativeButtonClick()
        fun onSendVerifyCodeButtonClick()
        fun onPositiveButtonClick(verifyCode: String)
        fun onChangeWechatAccountButtonClick()
    }

    companion object {
        const val KEY_BALANCE_ID = "KEY_BALANCE_ID"
        const val KEY_WITHDRAW_RESULT = "KEY_WITHDRAW_RESULT"
    }

}
