/*
 * Shows a numeric-keypad dialog for entering a rent amount and choosing a payment type, and
 * returns both as a HouseRentResponseBean. show stores the bean, fills the input from its default
 * value, rebuilds the pay-type radio buttons from its list and draws the suggestion prompt. Keypad
 * events pass through verifyNum, which trims the amount into mCurrentMoney and redraws the field.
 * Confirm sends the result only when at least two digits are entered. mBean, mCurrentMoney and
 * mCurrentSelectedPair are shared by these steps, so show must run before any keypad input or
 * prompt redraw.
 */
package com.dortefen.hybrid.publish.form;

import com.dortefen.car.controller.BaseInputController;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishHouseRentBean;
import com.dortefen.hybrid.publish.form.responsebean.HouseRentResponseBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.KeyboardUtil;
import com.dortefen.views.TransitionDialog;

import java.util.ArrayList;

public class HouseRentInputController extends BaseInputController<PublishHouseRentBean, HouseRentResponseBean> {

    private PublishHouseRentBean mBean;
    private KeyboardUtil mKeyboardUtil;

    private EditText mEditText;
    private TextView mPromptView;
    private TextView mUnitView;
    private RadioGroup mPayTypeGroup;

    /**
     * The chosen pay type as (id, label). It is null when no list item matches the default id and
     * the user has not tapped a button.
     */
    private Pair<String, String> mCurrentSelectedPair;
    /**
     * Normalised amount text kept by verifyNum; it is also what the edit field shows.
     */
    private String mCurrentMoney;

    /**
     * At most seven characters are kept, so "12345678" becomes "1234567".
     */
    public static final int MAX_INPUT_LENGTH = 7;

