/*
 * A bottom input box that owns an edit field, a send button, a switch button and a facial panel,
 * and turns visibility changes into showing and closing the input. Setting the view VISIBLE runs
 * onShow, which opens either the panel or the soft keyboard depending on showMode. Any other
 * visibility clears focus, hides the panel and the keyboard, and calls onDismissInputBoxView. Text
 * edits toggle the send button and the hint and line layout, and are passed on to the listener.
 * Sending comes from the send button or the IME send action, and cancelling from a back press or a
 * tap outside. setup(InputBoxBean) applies the length limit, the placeholder and the initial text.
 */
package com.dortefen.tribe.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.InputBoxBean;
import com.dortefen.tribe.facial.kpswitch.util.KPSwitchConflictUtil;
import com.dortefen.tribe.facial.kpswitch.util.KeyboardUtil;
import com.dortefen.tribe.facial.view.FacialEditText;
import com.dortefen.tribe.facial.view.FacialKeyboardLayout;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeActionLogReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeInputBoxView extends LinearLayout
        implements View.OnClickListener, TextWatcher {
    private static final String TAG = "TribeInputBoxView";

    /**
     * Values for showMode, stored by setShowMode and read by onShow each time the view becomes
     * visible.
     */
    public static final int MODE_KEYBOARD = 1;
    public static final int MODE_FACIAL = 2;

    private LinearLayout inputLayout;
    private FacialEditText editMessage;
    private Button mSendButton, mSwitchKeyboardButton;

    private FacialKeyboardLayout mKeyboardLayout;
    private InputBoxListener mInputBoxListener;
    private InputBoxBean mBean;
    private InputMethodManager mInputManager;
    private int showMode = MODE_KEYBOARD;

    /**
     * Extra parameters attached to the action log written on switch clicks, and handed to the
     * keyboard layout by setLogParams; null until that is called.
     */
    private HashMap<String, String> mLogJsonParams;

    /**
     * Makes the max-length toast appear once per showing; onShow resets it, and so does a deletion
     * from a field that is exactly full.
     */
    private boolean isShownToast;

    public TribeInputBoxView(
            @NonNull
                    Context context) {
        super(context);
        onCreate();
    }

    public TribeInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public TribeInputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TribeInputBoxView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreate();
    }

    /**
     * Every constructor runs this; the layout must be inflated into this view before initViews can
     * find the children by id.
     */
    protected void onCreate() {
        inflate(getContext(), R.layout.bottom_input_box_layout, this);
        initViews();
    }

    private void initViews() {
        inputLayout = (LinearLayout) findViewById(R.id.input_dialog_layout);
        editMessage = (FacialEditText) findViewById(R.id.edit_message);
        editMessage.addTextChangedListener(this);
        editMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only sends when the field holds text; returning false in other cases leaves the
                // editor action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        && !TextUtils.isEmpty(editMessage.getText())) {
                    onSendClick();
                    return true;
                }

                return false;
            }
        });

        editMessage.setOnPressedBackListener(new FacialEditText.OnPressedBackListener() {
            @Override
            public boolean onPressedBack() {
                // Back inside the field reports the trimmed text through onSendCancel, then hides
                // the view, which also notifies onDismissInputBoxView.
                onCancel();
                setVisibility(GONE);
                return false;
            }
        });

        mSwitchKeyboardButton = (Button) findViewById(R.id.input_switch_keyboard);
        mSendButton = (Button) findViewById(R.id.input_send);
        mSendButton.setOnClickListener(this);

        mKeyboardLayout = (FacialKeyboardLayout) findViewById(R.id.facial_keyboard_layout);
        mKeyboardLayout.setInputEditText(editMessage);

        // The context is cast to Activity, so this view must be built from an Activity context.
        // While the soft keyboard shows, the switch button gets the facial icon, and otherwise the
        // keyboard icon.
        KeyboardUtil.attach((Activity) getContext(), mKeyboardLayout,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        LOGGER.i(TAG, "onKeyboardShowing isShowing = " + isShowing);
                        mSwitchKeyboardButton.setBackgroundResource(
                                isShowing ? R.drawable.tribe_input_facial_icon : R.drawable
                                        .tribe_input_keyboard_icon);
                    }
                });

        KPSwitchConflictUtil.attach(mKeyboardLayout, mSwitchKeyboardButton, editMessage,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View switchView, boolean isChecked) {
                        LOGGER.i(TAG, "onClickSwitch switchToPanel = " + isChecked);
                        // isChecked true means the panel was chosen, so the field gives up focus;
                        // false means it takes focus back for typing. The choice is then logged as
                        // "face" or "keyboard".
                        if (isChecked) {
                            editMessage.clearFocus();
                        } else {
                            editMessage.requestFocus();
                        }
                        try {
                            JSONObject action = new JSONObject();
                            action.put("bl_distinction", isChecked ? "face" : "keyboard");
                            TribeActionLogReporter.writeActionLog(editMessage.getContext(),
                                    "tribedetail", "lookclick", action, mLogJsonParams);
                        } catch (JSONException e) {
                            LOGGER.e(e);
                        }
                    }
                });

        setInputBoxEmpty(true);//初始状态下为空
        // Taps on the root view and on input_dialog_layout both go to onClick, which tells them
        // apart by id.
        setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        mInputManager = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (mBean != null) {
            setup(mBean);
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener every click is ignored, including the tap that would close the box.
        if (mInputBoxListener == null)
            return;

        if (view.getId() == R.id.input_send) {
            onSendClick();
        } else if (view.getId() == R.id.input_dialog_layout) {
            // dismess hides the view, and setVisibility(GONE) already calls onDismissInputBoxView,
            // so the early return avoids a second call.
            dismess();
            return;
        } else {
            // Any other id is the root view: a tap outside the box counts as a cancel with the
            // trimmed text.
            String message = editMessage.getText().toString();
            mInputBoxListener.onSendCancel(message.trim());
        }
        // The send and cancel paths notify the dismiss callback here without changing this view's
        // visibility themselves.
        mInputBoxListener.onDismissInputBoxView();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as non-empty here, so the send button is enabled for it.
        boolean isInputBoxEmpty = editable.length() == 0;
        if (mSendButton != null) {
            mSendButton.setEnabled(!isInputBoxEmpty);
        }

        setInputBoxEmpty(isInputBoxEmpty);

        if (mInputBoxListener != null) {
            mInputBoxListener.onAfterTextChanged(editable);
        }
    }

    /**
     * 根据输入框是否为空设置提示文字和行数
     */
    private void setInputBoxEmpty(boolean isEmpty) {
        // An empty field shows the bean's placeholder (or nothing when no bean is set) on one
        // ellipsized line. Non-empty text wraps over up to 3 lines with no hint.
        if (isEmpty) {
            editMessage.setHint(mBean != null ? mBean.placeholder : "");
            editMessage.setMaxLines(1);
            editMessage.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            editMessage.setHint("");
            editMessage.setSingleLine(false);
            editMessage.setMaxLines(3);
        }
        // Applied in both branches so the text wraps instead of scrolling sideways.
        editMessage.setHorizontallyScrolling(false);
    }

    // 弹出输入框
    private void onShow() {
        // A new showing may warn about the length limit again.
        isShownToast = false;
        if (showMode == MODE_FACIAL) {
            mSwitchKeyboardButton.setBackgroundResource(R.drawable.tribe_input_keyboard_icon);
            showPanel();
        } else {
            // Keyboard mode waits 100 ms on the field's message queue, so focus and the soft
            // keyboard are requested after the current visibility change has been handled.
            editMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editMessage.setFocusable(true);
                    editMessage.requestFocus();
                    showSoftKeyboard(editMessage);
                }
            }, 100);
        }
    }

    /**
     * 取消输入操作
     */
    private void onCancel() {
        // Without a listener the cancel is dropped silently.
        if (mInputBoxListener == null)
            return;

        String message = editMessage.getText().toString();
        mInputBoxListener.onSendCancel(message.trim());
    }

    /**
     * 绑定输入框监听器
     */
    public void setInputBoxListener(InputBoxListener listener) {
        mInputBoxListener = listener;
    }

    /**
     * 取消输入框
     */
    public void dismess() {
        // Acts only while visible, so repeated calls report the cancel once; setVisibility(GONE)
        // then clears focus and notifies the listener.
        if (getVisibility() == VISIBLE) {
            onCancel();

            KPSwitchConflictUtil.hidePanelAndKeyboard(mKeyboardLayout);
            setVisibility(GONE);
        }
    }

    private void showPanel() {
        KPSwitchConflictUtil.showPanel(mKeyboardLayout);
    }

    public void setLogParams(HashMap<String, String> params) {
        // Stored for later switch-click logs and also forwarded to the panel once it exists.
        mLogJsonParams = params;
        if (mKeyboardLayout != null) {
            mKeyboardLayout.setLogParams(mLogJsonParams);
        }
    }

    /**
     * 显示软件盘
     */
    private void showSoftKeyboard(EditText editText) {
        // Depends on mInputManager, which initViews sets, so this must not run before initViews.
        mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);// 用于切换软键盘的显示与隐藏
    }

    @Override
    public void setVisibility(int visibility) {//不管键盘弹没弹出来 先收键盘
        // Every non-VISIBLE value (GONE or INVISIBLE) runs the close path. Every VISIBLE call runs
        // onShow, even when the view is already visible.
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            editMessage.clearFocus();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKeyboardLayout);
            mInputManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
            if (mInputBoxListener != null) {
                mInputBoxListener.onDismissInputBoxView();
            }
        } else {
            onShow();
        }
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    /**
     * 发送文本消息
     */
    private void onSendClick() {
        if (mInputBoxListener == null)
            return;

        // Three or more newlines in a row collapse to one blank line, then the ends are trimmed.
        // Example: "a\n\n\n\nb\n" becomes "a\n\nb". The field is not cleared here.
        String message = editMessage.getText().toString().replaceAll("\n{2,}", "\n\n");
        mInputBoxListener.onSendText(message.trim());
    }

    /**
     * 对输入框各项配置
     */
    public void setup(@NonNull InputBoxBean bean) {
        // The bean is stored before the early return, so setInputBoxEmpty can still read its
        // placeholder later.
        mBean = bean;
        if (editMessage == null)
            return;

        // 设置最大输入长度
        int maxLength = -1;
        // A missing, empty or non-numeric maxLength leaves -1. Zero or below means no limit and
        // clears every filter; "200" installs a limit of 200. The panel receives the value even
        // when it is -1.
        try {
            if (!TextUtils.isEmpty(bean.maxLength)) {
                maxLength = Integer.parseInt(bean.maxLength);
            }
        } catch (NumberFormatException ignore) {
        }

        if (maxLength > 0) {
            setupInputMaxLength(bean, maxLength);
        } else {
            editMessage.setFilters(new InputFilter[]{});
        }

        if (mKeyboardLayout != null) {
            mKeyboardLayout.setMaxLength(maxLength);
        }

        // 设置占位文字
        editMessage.setHint(bean.placeholder);

        // 设置内容
        if (TextUtils.isEmpty(bean.value)) {
            // An empty or null value is set to "" so the text and the cursor are set from a real
            // string. The cursor goes to the end, e.g. "hi" gives selection 2.
            bean.value = "";
        }
        // setText fires afterTextChanged, which updates the send button and the hint and line
        // layout from the new text.
        editMessage.setText(bean.value);

        // 设置光标位置
        int position = 0;
        if (bean.value != null) {
            position = bean.value.length();
        }
        editMessage.setSelection(position);
    }

    /**
     * Replaces any earlier filters with a single LengthFilter subclass; it reads bean.maxMessage
     * for the toast, falling back to a string resource when it is empty.
     */
    private void setupInputMaxLength(final InputBoxBean bean, final int maxLength) {
        InputFilter inputFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end
                    , Spanned dest, int dstart, int dend) {
                // Once the field already holds maxLength characters and more text arrives, this
                // branch shows the limit toast at most once. It then looks at no more than the
                // last 4 characters of the new text for a '[' that no later ']' closes. If it
                // finds one, it cuts the text just before it and still applies the length limit.
                // Example: source "ab[sm" has lastIndex 1, the scan hits '[' at index 2, and it
                // passes on at most "ab".
                if (source != null && dest != null && source.length() > 0 && dest.length() >=
                        maxLength) {
                    if (!isShownToast) {
                        isShownToast = true;
                        String msg = bean.maxMessage;
                        String defaultMsg = getContext().getResources().getString(R.string
                                .input_box_max_message);
                        if (TextUtils.isEmpty(msg)) {
                            msg = defaultMsg;
                        }
                        ToastUtils.showToast(getContext(), msg);
                    }

                    final int MAX_INDEX = 4;//可迭代[]位数
                    int index = -1;
                    int lastIndex = source.length() > MAX_INDEX ? source.length() - MAX_INDEX : 0;
                    for (int i = source.length() - 1; i >= lastIndex; i--) {
                        if (source.toString().charAt(i) == '[') {
                            index = i;
                            break;
                        } else if (source.toString().charAt(i) == ']') {
                            index = -1;
                            break;
                        }
                    }

                    if (index > -1) {
                        // The unclosed '[' is the first character, so none of the new text is
                        // inserted.
                        if (index == 0) {
                            return "";
                        } else {
                            CharSequence prefix = source.subSequence(0, index);
                            CharSequence kept = super.filter(prefix, 0, prefix.length(), dest,
                                    dstart, dend);
                            // LengthFilter returns null when it accepts its input unchanged, so
                            // the whole prefix is then inserted.
                            return kept != null ? kept : prefix;
                        }
                    }
                } else if (source.length() == 0 && dest.length() == maxLength) {
                    isShownToast = false;
                }
                // In all other cases the plain length limit applies.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        editMessage.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * onSendText and onSendCancel get trimmed text. onDismissInputBoxView can come from onClick
     * and from every non-VISIBLE setVisibility call.
     */
    public interface InputBoxListener {
        void onSendText(String text);//发送文本

        void onSendCancel(String text);//取消

        void onAfterTextChanged(Editable editable);//输入框字符修改监听

        void onDismissInputBoxView();
    }
}
