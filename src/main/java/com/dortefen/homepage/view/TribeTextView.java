/*
 * Shows text with clickable spans handled by its own touch listener and passes all text through
 * SmallFaceConversionUtil with a size of text size plus 8. onTouch maps a touch to a character
 * offset, calls the span's onClick on ACTION_UP and records this in isSpanClick. performClick and
 * performLongClick read that flag to suppress normal click handling.
 */
package com.dortefen.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.tribe.facial.utils.SmallFaceConversionUtil;

@SuppressLint("AppCompatCustomView")
public class TribeTextView extends TextView implements View.OnTouchListener {

    private static final String TAG = "TribeTextView";

    /**
     * 是否触发了内容单击事件
     */
    private boolean isSpanClick;

    public TribeTextView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public TribeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public TribeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean performClick() {
        // The flag stays true after a span tap until a later down or up lands outside any span, so
        // a click dispatched in between returns false without running listeners.
        if (isSpanClick) {
            return false;
        } else {
            return super.performClick();
        }
    }

    @Override
    public boolean performLongClick() {
        if (isSpanClick) {
            return false;
        } else {
            return super.performLongClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        Spanned strBuffer = (Spanned) text;
        int action = event.getAction();
        // Move and cancel events return false and go to normal TextView handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            try {
                int off = layout.getOffsetForHorizontal(line, x);
                // getOffsetForHorizontal returns the nearest offset even for taps beside the text,
                // so such taps are moved to an offset outside the text before the span lookup.
                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) off = -1;
                ClickableSpan[] links = strBuffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    // With overlapping spans only the first returned is used.
                    ClickableSpan link = links[0];
                    // Returning true on ACTION_DOWN claims the gesture so the ACTION_UP also
                    // reaches this listener; only the up fires the click.
                    if (action == MotionEvent.ACTION_UP) {
                        link.onClick(this);
                        isSpanClick = true;
                    }
                    return true;
                }
                isSpanClick = false;
            } catch (IndexOutOfBoundsException e) {
                isSpanClick = false;
                LOGGER.e(e);
            }
        }
        return false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spannable text is changed in place, while other non-null text is rebuilt from toString,
        // which drops spans on text that is Spanned but not Spannable; null passes through
        // unchanged.
        if (text instanceof Spannable) {
            SmallFaceConversionUtil.getInstace(getContext()).replaceAllFacial(getContext(), (Spannable) text,
                    (int) getTextSize() + 8);
        } else if (text != null) {
            text = SmallFaceConversionUtil.getInstace(getContext()).
                    getExpressionString(text.toString(), (int) getTextSize() + 8);
        }
        super.setText(text, type);
    }
}
