/*
 * Provides the input bar for sending live messages: a FacialEditText, a facial panel in a
 * FacialKeyboardLayout, a keyboard/panel switch button and a send button, with results reported to
 * an InputBoxListener. Showing the view with setVisibility(VISIBLE) runs onShow, which opens the
 * soft keyboard or the panel depending on showMode, so setShowMode must be called before showing.
 * Hiding it by any other visibility clears focus, closes the keyboard and panel, and fires
 * onDismissInputBoxView. KeyboardUtil and KPSwitchConflictUtil report keyboard and switch changes;
 * the shared flag mIsSwitchToPanel decides whether the panel stays open when the keyboard closes.
 * setup applies an InputBoxBean's length limit, placeholder and starting text.
 */
package com.dortefen.tribe.live.widget;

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

/**
 * 发送弹幕、消息的界面
 */
public class LiveInputBoxView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * 键盘输入模式
      */
    public static final int MODE_KEYBOARD = 1;

    /**
     * 表情面板输入模式
      */
    public static final int MODE_FACIAL = 2;

    /**
     * Hosts the facial panel; the keyboard listener and onShow toggle its visibility, and it is
     * also given the length limit.
     */
    private FacialKeyboardLayout mKeyboardLayout;

    private LinearLayout mInputLayout;
    private FacialEditText mFacialEditMessage;
    private Button mSwitchKeyboardButton;
    private Button mSendButton;
    private LinearLayout mInputDialogLayout;
    private InputMethodManager mInputManager;

    // 是否已经弹出提示（已超过提示内容的最大长度）
    private boolean mIsShownToast;
    /**
     * Set by the switch-button callback; when true, the keyboard closing leaves the panel visible
     * instead of collapsing it.
     */
    private boolean mIsSwitchToPanel;

    /**
     * Last bean passed to setup; setInputBoxEmpty reads its placeholder whenever the text becomes
     * empty again.
     */
    private InputBoxBean mBean;

    //输入框变化的监听
    private InputBoxListener mInputBoxListener;

    /**
     * Read by onShow and by the field's click and focus listeners; a value other than MODE_FACIAL
     * behaves like keyboard mode.
     */
    private int showMode = MODE_KEYBOARD;//默认是通过键盘显示

    public LiveInputBoxView(@NonNull Context context) {
        super(context);
        onCreate();
    }

    public LiveInputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public LiveInputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveInputBoxView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreate();
    }

    /**
     * 加载弹框布局并初始化控件
     *
     */
    protected void onCreate() {
        // Inflating into this view must come before initViews, because every findViewById there
        // resolves against the inflated children.
        inflate(getContext(), R.layout.live_input_box_layout, this);

        initViews();
    }

    private void initViews() {
        mInputDialogLayout = (LinearLayout) findViewById(R.id.live_input_dialog_layout);

        mInputLayout = (LinearLayout) findViewById(R.id.live_input_layout);

        mFacialEditMessage = (FacialEditText) findViewById(R.id.live_edit_message);
        // The view is its own TextWatcher, so afterTextChanged keeps the send button and line
        // layout in step with the text.
        mFacialEditMessage.addTextChangedListener(this);
        mFacialEditMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action only sends non-empty text; returning false in every other
                // case leaves the action to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(mFacialEditMessage.getText())) {
                        onSendClick();
                        return true;
                    }
                }
                return false;
            }
        });
        //点击返回键的监听设置
        mFacialEditMessage.setOnPressedBackListener(new FacialEditText.OnPressedBackListener() {
            @Override
            public boolean onPressedBack() {
                // Back press reports the current text as cancelled, then setVisibility(GONE)
                // closes input and fires onDismissInputBoxView, so the listener gets both
                // callbacks.
                onCancel();
                setVisibility(GONE);
                return false;
            }
        });

        //输入框的点击监听
        mFacialEditMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.d("tribe_tag" ,"onClick(),showMode="+showMode);
                //输入框的焦点事件和viewpager的焦点冲突了，造成描述聚焦在输入框的时候，焦点事件没有获得，在输入框获取点击事件
                if(mFacialEditMessage.hasFocus() && showMode == MODE_FACIAL){
                    hideSoftKeyboard(v);
                }
            }
        });

        //输入框的焦点监听
        mFacialEditMessage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                LOGGER.d("tribe_tag" ,"onFocusChange() - hasFocus = " + b +",showMode="+showMode);
                //输入框的焦点事件和viewpager的焦点冲突了，造成描述聚焦在输入框的时候，焦点事件没有获得
                if (b && showMode == MODE_FACIAL) {
                    hideSoftKeyboard(view);
                }
            }
        });

        mSwitchKeyboardButton = (Button) findViewById(R.id.live_input_switch_keyboard);

        mSendButton = (Button) findViewById(R.id.live_input_send);
        mSendButton.setOnClickListener(this);

        mKeyboardLayout = findViewById(R.id.facial_keyboard_layout);
        mKeyboardLayout.setInputEditText(mFacialEditMessage);

        // The context is cast to Activity, so inflating this view with a non-Activity context
        // throws ClassCastException.
        KeyboardUtil.attach((Activity) getContext(), mKeyboardLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                LOGGER.d("tribe_tag" , "onKeyboardShowing() - isShowing = " + isShowing);
                if (isShowing) {
                    //当键盘打开的时候，显示表情确定布局
                    mKeyboardLayout.setVisibility(View.VISIBLE);
                } else {
                    // A keyboard close caused by switching to the panel keeps the panel shown; any
                    // other close collapses it and makes sure the keyboard is hidden.
                    if(mIsSwitchToPanel){
                        mKeyboardLayout.setVisibility(View.VISIBLE);
                    }else {
                        mKeyboardLayout.setVisibility(View.GONE);
                        hideSoftKeyboard(mFacialEditMessage);
                    }

                }

                // The button shows the other mode: facial icon while the keyboard is up, keyboard
                // icon otherwise.
                mSwitchKeyboardButton.setBackgroundResource(
                        isShowing ? R.drawable.tribe_input_facial_icon
                                : R.drawable.tribe_input_keyboard_icon);
            }
        });

        KPSwitchConflictUtil.attach(mKeyboardLayout, mSwitchKeyboardButton, mFacialEditMessage,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View view, boolean switchToPanel) {
                        LOGGER.d("tribe_tag" ,"onClickSwitch() - switchToPanel = " + switchToPanel);
                        // Stored before changing focus so the keyboard listener above sees the new
                        // direction when the keyboard closes.
                        mIsSwitchToPanel = switchToPanel;
                        if (switchToPanel) {
                            mFacialEditMessage.clearFocus();
                        } else {
                            mFacialEditMessage.requestFocus();
                        }
                    }
                });

        // Starts in the empty layout: one ellipsized line showing the placeholder, or no hint
        // before setup.
        setInputBoxEmpty(true);

        // Clicks on the root itself fall into onClick's last branch unless its id matches a
        // handled id: cancel with the current text, then dismiss.
        setOnClickListener(this);

        //点击透明区域让弹层消失
        mInputDialogLayout.setOnClickListener(this);

        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 构造时直接设置
        if (mBean != null) {
            setup(mBean);
        }
    }

    /**
     * 设置展示的模式
     * @param showMode
     */
    public void setShowMode(int showMode) {
        // Takes effect on the next setVisibility(VISIBLE); the current panel or keyboard state is
        // not changed here.
        this.showMode = showMode;
    }

    private void showPanel() {
        KPSwitchConflictUtil.showPanel(mKeyboardLayout);
    }

    /**
     * 发送点击
     *
     */
    private void onSendClick() {
        // With no listener nothing is sent and the text stays in the box.
        if (mInputBoxListener == null) {
            return;
        }
        String content = mFacialEditMessage.getText().toString();
        // Runs of blank lines shrink to one blank line, e.g. "a\n\n\n\nb" becomes "a\n\nb", and
        // trim then drops leading and trailing whitespace.
        content = content.replaceAll("\n{2,}", "\n\n"); // 合并连续空行
        mInputBoxListener.onSendText(content.trim());
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-visible value, GONE or INVISIBLE, closes input and notifies the listener, even
        // when the view was already hidden.
        if (visibility != View.VISIBLE) {
            mFacialEditMessage.clearFocus();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKeyboardLayout);
            mInputManager.hideSoftInputFromWindow(mFacialEditMessage.getWindowToken(), 0);
            if (mInputBoxListener != null) {
                mInputBoxListener.onDismissInputBoxView();
            }
        } else {
            // Every VISIBLE call reruns onShow, re-arming the limit toast and reopening the chosen
            // input mode.
            onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, including taps on the transparent area, so the
        // box does not close.
        if (mInputBoxListener == null) {
            return;
        }
        if (v.getId() == R.id.live_input_send) {
            onSendClick();
        } else if (v.getId() == R.id.live_input_dialog_layout) {
            // dismess() already fires onDismissInputBoxView through setVisibility(GONE), so this
            // path returns without notifying the listener again.
            this.dismess();
            return;
        } else {
            // This branch reports cancel and then dismiss but does not hide the view itself.
            String content = mFacialEditMessage.getText().toString();
            mInputBoxListener.onSendCancel(content.trim());
        }
        mInputBoxListener.onDismissInputBoxView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as non-empty here and enables send, even though onSendClick
        // trims it away.
        boolean isEmpty = s.length() == 0;
        if (mSendButton != null) {
            mSendButton.setEnabled(!isEmpty);
        }
        setInputBoxEmpty(isEmpty);

        if (mInputBoxListener != null) {
            mInputBoxListener.onAfterTextChanged(s);
        }
    }

    private void setInputBoxEmpty(boolean empty) {
        if (empty) {
            // Empty text: placeholder hint, a single visible line, and an ellipsis at the end.
            mFacialEditMessage.setHint(mBean != null ? mBean.placeholder : "");
            mFacialEditMessage.setMaxLines(1);
            mFacialEditMessage.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mFacialEditMessage.setHint("");
            // Non-empty text: hint cleared and the field may grow to three lines.
            mFacialEditMessage.setSingleLine(false);
            mFacialEditMessage.setMaxLines(3);
        }

        // Horizontal scrolling is turned off in both states so long text wraps instead of
        // scrolling sideways.
        mFacialEditMessage.setHorizontallyScrolling(false);
    }

    private void onShow() {
        // Reset on each showing so the over-limit toast can appear once more.
        mIsShownToast = false;
        if (showMode == MODE_FACIAL) {
            mSwitchKeyboardButton.setBackgroundResource(R.drawable.tribe_input_keyboard_icon);
            // Facial mode opens the panel and hides the keyboard, with the switch button showing
            // the keyboard icon.
            showPanel();
            hideSoftKeyboard(mFacialEditMessage);
        } else {
            mKeyboardLayout.setVisibility(View.GONE);
            // Focus and the keyboard request run 100 ms after showing, giving the view time to be
            // laid out first.
            mFacialEditMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFacialEditMessage.setFocusable(true);
                    mFacialEditMessage.requestFocus();
                    showSoftKeyboard(mFacialEditMessage);
                }
            }, 100L);

        }
    }

    /**
     * 获取取消的内容，调用回调
     */
    private void onCancel() {
        // Without a listener the cancel is dropped; the text itself is left in the field.
        if (mInputBoxListener != null) {
            String content = mFacialEditMessage.getText().toString();
            mInputBoxListener.onSendCancel(content.trim());
        }
    }

    /**
     * 设置监听
     */
    public void setInputBoxListener(InputBoxListener listener) {
        mInputBoxListener = listener;
    }

    /**
     * 监听隐藏弹层，取消文本框输入
     */
    public void dismess() {
        // 仅在输入框显示时处理
        if (getVisibility() == VISIBLE) {
            onCancel();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKeyboardLayout);
            setVisibility(GONE);
        }
    }

    public void setup(@NonNull InputBoxBean bean) {
        mBean = bean;
        if (mFacialEditMessage == null) {
            return;
        }

        // -1 means no limit; an empty, unparsable or non-positive maxLength, e.g. "abc" or "0",
        // leaves the field unlimited.
        int maxLength = -1;
        try {
            if (!TextUtils.isEmpty(bean.maxLength)) {
                maxLength = Integer.parseInt(bean.maxLength);
            }
        } catch (NumberFormatException e) {

        }
        if (maxLength > 0) {
            setupInputMaxLength(bean, maxLength);
        } else {
            // An empty filter array removes any limit filter set by an earlier setup call.
            mFacialEditMessage.setFilters(new InputFilter[]{});
        }
        if (mKeyboardLayout != null) {
            mKeyboardLayout.setMaxLength(maxLength);
        }

        mFacialEditMessage.setHint(bean.placeholder);

        // A null or empty value is normalized to "" and written back into the bean.
        if (TextUtils.isEmpty(bean.value)) {
            bean.value = "";
        }
        mFacialEditMessage.setText(bean.value);
        int length = (bean.value != null ? bean.value.length() : 0);
        // Places the cursor after the preset text.
        mFacialEditMessage.setSelection(length);
    }

    /**
     * 设置EditText的最大的字符长度
     *
     */
    private void setupInputMaxLength(final InputBoxBean bean, final int maxLength) {
        // Extends LengthFilter: when the field is already full, it shows a toast once per showing
        // and avoids keeping half of a bracketed facial name; otherwise it falls back to normal
        // truncation.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Triggers only when non-empty text is inserted while the field already holds
                // maxLength or more characters.
                if (source != null && dest != null && source.length() > 0 && dest.length() >= maxLength) {
                    if (!mIsShownToast) {
                        mIsShownToast = true;
                        String maxMessage = bean.maxMessage;
                        String message =
                                getContext().getResources().getString(R.string.input_box_max_message);
                        if (TextUtils.isEmpty(maxMessage)) {
                            maxMessage = message;
                        }
                        ToastUtils.showToast(getContext(), maxMessage);
                    }
                    // 考虑到存在输入表情名称的情况，在末尾4个字符内查找未闭合的表情起始符
                    int offset = source.length() > 4 ? source.length() - 4 : 0;
                    int i = source.length() - 1;
                    for (; i >= offset; i--) {
                        if (source.toString().charAt(i) == '[') {
                            break;
                        }

                        if (source.toString().charAt(i) == ']') {
                            i = -1;
                            break;
                        }
                    }
                    // If the loop ends without a break, i is offset-1; this normalizes it to "not
                    // found".
                    if (i < offset) {
                        i = -1;
                    }

                    if (i > -1) {
                        // A '[' at the very start means the whole insertion is a facial name, so
                        // nothing is inserted.
                        if (i == 0) {
                            return "";
                        } else {
                            // keep is the room left after the replaced range is freed, e.g.
                            // maxLength 10, dest 10, replacing 0 gives 0, so "" is returned.
                            int keep = maxLength - (dest.length() - (dend - dstart));
                            return keep <= 0 ? "" : source.subSequence(0, Math.min(i, keep));
                        }
                    }

                } else if (source.length() == 0 && dest.length() == maxLength) {
                    mIsShownToast = false;
                }
                // All other cases use the standard LengthFilter truncation to maxLength.
                return super.filter(source, start, end, dest, dstart, dend);
            }

        };
        mFacialEditMessage.setFilters(new InputFilter[]{lengthFilter});
    }

    private void showSoftKeyboard(EditText view) {
        mInputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);//强制显示软键盘
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换软键盘的显示和隐藏

    }

    private void hideSoftKeyboard(View view) {
        // Uses the window token of the given view, so any view in this window can be passed.
        mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A single gesture can produce several calls: back press, an outside tap and dismess each
     * report onSendCancel before onDismissInputBoxView.
     */
    public interface InputBoxListener {
        /**
         * 文本变化的监听
         */
        void onAfterTextChanged(Editable editable);
        /**
         * 用户点击了发送按钮
         *
         */
        void onSendText(String content);

        /**
         * 取消
         *
         * @param content
         */
        void onSendCancel(String content);

        /**
         * 关闭输入框
         */
        void onDismissInputBoxView();
    }

}
