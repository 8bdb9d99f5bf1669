/*
 * Extends the React Native text input with a clear icon on its right edge that empties the field
 * when tapped. The icon shows only while the field has focus, holds text, has clear mode
 * "while-editing" and has an underline color equal to Color.TRANSPARENT. Focus changes and text
 * changes both re-check these conditions through setClearIconVisible. The manager supplies the
 * mode and the underline color as props. The icon sits in the right compound-drawable slot, and
 * the other slots keep whatever they already hold.
 */
package com.dortefen.rn.view.textinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.facebook.react.views.textinput.ReactEditText;
import com.dortefen.mainframe.R;

public class RNClearTextInput extends ReactEditText implements TextWatcher {

    private static final String CLEAR_MODE_NEVER = "never";
    private static final String CLEAR_MODE_WHILE_EDITING = "while-editing";

    private boolean mHasFocus;

    private Drawable mClearDrawable;
    private String mClearButtonMode;
    /**
     * Starts at 1 rather than Color.TRANSPARENT (0), so the icon stays hidden until an underline
     * color of 0 arrives; setUnderlineColor maps null back to 1.
     */
    private int underlineColor = 1;

    public RNClearTextInput(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws each drawable at the bounds it already has.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.textinput_clear_icon);
        if (mClearDrawable != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }

        setClearIconVisible(false);
        // The view registers itself as its own TextWatcher, so onTextChanged below sees edits.
        addTextChangedListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // the touch landed on the clear icon at the right edge
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // Example: with width 300, padding right 10 and a total right padding of 50 that
                // includes the icon, a release at x 260 falls between 250 and 290 and clears the
                // text. The clear fires onTextChanged, which hides the icon again.
                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event still reaches the superclass, even after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mHasFocus = focused;
        // Losing focus always hides the icon; gaining focus shows it only for non-empty text in
        // while-editing mode.
        if (mHasFocus) {
            setClearIconVisible(getText().length() > 0 && canClearVisibleWhileEditing());
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = null;
        // Any underline color other than transparent keeps the icon hidden, even when visible is
        // true.
        if (visible && (underlineColor == Color.TRANSPARENT)) {
            right = mClearDrawable;
        }
        // Passes back the current left, top and bottom drawables so that only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setUnderlineColor(Integer color) {
        underlineColor = color != null ? color : 1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Without focus, text changes leave the icon as it is; onFocusChanged already hid it when
        // focus left.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0 && canClearVisibleWhileEditing());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setClearButtonMode(String mode) {
        mClearButtonMode = mode;
    }

    private boolean canClearVisibleWhileEditing() {
        // A null mode and any mode other than "while-editing", including "never", count as not
        // while-editing.
        return CLEAR_MODE_WHILE_EDITING.equals(mClearButtonMode);
    }
}
