/*
 * An EditText that forces the send action on its input connection and asks a listener about the
 * Back key before the input method handles it. RNInputBoxDialog uses that listener to close itself
 * and report the text.
 */
package com.dortefen.rn.view.inputbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 自定义EditText
 */
public class RNInputEditText extends EditText {

    private OnPressedBackListener mOnPressedBackListener;

    public interface OnPressedBackListener {
        boolean onPressedBack();
    }

    public RNInputEditText(Context context) {
        super(context);
    }

    public RNInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //将输入法动作替换为发送，并允许回车触发动作
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // The low byte of imeOptions is the action field. If it shares a bit with IME_ACTION_SEND
        // (4), XOR clears the whole action and SEND replaces it; for example, DONE (6) and NEXT
        // (5) both become 4.
        int imeActions = editorInfo.imeOptions & 0xff;
        if ((imeActions & EditorInfo.IME_ACTION_SEND) != 0) {//原值 actionID
            editorInfo.imeOptions ^= imeActions;//清除
            editorInfo.imeOptions |= EditorInfo.IME_ACTION_SEND;//增加新值
        }

        // Clearing the no-enter flag, which multi-line fields usually set, lets the Enter key run
        // the editor action instead of inserting a newline.
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener is asked only for the Back key seen before the IME. A true return
        // consumes the event.
        return (keyCode == KeyEvent.KEYCODE_BACK && mOnPressedBackListener != null && mOnPressedBackListener.onPressedBack()) || super.onKeyPreIme(keyCode, event);
    }

    public void setOnPressedBackListener(OnPressedBackListener onPressedBackListener) {
        mOnPressedBackListener = onPressedBackListener;
    }
}
