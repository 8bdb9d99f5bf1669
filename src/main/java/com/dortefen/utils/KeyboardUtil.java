/*
 * Wires a KeyboardView to an EditText: the constructor loads the number layout and routes each key
 * to handleKey, attach chooses the target input, and handleKey edits it at the cursor and reports
 * the new text to the optional NumKeyboardListener.
 */
package com.dortefen.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.dortefen.mainframe.R;

/**
 * Drives an in-page number keyboard: keys go into the attached input, and the listener hears
 * of every change, of "收起" (close) and of "确定" (confirm).
 */
public class KeyboardUtil {

    public interface NumKeyboardListener {
        void onNumberChanged(String text);

        void onClose();

        void onConfirm();
    }

    private final KeyboardView mKeyboardView;
    private EditText mEditText;
    private NumKeyboardListener mListener;

    public KeyboardUtil(Context context, KeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        mKeyboardView.setKeyboard(new Keyboard(context, R.xml.wuba_number_keyboard));
        // No key preview popup appears while a key is pressed.
        mKeyboardView.setPreviewEnabled(false);
        // Only onKey acts; the other callbacks are left empty.
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                handleKey(primaryCode);
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void setKeyboardListener(NumKeyboardListener listener) {
        mListener = listener;
    }

    /** Makes the input the target of the keys. */
    public void attach(EditText editText) {
        mEditText = editText;
        // Focus plus a cursor at the end makes the first key append.
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.length());
    }

    /** Applies one key: a digit or point is typed at the cursor, -5 deletes, -3 closes, -4 confirms. */
    public void handleKey(int code) {
        // Close and confirm come before the null check on the input, so they work with no input
        // attached.
        if (code == Keyboard.KEYCODE_CANCEL) {
            if (mListener != null) {
                mListener.onClose();
            }
            return;
        }
        if (code == Keyboard.KEYCODE_DONE) {
            if (mListener != null) {
                mListener.onConfirm();
            }
            return;
        }
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        // getSelectionStart gives -1 when there is no cursor, so the edit then happens at 0.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        if (code == Keyboard.KEYCODE_DELETE) {
            // With the cursor at 0 there is nothing before it, so delete does nothing.
            if (editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // The key code is the character itself, e.g. 49 types "1" and 46 types ".".
            editable.insert(start, Character.toString((char) code));
        }
        if (mListener != null) {
            // Reported after every digit or delete, even when the delete changed nothing.
            mListener.onNumberChanged(editable.toString());
        }
    }
}
