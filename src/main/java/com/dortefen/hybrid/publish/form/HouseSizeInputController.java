/*
 * Shows a numeric-keypad dialog for entering a house area and returns the entered text as a
 * String. show opens the dialog, attaches the keypad to the field and applies the bean's default
 * value. Each keypad change goes through verifyNum, which trims the text into mCurrentSize,
 * toggles the unit label, resets the prompt and rewrites the field. Confirm sends mCurrentSize to
 * the callback, or shows an error when it is empty.
 */
package com.dortefen.hybrid.publish.form;

import com.dortefen.car.controller.BaseInputController;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;
import com.dortefen.utils.KeyboardUtil;
import com.dortefen.views.TransitionDialog;

public class HouseSizeInputController extends BaseInputController<PublishInputHouseSizeBean, String> {

    private KeyboardUtil mKeyboardUtil;
    private EditText mEditText;
    private TextView mPromptView;
    private TextView mUnitView;
    /**
     * Normalised area text, and the only state the confirm handler reads.
     */
    private String mCurrentSize;

    /**
     * For example, "123456" is kept as "12345".
     */
    public static final int MAX_INPUT_LENGTH = 5;


    public HouseSizeInputController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.publish_house_size_input_layout;
    }

    @Override
    public void bindView(TransitionDialog dialog) {
        KeyboardView keyboard =
                (KeyboardView) dialog.findViewById(R.id.keyboard);
        mKeyboardUtil = new KeyboardUtil(mContext, keyboard);
        mKeyboardUtil.setKeyboardListener(new KeyboardUtil.NumKeyboardListener() {
            @Override
            public void onNumberChanged(String number) {
                verifyNum(number);
            }

            @Override
            public void onClose() {
                mDialog.dismissOut();
            }

            @Override
            public void onConfirm() {
                // Empty covers both no input and a lone "0", which verifyNum turns into "".
                if (TextUtils.isEmpty(mCurrentSize)) {
                    showPromptErrorView("面积最少输入一位");
                } else {
                    if (mResponseCallback != null) {
                        // The dialog is dismissed after confirm whether or not a callback is set.
                        mResponseCallback.onResult(mCurrentSize);
                    }
                    mDialog.dismissOut();
                }
            }
        });
        mEditText = (EditText) dialog.findViewById(R.id.et_input_value);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboardUtil.attach(mEditText);
                return true;
            }
        });
        mPromptView = (TextView) dialog.findViewById(R.id.tv_prompt);
        mUnitView = (TextView) dialog.findViewById(R.id.tv_house_size_unit);
    }


    /**
     * Null and "0" both become "". Longer input is cut to MAX_INPUT_LENGTH, and anything else is
     * kept unchanged.
     */
    private void verifyNum(String number) {
        if(number == null) {
            number = "";
        }
        if ("0".equals(number)) {
            mCurrentSize = "";
        } else if (number.length() > MAX_INPUT_LENGTH) {
            mCurrentSize = number.substring(0, MAX_INPUT_LENGTH);
        } else {
            mCurrentSize = number;
        }

        if(mCurrentSize.length() > 0) {
            mUnitView.setVisibility(View.VISIBLE);
        } else {
            mUnitView.setVisibility(View.GONE);
        }

        // Resetting the prompt on every change clears any error shown by an empty confirm.
        showPromptView(mContext.getResources().getString(R.string.publish_house_size_input));
        mEditText.setText(mCurrentSize);
        // Moves the cursor to the end of the rewritten text.
        mEditText.setSelection(mCurrentSize.length());
    }

    private void showPromptView(String text) {
        mPromptView.setText(text);
        mPromptView.setTextColor(Color.parseColor("#999999"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_bg_color));
    }

    private void showPromptErrorView(String error) {
        mPromptView.setText(error);
        mPromptView.setTextColor(Color.parseColor("#FFFFFF"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_error_bg_color));
    }


    @Override
    public void show(PublishInputHouseSizeBean bean) {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mKeyboardUtil.attach(mEditText);
        // A null default value gives an empty field with the unit label hidden.
        verifyNum(bean.getDefaultValue());
    }
}
