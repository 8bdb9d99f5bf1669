/*
 * Text input that turns facial keys in its content into image spans sized from the current text
 * size, both when text is set whole and when text is inserted during editing. setText and
 * insertFacial pass text to SmallFaceConversionUtil, onTextChanged converts freshly inserted
 * slices, and onSelectionChanged stops the caret or a selection from ending inside a span-covered
 * bracketed token. A back-key hook lets a listener handle the back press before the input method
 * sees it.
 */
package com.dortefen.tribe.facial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dortefen.tribe.facial.utils.SmallFaceConversionUtil;
import com.dortefen.tribe.view.VerticalImageSpan;

@SuppressLint("AppCompatCustomView")
public class FacialEditText extends EditText {

    public FacialEditText(Context context) {
        super(context);
    }

    public FacialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FacialEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnPressedBackListener {
        boolean onPressedBack();
    }

    /**
     * When null, back key-up events are answered false and are not passed on to super.
     */
    private OnPressedBackListener mOnPressedBackListener;

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spannable text is converted in place so its existing spans are kept; any other non-null
        // text is replaced by a new converted string.
        if (text instanceof Spannable) {
            // The size argument is the text size in pixels plus 10, so a 42px font gives 52;
            // insertFacial and onTextChanged use the same figure.
            SmallFaceConversionUtil
                    .getInstace(getContext()).replaceAllFacial(getContext(), (Spannable) text, (int) getTextSize() + 10);
        } else if (text != null) {
            text = SmallFaceConversionUtil
                    .getInstace(getContext()).getExpressionString(text.toString(), (int) getTextSize() + 10);
        }
        super.setText(text, type);
    }

    /**
     * 插入表情
     *
     * @param start 表情文本插入位置
     */
    public void insertFacial(int start, String facialKey) {
        // A negative start or an empty key is ignored; start must also be no greater than the
        // current text length, as Editable.insert requires.
        if (start < 0 || TextUtils.isEmpty(facialKey)) {
            return;
        }
        SpannableString ss = SmallFaceConversionUtil.getInstace(getContext()).getExpressionString(facialKey, (int) getTextSize() + 10);
        getText().insert(start, ss);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only pure insertions (nothing removed, something added) are checked, so typed or pasted text gets
        // converted without rescanning the whole text on each deletion.
        if (lengthBefore == 0 && lengthAfter > 0) {
            // When text is a SpannableStringBuilder, subSequence returns a new
            // SpannableStringBuilder holding just the inserted slice, which the type check below
            // relies on.
            CharSequence appendText = text.subSequence(start, start + lengthAfter);
            if (appendText instanceof SpannableStringBuilder) {
                // Only when getSpanEnd(0) reports -1 is the slice converted and written back over
                // the same range.
                if (((SpannableStringBuilder) appendText).getSpanEnd(0) == -1) {
                    SmallFaceConversionUtil
                            .getInstace(getContext()).replaceAllFacial(getContext(), (Spannable) appendText, (int) getTextSize() + 10);
                    // The write-back replaces lengthAfter characters with as many, so the nested
                    // onTextChanged it triggers has lengthBefore > 0 and does not enter this
                    // branch again; the cast requires the editable to be a SpannableStringBuilder.
                    text = ((SpannableStringBuilder) text).replace(start, start + lengthAfter, appendText);
                }
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Caret case: a collapsed selection strictly inside the text, so both charAt(selStart - 1)
        // and charAt(selStart) are in range.
        if (selStart > 0 && selStart == selEnd && selStart < getText().length()) {
            String contentStr = getText().toString();
            if (contentStr.charAt(selStart - 1) == '[') {
                // A caret just after a '[' with an image span in the following characters is moved
                // before the '['; for example, with '[' at index 2 and the caret at 3, spans in
                // 2..7 are searched and the caret moves to 2.
                VerticalImageSpan[] arr = getText().getSpans(selStart - 1, selStart + 4, VerticalImageSpan.class);
                if (arr != null && arr.length > 0) {
                    setSelection(selStart - 1);
                    // Returning skips super for the position that setSelection is replacing.
                    return;
                }
            }
            if (contentStr.charAt(selStart) == ']') {
                // A caret just before a ']' with an image span in the preceding four characters is
                // moved past the ']', so a caret at 7 becomes 8.
                VerticalImageSpan[] arr = getText().getSpans(selStart - 4, selStart + 1, VerticalImageSpan.class);
                if (arr != null && arr.length > 0) {
                    setSelection(selStart + 1);
                    return;
                }
            }
        }

        if (selStart < selEnd && !TextUtils.isEmpty(getText())) {
            String contentStr = getText().toString();
            // Range case: when the selection ends right after a '[' and an image span is found
            // there, the end is pushed to that span's end so the token is selected whole.
            if (contentStr.charAt(selEnd - 1) == '[') {
                VerticalImageSpan[] arr = getText().getSpans(selEnd - 1, selEnd + 4, VerticalImageSpan.class);
                if (arr != null && arr.length > 0) {
                    setSelection(selStart, getText().getSpanEnd(arr[0]));
                    return;
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key's up event goes to the listener, and its return value decides whether
        // the event is consumed; the down event and all other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return mOnPressedBackListener != null && mOnPressedBackListener
                        .onPressedBack();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnPressedBackListener(OnPressedBackListener onPressedBackListener) {
        mOnPressedBackListener = onPressedBackListener;
    }
}
