/*
 * Wraps a TransitionDialog as a bottom sheet offering camera, album and cancel, and reports the
 * choice through OnSelectedItemListener. The dialog is built on the first show and reused after
 * that. A tap on the background, the back key, and the album and cancel buttons close it with its
 * exit animation.
 */
package com.dortefen.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.mainframe.R;

/**
 * 拍照或者图片选择
 */

public class TakeAndSelectPicDialog implements TransitionDialog.TransitionDialogListener, View.OnClickListener {

	private Context mContext;
	private TransitionDialog mDialog;

	public interface OnSelectedItemListener {
		void onSelecteItem(ItemType item);
	}

	public enum ItemType {
		/**
		 * 拍照选取类型
		 */
		Camera, /*
				 * 相册选取类型
				 */
		Album, /*
				 * 取消类型
				 */
		Cancel,
	}

	private OnSelectedItemListener mListener;

	public TakeAndSelectPicDialog(Context context, OnSelectedItemListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public boolean isOpen() {
		return mDialog != null && mDialog.isShowing();
	}

	public void show() {
		// Built once; later calls only show the same dialog, which keeps its listeners and view
		// state.
		if (mDialog == null) {
			mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);

			Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
			Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
			mDialog.setBackgroundTransition(in, out);
			mDialog.setTransitionDialogListener(this);

			mDialog.setContentView(R.layout.publish_select_main_view);

			mDialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismissOut();
				}
			});

			mDialog.findViewById(R.id.publish_take_pictrue).setOnClickListener(this);
			mDialog.findViewById(R.id.publish_select_pictrue).setOnClickListener(this);
			mDialog.findViewById(R.id.publish_cancel).setOnClickListener(this);
			// The empty handler consumes taps on the content area, so they are not taken as taps
			// on the background that dismisses the dialog.
			mDialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		mDialog.show();
	}

	public void dismissDialog() {
		// Closes at once without the exit animation. show must have been called first, because
		// mDialog is null until then.
		mDialog.dismiss();
	}

	@Override
	public boolean onTransitionDialogBack() {
		// Returns true so the back press is consumed while the dialog slides out.
		return onBack();
	}

	@Override
	public void showAfterAnimation() {
	}

	private boolean onBack() {
		mDialog.dismissOut();
		return true;
	}

	@Override
	public void onClick(View v) {

		// Camera leaves the dialog open, while album and cancel close it after notifying the
		// listener.
		if (v.getId() == R.id.publish_take_pictrue) {
			mListener.onSelecteItem(ItemType.Camera);
		} else if (v.getId() == R.id.publish_select_pictrue) {
			mListener.onSelecteItem(ItemType.Album);
			mDialog.dismissOut();
		} else if (v.getId() == R.id.publish_cancel) {
			mListener.onSelecteItem(ItemType.Cancel);
			mDialog.dismissOut();
		}

	}

}