    public HouseRentInputController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.publish_house_rent_input_layout;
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
                // Redrawing the normal prompt on every key also clears any error shown by a failed
                // confirm.
                showPromptView();
            }

            @Override
            public void onClose() {
                mDialog.dismissOut();
            }

            @Override
            public void onConfirm() {
                // A length greater than one means at least two characters; for example "5" is
                // rejected and "50" is accepted.
                if (mCurrentMoney.length() > 1) {
                    if (mResponseCallback != null) {
                        HouseRentResponseBean bean = new HouseRentResponseBean();
                        bean.setState("1");
                        bean.setRentMoney(mCurrentMoney);
                        // Selected id and text are left unset when no pay type is chosen.
                        if(mCurrentSelectedPair != null) {
                            bean.setSelectedId(mCurrentSelectedPair.first);
                            bean.setSelectedText(mCurrentSelectedPair.second);
                        }
                        mResponseCallback.onResult(bean);
                    }

                    mDialog.dismissOut();

                } else {
                    showPromptErrorView("最少输入两位");
                }
            }
        });

        mEditText = (EditText) dialog.findViewById(R.id.et_input_value);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the field's default touch handling does
                // not run; only the custom keypad is attached.
                mKeyboardUtil.attach(mEditText);
                return true;
            }
        });
        mPromptView = (TextView) dialog.findViewById(R.id.tv_prompt);
        mUnitView = (TextView) dialog.findViewById(R.id.tv_rent_unit);

        mPayTypeGroup = (RadioGroup) dialog.findViewById(R.id.rg_pay_type);
    }

    /**
     * Null becomes "", and a lone "0" becomes "", so the amount cannot start as zero. Longer input
     * is cut to MAX_INPUT_LENGTH. For example, with "0" the field is cleared and the unit label
     * hidden.
     */
    private void verifyNum(String number) {
        if(number == null) {
            number = "";
        }

        if("0".equals(number)) {
            mCurrentMoney = "";
        } else if (number.length() > MAX_INPUT_LENGTH) {
            mCurrentMoney = number.substring(0, MAX_INPUT_LENGTH);
        } else {
            mCurrentMoney = number;
        }

        showMoney();
    }

    @Override
    public void show(PublishHouseRentBean bean) {
        this.mBean = bean;
        // show may be called again while the dialog is open; it is only opened once and its
        // contents are refreshed.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // mBean must be set before these calls because each of them reads it.
        initEditText();
        initPayTypeLayout();
        showPromptView();
    }

    private void initEditText() {
        mKeyboardUtil.attach(mEditText);
        verifyNum(mBean.getDefaultValue());
    }

    private void showMoney() {
        // The unit label is visible only when an amount is present.
        if(mCurrentMoney.length() > 0) {
            mUnitView.setVisibility(View.VISIBLE);
        } else {
            mUnitView.setVisibility(View.GONE);
        }
        mEditText.setText(mCurrentMoney);
        // Keeps the cursor at the end of the text after each rewrite.
        mEditText.setSelection(mCurrentMoney.length());
    }

    private void showPromptView() {
        String text = mBean.getSuggestText();
        if(TextUtils.isEmpty(text)) {
            text = "系统推荐租金，需将其它信息填写完整";
        }
        // A span between the first two '#' marks becomes a clickable link. For "ab#cd#e",
        // startIndex is 2 and the second '#' is at 5. The shown text is "abcde" and the link
        // covers 2 to 4, which is "cd".
        int startIndex = text.indexOf("#");
        int stopIndex = 0;
        if (startIndex >= 0) {
            stopIndex = text.indexOf("#", startIndex + 1);
            if (stopIndex >= 0) {
                // Logged each time a marked prompt is drawn, which includes every keypad change.
                ActionLogUtils.writeActionLogNC(mContext, "newpost", "tuijianzujinshow");

                // Every '#' is removed, including any after the second.
                SpannableStringBuilder style = new SpannableStringBuilder(text.replaceAll("#", ""));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF552E"));
                        ds.setUnderlineText(true);
                    }
                    @Override
                    public void onClick(View widget) {
                        ActionLogUtils.writeActionLogNC(mContext, "newpost", "tuijianzujinclick");
                        PageTransferManager.jump(mContext, mBean.getJumpAction());
                    }
                };
                // Removing the first '#' moves the closing mark one position left in the stripped
                // text; the end index is exclusive.
                stopIndex = stopIndex - 1;
                style.setSpan(clickableSpan, startIndex, stopIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod the TextView does not route taps to the
                // ClickableSpan.
                mPromptView.setMovementMethod(LinkMovementMethod.getInstance());
                mPromptView.setText(style);
            } else {
                mPromptView.setText(text);
            }
        } else {
            mPromptView.setText(text);
        }
        // Restores the normal colours after showPromptErrorView may have changed them.
        mPromptView.setTextColor(Color.parseColor("#999999"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_bg_color));
    }

    /**
     * Uses the error style until the next showPromptView call.
     */
    private void showPromptErrorView(String erorText) {
        mPromptView.setText(erorText);
        mPromptView.setTextColor(Color.parseColor("#FFFFFF"));
        mPromptView.setBackgroundColor(mContext.getResources().getColor(R.color.publish_prompt_error_bg_color));
    }

    private void initPayTypeLayout(){
        String defaultId = mBean.getDefaultTypeId();
        final ArrayList<Pair<String, String>> list = mBean.getList();
        // With no list, the early return leaves the buttons and selection from an earlier show in
        // place.
        if(list == null || list.size() == 0) return;

        mPayTypeGroup.removeAllViews();
        mCurrentSelectedPair = null;
        int size = list.size();
        for (int i = 0 ; i < size; i++) {
            Pair<String, String> pair = list.get(i);
            RadioButton button = new RadioButton(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    (int)mContext.getResources().getDimension(R.dimen.px60));
            params.leftMargin = (int)mContext.getResources().getDimension(R.dimen.px10);
            params.rightMargin = (int)mContext.getResources().getDimension(R.dimen.px10);
            button.setLayoutParams(params);

            button.setText(pair.second);
            button.setTextSize(14);
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);
            button.setButtonDrawable(new BitmapDrawable());
            // The button id is the list index, which lets the change listener map checkedId back
            // to list.get(checkedId).
            button.setId(i);
            button.setBackgroundResource(R.drawable.publish_house_pay_btn_bg_selector);
            button.setTextColor(mContext.getResources().getColorStateList(R.color.publish_house_pay_btn_color_selector));
            // The button whose id equals the bean's default id starts checked and seeds
            // mCurrentSelectedPair.
            if(pair.first.equals(defaultId)) {
                button.setChecked(true);
                mCurrentSelectedPair = pair;
            }
            mPayTypeGroup.addView(button, -1, params);
        }

        mPayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCurrentSelectedPair = list.get(checkedId);
            }
        });
    }
}
