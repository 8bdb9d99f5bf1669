/*
 * Drives the phone-number page of a verification dialog, using the views already inflated in the
 * TransitionDialog. show fills the number and installs the background-tap and back-key handlers.
 * next validates the trimmed input and posts MSG_GO_TO_VERIFY_CODE with the number to the handler,
 * while cancel posts MSG_VERIFY_STATE with state 0 and then dismisses. Both results therefore
 * reach whoever owns the handler, which in turn relies on hide to clear this page.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.views.TransitionDialog;

import java.util.regex.Pattern;

/**
 * First page of the phone-verification dialog: the phone number, prefilled from the page. "Next"
 * with an 11-digit mobile number moves to the code page through the handler; closing reports
 * state 0 with the number typed so far.
 */
public class JobPhoneNumInputController {

    /**
     * A '1' followed by exactly ten digits. Eleven digits starting with 2, or ten digits starting
     * with 1, fail.
     */
    private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");

    private Context mContext;
    private TransitionDialog mDialog;
    private WubaHandler mHandler;

    private View mLayoutPrompt;
    private TextView mTvPrompt;
    private EditText mEtPhoneNum;

    private CommonPhoneVerifyBean mBean;

    /**
     * Views are looked up at once, so the dialog must already contain this page's layout.
     */
    public JobPhoneNumInputController(TransitionDialog dialog, WubaHandler handler) {
        mDialog = dialog;
        mContext = dialog.getContext();
        mHandler = handler;
        initView();
    }

    public void attachData(CommonPhoneVerifyBean bean) {
        mBean = bean;
    }

    private void initView() {
        mLayoutPrompt = mDialog.findViewById(R.id.layout_phone_num_prompt);
        mTvPrompt = (TextView) mDialog.findViewById(R.id.tv_phone_num_prompt);
        mEtPhoneNum = (EditText) mDialog.findViewById(R.id.et_phone_num);
        mDialog.findViewById(R.id.tv_phone_num_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Shows the page with the number (null leaves the field empty) and makes the background and
     * back key close the dialog.
     */
    public void show(String phoneNum) {
        mLayoutPrompt.setVisibility(View.VISIBLE);
        mTvPrompt.setText(R.string.publish_verify_phone_prompt);
        mEtPhoneNum.setText(phoneNum == null ? "" : phoneNum);
        // Puts the cursor after the prefilled number so the user can keep typing or delete from
        // the end.
        mEtPhoneNum.setSelection(mEtPhoneNum.length());
        mEtPhoneNum.requestFocus();
        // Reset on every show, so tapping outside the content cancels from this page whatever page
        // was shown before.
        mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on the first key event keeps a held back key from cancelling more
                // than once. Returning true stops the dialog's own back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
    }

    public void hide() {
        mLayoutPrompt.setVisibility(View.GONE);
        // The system service may be absent, and then the keyboard is simply left alone.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtPhoneNum.getWindowToken(), 0);
        }
    }

    private void next() {
        // Trimmed so that leading or trailing spaces do not fail the pattern.
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        if (!PHONE_NUM.matcher(phoneNum).matches()) {
            // Invalid input keeps the page open and only swaps the prompt text for the error text.
            mTvPrompt.setText(R.string.publish_verify_phone_error);
            return;
        }
        Message message = mHandler.obtainMessage(JobVerifyPhoneController.MSG_GO_TO_VERIFY_CODE);
        // The number travels as message.obj for the handler's owner to move to the code page.
        message.obj = phoneNum;
        mHandler.sendMessage(message);
    }

    private void cancel() {
        // State 0 carries the number typed so far, with an empty code and response id.
        VerifyPhoneState result = new VerifyPhoneState();
        result.setState(0);
        result.setPhoneNum(mEtPhoneNum.getText().toString().trim());
        result.setVerifyCode("");
        result.setResponseId("");
        Message message = mHandler.obtainMessage(JobVerifyPhoneController.MSG_VERIFY_STATE);
        message.obj = result;
        mHandler.sendMessage(message);
        // The message is queued before dismissing, so the result is delivered even though the
        // dialog is going away.
        mDialog.dismissOut();
    }
}
