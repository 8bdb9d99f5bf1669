/*
 * Wraps a plain Dialog to build a titled message box with up to two buttons through chained
 * setters called before show. init inflates the layout, routes both buttons to this object's
 * onClick and sizes the window to three quarters of the display width. onClick forwards a press to
 * the stored listener, with BUTTON_NEGATIVE for the left button or BUTTON_POSITIVE for the right,
 * and then always dismisses.
 */
package com.dortefen.car.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;

/**
 * 普通dialog
 */
public class NormalDialog implements View.OnClickListener {
	
	private Activity mAct;
	private Dialog mDialog;
	
	private TextView btn_right;
	private TextView btn_left;
	private TextView tv_msg;
	private TextView tv_title;
	private LinearLayout mView;

	private DialogInterface.OnClickListener mRightButtonClickListener;
	private DialogInterface.OnClickListener mLeftButtonClickListener;

	public NormalDialog(Activity act) {
		this.mAct = act;
		init();
	}

	private void init() {
		mDialog = new Dialog(this.mAct, R.style.mask_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		// Views are inflated and bound once here, so every setter can update them before or after
		// show.
		mView = (LinearLayout) View.inflate(this.mAct, R.layout.dialog_normal, null);
		tv_msg = (TextView) mView.findViewById(R.id.tv_msg);
		tv_title = (TextView) mView.findViewById(R.id.tv_dialog_title);
		btn_left = (TextView) mView.findViewById(R.id.btn_left);
		btn_right = (TextView) mView.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mDialog.setContentView(mView);
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = this.mAct.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// The width is the display width times 0.75, truncated: 1080 px gives 810, and 1081 gives
		// 810.75, which becomes 810.
		p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕0.75
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * The resource-id overloads resolve the string through the Activity and delegate to the String
	 * versions.
	 */
	public NormalDialog setLeftButtonState(int resID, final DialogInterface.OnClickListener listener) {
		return setLeftButtonState(mAct.getString(resID), listener);
	}
	
	public NormalDialog setRightButtonState(int resID, final DialogInterface.OnClickListener listener) {
		return setRightButtonState(mAct.getString(resID), listener);
	}

	/**
	 * Empty or null text hides the button. A null listener leaves any previously set listener in
	 * place instead of clearing it.
	 */
	public NormalDialog setLeftButtonState(String text, final DialogInterface.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText(text);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		if (listener != null) {
			this.mLeftButtonClickListener = listener;
		}
		return this;
	}

	public NormalDialog setRightButtonState(String text, final DialogInterface.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_right.setText(text);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_right.setVisibility(View.GONE);
		}
		if (listener != null) {
			this.mRightButtonClickListener = listener;
		}
		return this;
	}
	
	public NormalDialog setMessage(String msg) {
		tv_msg.setText(msg);
		return this;
	}
	
	public NormalDialog setTitle(String title) {
		tv_title.setText(title);
		return this;
	}

	/**
	 * The int overload treats the argument as a string resource id.
	 */
	public NormalDialog setMessage(int msgID) {
		tv_msg.setText(msgID);
		return this;
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		// The isShowing guard makes the call do nothing before show or after an earlier dismiss.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public NormalDialog setCanceledOnTouchOutside(boolean flag) {
		mDialog.setCanceledOnTouchOutside(flag);
		return this;
	}

	@Override
	public void onClick(View v) {
		// A press on a button with no listener still falls through to dismiss.
		if (v.getId() == btn_left.getId() && mLeftButtonClickListener != null) {
			mLeftButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
		} else if (v.getId() == btn_right.getId() && mRightButtonClickListener != null) {
			mRightButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
		}
		dismiss();
	}
	
	public NormalDialog setCancelable(boolean flag) {
	    mDialog.setCancelable(flag);
	    return this;
	}

	/**
	 * Applies only to the message view; the title keeps its layout gravity.
	 */
	public NormalDialog setTextGravity(int gravity) {
		tv_msg.setGravity(gravity);
		return this;
	}

}
