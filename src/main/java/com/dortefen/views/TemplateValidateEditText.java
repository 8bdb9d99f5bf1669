/*
 * Validates an edit field against rules set in code and reports the result in a small popup
 * anchored beside the text, plus a right-hand icon. setRule and setInputScope store the rules, and
 * formValidate checks the trimmed text against them and routes the outcome through setError.
 * showError and hideError create, place and dismiss the shared ErrorPopup. Focus, attach and
 * text-change callbacks decide when the popup appears: gaining focus shows a stored error or the
 * tip, losing focus validates, and any edit while the popup is up clears the error.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

import java.util.regex.Pattern;

/**
 * EditText that validates its input against regex rules and an optional numeric scope,
 * showing errors and tips in a popup.
 */
public class TemplateValidateEditText extends EditText implements View.OnFocusChangeListener {
    private static final String TAG = "TemplateValidateEditText";
    /**
     * True between onStartTemporaryDetach and onFinishTemporaryDetach; focus changes in that
     * window skip showing and hiding the popup.
     */
    private boolean mTemporaryDetach;
    /**
     * Set when showError runs before the view has a window token, so onAttachedToWindow can show
     * the popup once attached.
     */
    private boolean mShowErrorAfterAttach;

    private String mTip;
    /**
     * Parallel to mRegs by index, but may hold more entries; the last entry is the message for a
     * failed numeric scope check.
     */
    private String[] mMsgs = null;
    private String[] mRegs = null;
    private int mMin, mMax;
    /**
     * Only true once a numeric scope was stored, so formValidate skips the range check until then.
     */
    private boolean mHasScope = false;
    private CharSequence mError;
    /**
     * Result of the last formValidate, starting true so the tip can show on the first focus; a
     * failed validation suppresses the tip until input passes again.
     */
    private boolean mNoError = true;
    private String mErrorTip = "";
    private ErrorPopup mPopup;

