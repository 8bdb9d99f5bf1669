/*
 * A bottom-anchored dialog with one text field and a send button that passes the entered text to
 * an InputBoxListener. onCreate builds the views and applies any bean given earlier through setup.
 * Showing the dialog focuses the field after a short delay and raises the keyboard, and the
 * keyboard hiding dismisses the dialog. The field switches between a one-line hint state when
 * empty and a multi-line state when filled. An optional length filter shows a toast once at the
 * limit.
 */
package com.dortefen.rn.view.inputbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;

/**
 * 底部输入框弹窗
 */

public class RNInputBoxDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener, TextWatcher, DialogInterface.OnDismissListener {

    /**
     * Starts false, so the setInputBoxEmpty(true) call in initViews does run the empty-state
     * branch.
     */
    private boolean isInputEmpty; // 输入框内容是否为空
    /**
     * 是否已提示超过最大字数
     */
    private boolean isShownToast;
    private Button btnSend;
    private RNInputEditText editMessage;
    private Activity mActivity;
    private SoftKeyBoardHelper mSoftKeyBoardHelper;
    private InputMethodManager mInputManager;//键盘管理
    private InputBoxListener mInputBoxListener;
    /**
     * Holds the last bean given to setup, so that initViews can apply it when setup ran before the
     * views existed.
     */
    private RNInputBoxBean mBean;

    public RNInputBoxDialog(@NonNull Activity activity) {
        super(activity, R.style.HybridInputBoxDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rn_input_box_dialog, null, false);
        setContentView(contentView);
        initViews(contentView);
        setupLocation();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnCancelListener(this);
        setOnDismissListener(this);
        // onShow attaches the keyboard listener to this helper and onDismiss releases it, so both
        // rely on onCreate having run first.
        mSoftKeyBoardHelper = new SoftKeyBoardHelper(mActivity);
    }

