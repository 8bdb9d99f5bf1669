/*
 * Runs a dialog with a custom numeric keyboard for entering an amount. bindView must run before
 * show, because it wires the KeyboardUtil listener and looks up the views. show stores the
 * DigitkeyboardBean, which supplies the unit, title, default value, maximum length, prompt text
 * and link action. verifyNum trims each new digit string into mCurrentMoney and displays it. On
 * confirm, a non-empty amount goes to the response callback in a DigitKeyboardResponseBean with
 * state "1"; an empty amount shows an error prompt instead.
 */
package com.dortefen.controller;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.car.controller.BaseInputController;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.DigitKeyboardResponseBean;
import com.dortefen.model.DigitkeyboardBean;
import com.dortefen.utils.KeyboardUtil;
import com.dortefen.views.TransitionDialog;

public class DigitKeyboardInputController extends BaseInputController<DigitkeyboardBean,DigitKeyboardResponseBean> {

    private KeyboardUtil mKeyboardUtil;
    private EditText mEditText;
    private TextView mPromptView;
    private TextView mUnitView;
    private TextView mTitleView;

    /**
     * The limit used when the bean's max length is 0 or negative.
     */
    public static final int MAX_INPUT_LENGTH=8;
    /**
     * Non-null once verifyNum has run, which show triggers through initEditText; onConfirm and
     * showMoney rely on that.
     */
    private String mCurrentMoney;
    private DigitkeyboardBean mBean;

    public DigitKeyboardInputController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.digit_input_layout;
    }

    @Override
    public void bindView(TransitionDialog dialog) {
        KeyboardView keyboardView=(KeyboardView)dialog.findViewById(R.id.keyboard);
        mKeyboardUtil = new KeyboardUtil(mContext,keyboardView);
        mKeyboardUtil.setKeyboardListener(new KeyboardUtil.NumKeyboardListener() {
            @Override
            public void onNumberChanged(String newDigit) {
                // Each keyboard change checks the amount again and rebuilds the normal prompt,
                // which also replaces an error shown by confirm.
                verifyNum(newDigit);
                showPromptView();
            }

            @Override
            public void onClose() {
                mDialog.dismissOut();
            }

            @Override
            public void onConfirm() {
                if(mCurrentMoney.length()>0){
                    if(mResponseCallback!=null){
                        DigitKeyboardResponseBean responseBean = new DigitKeyboardResponseBean();
                        responseBean.setState("1");
                        responseBean.setRentMoney(mCurrentMoney);
                        mResponseCallback.onResult(responseBean);
                    }
                    mDialog.dismissOut();
                }else{
                    // An empty amount shows the bean's tips, or a default message asking for at
                    // least one digit.
                    showPromptErrorView(TextUtils.isEmpty(mBean.getTips())?"最少输入一位":mBean.getTips());
                }
            }
        });

        mEditText = (EditText) dialog.findViewById(R.id.et_input_value);
        // Touching the field attaches the keyboard again. Returning true consumes the event, so
        // the EditText's default touch handling does not run.
        mEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboardUtil.attach(mEditText);
                return true;
            }
        });
        mPromptView = (TextView)dialog.findViewById(R.id.tv_prompt);
        mUnitView=(TextView)dialog.findViewById(R.id.tv_rent_unit);
        mTitleView=(TextView)dialog.findViewById(R.id.tv_input_info);
    }

    /**
     * null becomes "", and "0" alone clears the amount. Longer input is cut to the limit: with
     * maxlength 0, "123456789" becomes "12345678"; with maxlength 4, "12345" becomes "1234". "05"
     * is kept as it is.
     */
    private void verifyNum(String digit){
        if(digit == null){
            digit = "";
        }

        int maxLength = mBean.getMaxlength();
        if("0".equals(digit)){
            mCurrentMoney="";
        }else if(digit.length()>(maxLength>0?maxLength:MAX_INPUT_LENGTH)){
            mCurrentMoney=digit.substring(0, maxLength<=0?MAX_INPUT_LENGTH:maxLength);
        }else{
            mCurrentMoney=digit;
        }

        showMoney();
    }

    @Override
    public void show(DigitkeyboardBean bean) {
        this.mBean = bean;
        // The dialog is shown only if it is hidden, but the fields and prompt are reset on every
        // call.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        initEditText();
        showPromptView();
    }

    private void initEditText(){
        if(!TextUtils.isEmpty(mBean.getUnit())){
            mUnitView.setText(mBean.getUnit());
        }
        if(!TextUtils.isEmpty(mBean.getTitle())){
            mTitleView.setText(mBean.getTitle());
        }
        mKeyboardUtil.attach(mEditText);
        // The default value goes through the same trimming as typed input.
        verifyNum(mBean.getDefaultValue());
    }

    private void showMoney(){
        // The unit label is hidden while the amount is empty.
        if(mCurrentMoney.length()>0){
            mUnitView.setVisibility(View.VISIBLE);
        }else{
            mUnitView.setVisibility(View.GONE);
        }
        mEditText.setText(mCurrentMoney);
        mEditText.setSelection(mCurrentMoney.length());
    }

    private void showPromptView(){
        String suggestText = mBean.getSuggestText();
        if(TextUtils.isEmpty(suggestText)){
            suggestText = "请输入价格";
        }
        // The text between the first two '#' marks becomes a link to the bean's jump action. With
        // only one '#', neither branch sets text, so the view keeps its earlier text.
        int startIndex = suggestText.indexOf("#");
        if(startIndex>=0){
            int endIndex = suggestText.indexOf("#",startIndex+1);
            if(endIndex>=0){
                // text between the two '#' marks becomes a link
                SpannableStringBuilder spannableString = new SpannableStringBuilder(suggestText.replaceAll("#", ""));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF552E"));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        PageTransferManager.jump(mContext, mBean.getJumpAction());
                    }
                };
                // replaceAll removes the marks, so the link text starts at startIndex and ends
                // before endIndex-1. For example, "see #rules# now" has marks at 4 and 10, giving
                // the span [4,9) over "rules" in "see rules now".
                spannableString.setSpan(clickableSpan, startIndex, endIndex-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets the ClickableSpan receive clicks.
                mPromptView.setMovementMethod(LinkMovementMethod.getInstance());
                mPromptView.setText(spannableString);
            }
        }else{
            mPromptView.setText(suggestText);
        }
        // Restores the normal colors after showPromptErrorView has changed them.
        mPromptView.setTextColor(Color.parseColor("#999999"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_bg_color));
    }

    private void showPromptErrorView(String error){
        mPromptView.setText(error);
        mPromptView.setTextColor(Color.parseColor("#FFFFFF"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_error_bg_color));
    }
}