    public TemplateValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        addTextChangedListener(textWatcher);
    }

    public TemplateValidateEditText(Context context) {
        this(context, null);
    }

    /**
     * Sets the right-hand compound drawable to the given icon and sets an error message
     * that will be displayed in a popup when the view has focus. If the
     * <code>error</code> is <code>null</code>, the error popup is dismissed.
     */
    @Override
    public void setError(CharSequence error, Drawable dr) {
        // Stored even while unfocused, so onFocusChanged can show it on the next focus gain.
        mError = TextUtils.stringOrSpannedString(error);

        if (dr != null) {
            // Compound drawables are drawn using their bounds, so the icon needs bounds set here
            // to its intrinsic size.
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        }

        setCompoundDrawables(null, null, dr, null);

        // A null error also drops the popup reference, so the next showError inflates a fresh
        // popup.
        if (error == null) {
            if (mPopup != null) {
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                }

                mPopup = null;
            }
        } else if (isFocused()) {
            showError();
        }
    }

    /**
     * Sets the right-hand compound drawable to the default "error" icon and sets an
     * error message that will be displayed in a popup when the view has focus.
     */
    @Override
    public void setError(CharSequence error) {
        setError(error, getContext().getResources().getDrawable(R.drawable.indicator_input_error));
    }

    public boolean isShowingPopup() {
        return mPopup == null ? false : mPopup.isShowing();
    }

    /**
     * Both strings are split on '#': for regs "\\d+#.{1,5}" and msgs "digits only#max 5#out of
     * range", rule 0 reports "digits only", rule 1 "max 5", and the third message serves the scope
     * check. An empty argument leaves any earlier rules in place.
     */
    public void setRule(String regs, String msgs) {
        if (TextUtils.isEmpty(regs) || TextUtils.isEmpty(msgs)) {
            return;
        }
        String[] tmpMsgs = msgs.split("#");
        String[] tmpRegs = regs.split("#");
        // Checked before assigning, so a throw leaves the previous rules untouched; extra messages
        // are allowed.
        if (tmpRegs.length > tmpMsgs.length) {
            throw new IllegalArgumentException("the message length not equal the regex length");
        }
        this.mMsgs = tmpMsgs;
        this.mRegs = tmpRegs;
    }

    public void setInputScope(int min, int max) {
        this.mMin = min;
        this.mMax = max;
        mHasScope = true;
    }

    /**
     * Empty or non-integer text returns without enabling the scope; formValidate treats both
     * bounds as inclusive.
     */
    public void setInputScope(String min, String max) {
        if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
            return;
        }

        try {
            setInputScope(Integer.parseInt(min), Integer.parseInt(max));
        } catch (NumberFormatException exception) {
            return;
        }
    }

    private void showError() {
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }

        // The popup is built once and reused across show and hide; 200x50 dip is converted to
        // pixels with rounding, e.g. density 2.0 gives 400x100, and chooseSize replaces that size
        // before every show.
        if (mPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final TextView err = (TextView) inflater.inflate(R.layout.textview_hint, null);
            final float scale = getResources().getDisplayMetrics().density;
            mPopup = new ErrorPopup(err, (int) (200 * scale + 0.5f), (int) (50 * scale + 0.5f));
            // Not focusable, so the edit field keeps focus and the keyboard while the popup is up.
            mPopup.setFocusable(false);
            mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        final TextView tv = (TextView) mPopup.getContentView();
        // Has to run before getErrorX, which reads the popup width that chooseSize sets.
        chooseSize(mPopup, mError, tv);
        tv.setText(mError);
        LOGGER.d("onFocusChange", "mError:" + mError);
        LOGGER.d("TAG", "getErrorY():" + getErrorY() + ",getErrorX:" + getErrorX());
        mPopup.showAsDropDown(this, getErrorX() - (int) this.getResources()
                .getDimension(R.dimen.category_sift_template_scrollview_margin),
                getErrorY());

        // Called after showAsDropDown, since only then does isAboveAnchor tell where the popup
        // ended up, and the background arrow is chosen to match.
        mPopup.fixDirection(mPopup.isAboveAnchor());
    }

    private void hideError() {
        // The popup is dismissed but kept for reuse; hideError also cancels a show deferred until
        // attach.
        if (mPopup != null) {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }

        mShowErrorAfterAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissing here keeps the popup from remaining on screen after its anchor leaves the
        // window.
        if (mPopup != null && mPopup.isShowing()) {
            hideError();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        mTemporaryDetach = true;
    }

    @Override
    public void onFinishTemporaryDetach() {
        mTemporaryDetach = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mTemporaryDetach = false;

        if (mShowErrorAfterAttach) {
            showError();
            mShowErrorAfterAttach = false;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        LOGGER.d("58", focused + ",onFocusChanged");
        if (mTemporaryDetach) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            return;
        }

        if (focused) {
            if (mError != null) {
                showError();
            }
        } else {
            if (mError != null) {
                hideError();
            }

            onEndBatchEdit();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    private int getErrorX() {
        /*
         * Aligns the popup's right edge with the view's right edge, shifted right by 25dip.
         */
        final float scale = getResources().getDisplayMetrics().density;
        // With width 600, popup width 300, right padding 20 and density 2, this gives 600 - 300 -
        // 20 + 50 = 330.
        int mErrX = getWidth() - mPopup.getWidth() - getPaddingRight() + 0 + (int) (25 * scale + 0.5f);
        return mErrX;
    }

    private int getErrorY() {
        final int compoundPaddingTop = getCompoundPaddingTop();
        final int compoundPaddingBottom = getCompoundPaddingBottom();
        // With a 100 px tall view and 10 px compound padding top and bottom, vspace is 80, icontop
        // is 50, and the result is 50 - 100 - 2 = -52, an offset up from the view's bottom edge
        // used by showAsDropDown.
        final int vspace = getBottom() - getTop() - compoundPaddingBottom - compoundPaddingTop;
        final int icontop = compoundPaddingTop + (vspace - 0) / 2;
        final int height = 0;

        /*
         * Offset from the vertical middle of the content area, moved up by the view height and 2px.
         */
        return icontop + height - getHeight() - 2;
    }

    private void chooseSize(PopupWindow popup, CharSequence tip, TextView tv) {
        int wid = tv.getPaddingLeft() + tv.getPaddingRight();
        int ht = tv.getPaddingTop() + tv.getPaddingBottom();

        /*
         * Figure out how big the text would be if we laid it out to the
         * full width of this view minus the border.
         */
        int cap = getWidth() - wid;
        if (cap < 0) {
            // The text is laid out at the widest allowed width and the popup is sized to its
            // longest actual line, so short messages get a narrow popup; e.g. padding 20 plus a
            // 137.3 px line gives width 158.
            cap = 200; // We must not be measured yet -- use a decent default.
        }

        Layout l = new StaticLayout(tip, tv.getPaint(), cap, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        float max = 0;
        for (int i = 0; i < l.getLineCount(); i++) {
            max = Math.max(max, l.getLineWidth(i));
        }
        LOGGER.d("TAG", "(int) Math.ceil(max):" + (int) Math.ceil(max));
        LOGGER.d("TAG", "wid:" + wid);
        /*
         * Now set the popup size to be big enough for the text plus the border.
         */
        popup.setWidth(wid + (int) Math.ceil(max));
        popup.setHeight(ht + l.getHeight());

    }

    /**
     * Any edit while the popup is showing clears the error, which also removes the right-hand
     * icon; with no popup, or a hidden one, edits change nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mPopup == null) {
                return;
            }
            if (mPopup.isShowing()) {
                setError(null, null);
            }
        }
    };

    /**
     * mAbove records which background is applied so update only swaps the background when the
     * popup flips between below and above its anchor.
     */
    private static class ErrorPopup extends PopupWindow {
        private boolean mAbove = false;
        private TextView mView;

        ErrorPopup(TextView v, int width, int height) {
            super(v, width, height);
            mView = v;
        }

        void fixDirection(boolean above) {
            mAbove = above;

            if (above) {
                mView.setBackgroundResource(R.drawable.popup_error_above);
            } else {
                mView.setBackgroundResource(R.drawable.popup_error);
            }
        }

        @Override
        public void update(int x, int y, int w, int h, boolean force) {
            super.update(x, y, w, h, force);

            boolean above = isAboveAnchor();
            if (above != mAbove) {
                fixDirection(above);
            }
        }
    }

    /**
     * With no rules this returns true without touching the error state. Otherwise the trimmed text
     * must fully match every regex in order, and the first failure supplies its message; only if
     * all match is the scope checked, e.g. scope 1..100 with "150" passing "\\d+" fails with the
     * last message.
     */
    public boolean formValidate() {
        if (mMsgs == null || mRegs == null) {
            return true;
        }
        boolean isMacthed = false;
        String value = getText().toString().trim();
        int count = mRegs.length;
        String errorMsg = null;
        for (int i = 0; i < count; i++) {
            String reg = mRegs[i];
            // Patterns are compiled on each call, and matches() requires the whole value to match,
            // not a substring.
            isMacthed = Pattern.compile(reg).matcher(value).matches();
            if (!isMacthed) {
                errorMsg = mMsgs[i];
                break;
            }
        }
        try {
            if (isMacthed && mHasScope) {
                int va = Integer.parseInt(value);
                if (va < mMin || va > mMax) {
                    errorMsg = mMsgs[mMsgs.length - 1];
                    isMacthed = false;
                }
            }
        } catch (Exception e) {
            errorMsg = mMsgs[mMsgs.length - 1];
            isMacthed = false;
        }
        mNoError = isMacthed;
        if (isMacthed) {
            setError(null, null);
        } else {
            // While the view is unfocused this only stores the error and sets the icon; the popup
            // appears on the next focus gain.
            setError(errorMsg, getContext().getResources().getDrawable(R.drawable.indicator_input_error));
        }
        return isMacthed;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        LOGGER.d("58", hasFocus + ",onFocusChange");
        if (hasFocus) {
            // The tip uses the warning icon and is only shown when the last validation passed.
            if (mNoError && !TextUtils.isEmpty(mTip)) {
                setError(mTip, getContext().getResources().getDrawable(R.drawable.indicator_input_waring));
            }
        } else {
            formValidate();
        }
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }

}