    private void setupLocation() {
        Window window = getWindow();
        if(window == null) {
            return;
        }
        // Clearing the decor padding and setting full width with bottom gravity makes the dialog
        // span the bottom edge of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if(attributes != null) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    private void initViews(View contentView) {
        btnSend = contentView.findViewById(R.id.btn_send);
        editMessage = contentView.findViewById(R.id.edit_message);
        editMessage.addTextChangedListener(this);
        editMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send key acts like the send button only when there is text. The
                // action is consumed even when the field is empty.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (editMessage.getText().length() > 0) {
                        onClick(btnSend);
                    }
                    return true;
                }
                return false;
            }
        });
        editMessage.setOnPressedBackListener(new RNInputEditText.OnPressedBackListener() {
            @Override
            public boolean onPressedBack() {
                // Closes the dialog and reports the text as cancelled. Returning false lets
                // RNInputEditText pass the Back key on to the superclass.
                dismiss();
                if (mInputBoxListener != null) {
                    mInputBoxListener.onSendCancel(editMessage.getText().toString());
                }
                return false;
            }
        });

        setInputBoxEmpty(true);
        btnSend.setOnClickListener(this);
        contentView.setOnClickListener(this);

        mInputManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Applies a bean that setup stored before onCreate; setup itself returns early while
        // editMessage is null.
        if (mBean != null) {
            setup(mBean);
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before closing. This relies on editMessage and mInputManager, which
        // are both set in onCreate.
        editMessage.clearFocus();
        mInputManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The send button triggers onSendText and any other clicked view, such as the content
        // root, triggers onSendCancel. Both then call onDismissInputBoxView; the dialog itself is
        // not dismissed here.
        if (mInputBoxListener == null) {
            return;
        }
        String content = editMessage.getText().toString();
        if (v.getId() == R.id.btn_send) {
            mInputBoxListener.onSendText(content);
        } else {
            mInputBoxListener.onSendCancel(content);
        }
        mInputBoxListener.onDismissInputBoxView();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the send button's enabled state and the layout mode follow
        // whether the field is empty.
        boolean isEmpty = s.length() == 0;
        btnSend.setEnabled(!isEmpty);
        setInputBoxEmpty(isEmpty);
    }

    private void setInputBoxEmpty(boolean isEmpty) {
        if (isInputEmpty == isEmpty) {//当值不变时，不进行后续操作
            return;
        }

        // When empty, the field is one ellipsized line showing the placeholder hint. When it has
        // text, the hint is cleared and up to five wrapped lines are allowed.
        if (isEmpty) {
            editMessage.setHint(mBean != null ? mBean.getPlaceholder() : "");
            editMessage.setSingleLine(true);
            editMessage.setMaxLines(1);
            editMessage.setSelection(editMessage.getText().length());
            editMessage.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            editMessage.setHint("");
            editMessage.setSingleLine(false);
            editMessage.setMaxLines(5);
            editMessage.setSelection(editMessage.getText().length());
        }

        isInputEmpty = isEmpty;
        // Reapplied after each switch because setSingleLine turns horizontal scrolling on. Keeping
        // the send action lets onEditorAction receive IME_ACTION_SEND.
        editMessage.setHorizontallyScrolling(false);
        editMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        mSoftKeyBoardHelper.setOnSoftKeyBoardChangeListener(new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide() {//此处监听虚拟键盘的收起，如果键盘收起则销毁弹窗
                dismiss();
            }
        });
        // Reset on each show, so the max-length toast can appear once per showing.
        isShownToast = false;
        editMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                editMessage.requestFocus();
                showSoftKeyboard(editMessage);
            }
        }, 100);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by an outside touch or the dialog's back handling reports the text as
        // cancelled and then signals that the box closed.
        if (mInputBoxListener != null) {
            mInputBoxListener.onSendCancel(editMessage.getText().toString());
            mInputBoxListener.onDismissInputBoxView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases the keyboard helper on every dismissal path, including a dismiss from the
        // keyboard-hide callback.
        mSoftKeyBoardHelper.release();
    }

    public void setInputBoxListener(InputBoxListener listener) {
        mInputBoxListener = listener;
    }

    public void setup(@NonNull RNInputBoxBean bean) {
        mBean = bean;
        if (editMessage == null) {
            return;
        }
        // A value of -1 means no limit. An empty, non-numeric or non-positive maxLength clears all
        // filters. For example, "20" installs a 20-character filter, while "abc" or "0" removes
        // any earlier limit.
        int maxLength = -1;
        try {
            if (!TextUtils.isEmpty(bean.getMaxLength())) {
                maxLength = Integer.parseInt(bean.getMaxLength());
            }
        } catch (NumberFormatException e) {
            //ignore
        }

        if (maxLength > 0) {
            setupInputMaxLength(bean, maxLength);
        } else {
            editMessage.setFilters(new InputFilter[]{});
        }
        editMessage.setHint(bean.getPlaceholder());
        editMessage.setText(bean.getValue());
        // Puts the cursor after the preset value, or at 0 when the value is null.
        int selection = bean.getValue() != null ? bean.getValue().length() : 0;
        editMessage.setSelection(selection);
    }

    private void setupInputMaxLength(final RNInputBoxBean bean, final int maxLength) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Shows the toast once when text is offered while the field already holds
                // maxLength characters. A deletion at the limit (an empty source) rearms it. The
                // base LengthFilter still does the truncating. With maxLength 10, typing an 11th
                // character shows the toast and the character is dropped.
                if (source.length() > 0 && dest.length() == maxLength && !isShownToast) {
                    isShownToast = true;
                    // The bean's message is used first; the resource string is used only when that
                    // message is empty or null.
                    String msg = bean.getMaxMessage();
                    String defaultMsg = getContext().getResources().getString(R.string.hybrid_input_box_max_message);
                    String toastMsg = TextUtils.isEmpty(msg) ? defaultMsg : msg;
                    ShadowToast.show(Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT));
                } else if (source.length() == 0 && dest.length() == maxLength) {
                    isShownToast = false;
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        editMessage.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * 显示、弹出键盘
     *
     * @param edittext 输入框
     */
    private void showSoftKeyboard(EditText edittext) {
        mInputManager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
        mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Calls through onClick and onCancel end with onDismissInputBoxView. The Back key handler in
     * initViews calls only onSendCancel.
     */
    public interface InputBoxListener {
        /**
         * 输入框已关闭
         */
        void onDismissInputBoxView();

        /**
         * 取消发送，回传当前文本
         */
        void onSendCancel(String content);

        /**
         * 发送文本
         */
        void onSendText(String content);
    }
}
