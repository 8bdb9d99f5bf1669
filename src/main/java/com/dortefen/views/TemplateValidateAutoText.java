/*
 * Extends AutoCompleteTextView to check its text against '#'-separated regex rules and show the
 * result in a PopupWindow near the field. On focus gain it shows an optional tip, provided the
 * last validation passed. On focus loss it runs formValidate, which sets or clears the error. Any
 * edit while the popup is showing clears the error entirely. A popup requested before the view has
 * a window is deferred until onAttachedToWindow.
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
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

import java.util.regex.Pattern;

public class TemplateValidateAutoText extends AutoCompleteTextView implements
		View.OnFocusChangeListener {

	private static final String TAG = "TemplateValidateEditText";

	private CharSequence mError;
	private boolean mShowErrorAfterAttach;
	private boolean mTemporaryDetach;
	private ErrorPopup mPopup;

	private String[] mMsgs = null;
	private String[] mRegs = null;
	private boolean mNoError = true;
	private String mTip;
	private String mErrorTip = "";

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// setError(null, null) drops mError and discards the popup, so it is rebuilt on the
			// next error.
			if(mPopup != null && mPopup.isShowing()){
				setError(null, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public TemplateValidateAutoText(Context context) {
		this(context, null);
	}

	public TemplateValidateAutoText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(this);
		addTextChangedListener(textWatcher);
	}

	/**
	 * A null error also removes the right-hand icon and releases the popup. A non-null error is
	 * shown only while the field has focus; otherwise it waits for onFocusChanged.
	 */
	public void setError(CharSequence error, Drawable icon) {
		mError = TextUtils.stringOrSpannedString(error);

		if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight());
		}

		setCompoundDrawables(null, null, icon, null);

		if (mError == null) {
			if (mPopup != null) {
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				}

				mPopup = null;
			}
		} else {
			if (isFocused()) {
				showError();
			}
		}
	}

	public void setError(CharSequence error) {
		Drawable icon = getContext().getResources().getDrawable(
				R.drawable.indicator_input_error);
		setError(error, icon);
	}

	public boolean isShowingPopup(){
		return mPopup == null ? false : mPopup.isShowing();
	}
	
	/**
	 * Messages and patterns pair up by position, so "a#b" with "m1#m2" reports m1 when a fails and
	 * m2 when b fails. Empty input keeps the previous rules.
	 */
	public void setRule(String regStr, String msgStr) {
		if (TextUtils.isEmpty(regStr) || TextUtils.isEmpty(msgStr)) {
			return;
		}

		String[] msgs = msgStr.split("#");
		String[] regs = regStr.split("#");

		if (msgs.length != regs.length)
			throw new IllegalArgumentException(
					"the message length not equal the regex length");

		mMsgs = msgs;
		mRegs = regs;
	}

	private void showError() {
		// With no window token the popup cannot be shown, so the request is recorded and replayed
		// in onAttachedToWindow.
		if (getWindowToken() == null) {
			mShowErrorAfterAttach = true;
			return;
		}
		if (mPopup == null) {

			LayoutInflater inflater = LayoutInflater.from(getContext());
			final TextView err = (TextView) inflater.inflate(
					R.layout.textview_hint, null);

			final float scale = getResources().getDisplayMetrics().density;
			// The initial 200x50 dp size becomes 400x100 px at density 2; chooseSize then resizes
			// the popup to fit the text.
			mPopup = new ErrorPopup(err, (int) (200 * scale + 0.5f),
					(int) (50 * scale + 0.5f));
			mPopup.setFocusable(false);
			// The input method stays available while the popup is shown.
			mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		}

		TextView tv = (TextView) mPopup.getContentView();
		chooseSize(mPopup, mError, tv);
		tv.setText(mError);
		LOGGER.d("onFocusChange", "mError:" + mError);
		LOGGER.d("TAG", "getErrorY():" + getErrorY() + ",getErrorX:" + getErrorX());

		mPopup.showAsDropDown(TemplateValidateAutoText.this, getErrorX()
				- (int) this.getResources().getDimension(
						R.dimen.category_sift_template_scrollview_margin),
				getErrorY());
		// Picks the background that matches whether the popup landed above or below the anchor.
		mPopup.fixDirection(mPopup.isAboveAnchor());
	}

	private void hideError() {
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
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		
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
			// Only the popup is hidden; mError is kept, so regaining focus shows the same error
			// again.
			if (mError != null) {
				hideError();
			}

			onEndBatchEdit();
		}

		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	private int getErrorX() {
		int offset = 0;

		float scale = getResources().getDisplayMetrics().density;
		int iconWidth = 0;
		// Because offset is 0, the result is width - popup width - right padding + 25 dp. For
		// example, 600 - 300 - 20 + 50 = 330 px at density 2; showError then subtracts a margin
		// dimension.
		offset += getWidth() - mPopup.getWidth() - getPaddingRight() + offset
				+ iconWidth + (int) (25 * scale + 0.5f);

		return offset;
	}

	private int getErrorY() {
		int offset = 0;

		int vspace = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();

		// This is an offset from the field's bottom. For height 100 with top and bottom padding of
		// 10, vspace is 80, and 10 + 40 - 100 - 2 = -52, which puts the popup's top 48 px below
		// the field's top, near its vertical middle.
		offset = getCompoundPaddingTop() + (vspace + offset) / 2 + offset - getHeight() - 2;

		return offset;
	}

	private void chooseSize(PopupWindow pop, CharSequence text, TextView tv) {
		int wid = tv.getPaddingLeft() + tv.getPaddingRight();
		int ht = tv.getPaddingTop() + tv.getPaddingBottom();

		int defaultWidthInPixels = getWidth() - wid;
		// Lays the text out at the field width minus the popup text's padding, or at 200 px if
		// that is negative. The widest line plus horizontal padding then gives the popup width.
		StaticLayout l = new StaticLayout(text, tv.getPaint(),
				defaultWidthInPixels >= 0 ? defaultWidthInPixels : 200,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		float max = 0;
		for (int i = 0; i < l.getLineCount(); i++) {
			max = Math.max(max, l.getLineWidth(i));
		}

		/*
		 * Now set the popup size to be big enough for the text.
		 */
		LOGGER.d("TAG", "(int) Math.ceil(max):" + (int) Math.ceil(max));
		LOGGER.d("TAG", "wid:" + wid);
		pop.setWidth(wid + (int) Math.ceil(max));
		pop.setHeight(ht + l.getHeight());
	}

	public String getTip() {
		return mTip;
	}

	public void setTip(String tip) {
		mTip = tip;
	}

	public boolean formValidate() {
		// Without rules the field always validates and the current error is left untouched.
		if (mMsgs == null || mRegs == null)
			return true;

		String msg = null;
		boolean matched = false;
		// Each pattern must match the whole trimmed text, and the first failing pattern decides
		// the message. The index is found by the pattern's first equal occurrence, so a repeated
		// pattern always reports its first message.
		for (String reg : mRegs) {
			matched = Pattern.compile(reg)
					.matcher(getText().toString().trim()).matches();
			if (!matched) {
				int index = 0;
				for (String element : mRegs) {
					if (element.equals(reg))
						break;
					index++;
				}

				msg = mMsgs[index];

				break;
			}
		}
		mNoError = matched;

		if (matched) {
			setError(null, null);
		} else
			setError(msg, getContext().getResources().getDrawable(
					R.drawable.indicator_input_error));

		return matched;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		LOGGER.d("58", hasFocus + ",onFocusChange");
		

		// The tip is shown through setError with a warning icon, so it reuses the error popup. It
		// appears only when the last validation passed, which is also the state before any
		// validation has run.
		if (hasFocus) {
			if (mNoError) {
				if (!TextUtils.isEmpty(mTip)) {
					Drawable icon = getContext().getResources().getDrawable(
							R.drawable.indicator_input_waring);
					setError(mTip, icon);
				}
			}
		} else {
			formValidate();
		}
	}

	/*
	 * Drawing the error as a popup instead of an attachment to the icon.
	 */
	private static class ErrorPopup extends PopupWindow {
		private TextView mView;
		private boolean mAbove = false;

		ErrorPopup(TextView v, int width, int height) {
			super(v, width, height);
			mView = v;
		}

		/**
		 * mAbove records the last direction so that update only swaps the background when the
		 * direction actually changes.
		 */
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

			// After a reposition the popup may have flipped across its anchor, so the background
			// is recomputed.
			boolean above = isAboveAnchor();
			if (above != mAbove) {
				fixDirection(above);
			}
		}
	}
}
