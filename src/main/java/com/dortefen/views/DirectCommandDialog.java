/*
 * A pop-up dialog with four display states. Callers move it between them with the stateTo methods,
 * and each of those shows the dialog if it is hidden and cancels any pending retried dismiss.
 * show() plays a bouncing scale animation. dismiss() waits for that animation to finish, then
 * plays an exit animation, and the real dismissal happens in that animation's end callback. Button
 * and close clicks go to the registered listeners along with the current State and tag. The head
 * icon is decoded on a worker thread and applied through a main-looper handler.
 */
package com.dortefen.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.UrlUtils;

public class DirectCommandDialog extends Dialog implements View.OnClickListener, Animation.AnimationListener {
	private static final String TAG = LogUtil.makeLogTag(DirectCommandDialog.class);
	public enum State{
		Normal,Loading,Failed,WRONG;
	}
	/**
	 * Current display state; it is set only by the stateTo methods and passed to
	 * OnButClickListener so one pair of buttons can mean different things per state.
	 */
	private State mState = State.Normal;
	private Context mContext;
	View mView, mContentView, mContentFailedView, mContentInfoView, mLoadingView;
	ImageView mImageHeadView;
	TextView mTitleView, mFailedHintTextOne, mFailedHintTextTwo;
	ImageView mCloseImageView;
	Button mCancel, mAgain;
	
	/**
	 * Caller-owned value handed back in button callbacks; stateToNormal, stateToWrong and
	 * stateToLoading reset it to null, while stateToFailed keeps it.
	 */
	private Object mTag;
	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
	
	public State getState(){
		return mState;
	}

	public void setOnButClickListener(OnButClickListener listener){
		mButClickListener = listener;
	}
	
	private OnButClickListener mButClickListener;
	private ImageLoaderUtils mImageLoaderUtils = ImageLoaderUtils
			.getInstance();

	Animation mAnimationOut;


	public DirectCommandDialog(Context cxt) {
		super(cxt, R.style.RequestDialog);
		mContext = cxt;
		// The exit animation is loaded once and reused; dismiss() resets it before each run, and
		// this dialog listens to it so onAnimationEnd can finish the dismissal.
		mAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.direct_dialog_out);
		mAnimationOut.setAnimationListener(this);
		setCanceledOnTouchOutside(false);
		init(cxt);
	}
	
	private void init(Context cxt){
		LayoutInflater inflater = LayoutInflater.from(cxt);
		// The layout is added rather than set, so it fills the dialog window; all the view lookups
		// below depend on this inflation.
		addContentView(inflater.inflate(R.layout.direct_common_dialog_layout, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mView = findViewById(R.id.dialog_layout);
		mContentView = findViewById(R.id.content_view);
		mContentInfoView = findViewById(R.id.content_info);
		mImageHeadView = (ImageView)findViewById(R.id.image_icon);
		mTitleView = (TextView)findViewById(R.id.content_title);
		mContentFailedView = findViewById(R.id.content_failed);
		mFailedHintTextOne = (TextView)findViewById(R.id.fail_hint_one);
		mFailedHintTextTwo = (TextView)findViewById(R.id.fail_hint_two);
		mLoadingView = findViewById(R.id.loading_view);
		mCloseImageView = (ImageView)findViewById(R.id.loading_close);
		mCloseImageView.setOnClickListener(this);
		mAgain = (Button)findViewById(R.id.positiveButton);
		mAgain.setOnClickListener(DirectCommandDialog.this);
		mCancel = (Button)findViewById(R.id.negativeButton);
		mCancel.setOnClickListener(DirectCommandDialog.this);
	}
	
	
	public static interface OnBackListener{
		public boolean onBack();
	}
	
	private OnBackListener mBackListener;
	
	public void setOnBackListener(OnBackListener listener){
		mBackListener = listener;
	}
	
	private OnCloseListener mCloseListener;
	
	public void setOnCloseListener(OnCloseListener listener){
		mCloseListener = listener;
	}
	
	@Override
	public void show(){
		super.show();
		startEnterAnim();
	}
	
	@Override
	public void onBackPressed() {
		// A back listener returning true consumes the key and keeps the dialog open; false or no
		// listener falls through to the default back handling.
		if(mBackListener != null && mBackListener.onBack()){
			return;
		}
		super.onBackPressed();
	}
	
	private Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};
	
	@Override
	public void dismiss(){
		// While the enter animation set is still running, the exit is retried 500 ms later through
		// mDismissRunnable instead of cutting the bounce short.
		if(mSet != null && mSet.isRunning()){
			mHandler.postDelayed(mDismissRunnable, 500);
			return;
		}
		// If the exit animation is already playing, a repeated dismiss is ignored so the animation
		// is not restarted.
		if(!animationIsEnd()){
			return;
		}
		mAnimationOut.reset();
		findViewById(R.id.dialog_layout).startAnimation(mAnimationOut);
	}
	
	/**
	 * Posts go to the main looper because showHeadIcon is called from a worker thread; isFinished
	 * reports true when there is no context or the Activity context is finishing.
	 */
	private WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()) {
		@Override
		public boolean isFinished() {
			if (getContext() == null) {
				return true;
			}
			if (getContext() instanceof Activity) {
				return ((Activity) getContext()).isFinishing();
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.positiveButton){
			if(mButClickListener != null){
				// The positive button has no default action: without a listener, clicking it does
				// nothing.
				mButClickListener.onRight(mState, mTag);
			}
		}else if(v.getId() == R.id.negativeButton){
			if(mButClickListener != null){
				mButClickListener.onLeft(mState, mTag);
			}else{
				dismiss();
			}
		}else if(v.getId() == R.id.loading_close){
			if(mCloseListener != null){
				// The listener's boolean result is ignored; once a close listener is set, closing
				// is entirely up to it.
				mCloseListener.onClick();
				return;
			}else{
				dismiss();
			}
		}
	}
	
	/**
	 * Returns early if the state is already Normal and the dialog is showing, so a second URL does not refresh the title or
	 * icon. The title changes only when the "title" parameter is non-empty; otherwise the previous
	 * text stays.
	 */
	public void stateToNormal(String url){
		if(mState == State.Normal && isShowing()){
			return;
		}
		mState = State.Normal;
		mTag = null;
		if(!isShowing()){
			show();
		}
		mHandler.removeCallbacks(mDismissRunnable);
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mContentInfoView.setVisibility(View.VISIBLE);
		mContentFailedView.setVisibility(View.GONE);
		// The title and head-icon URL both come from query parameters of the given URL; an empty
		// "purl" leaves the current icon unchanged.
		if(!TextUtils.isEmpty(UrlUtils.getUrlParam(url, "title"))){
			mTitleView.setText(UrlUtils.getUrlParam(url, "title"));
		}
		loadHeadIcon(UrlUtils.getUrlParam(url, "purl"));
		mAgain.setVisibility(View.VISIBLE);
		mAgain.setText("立即查看");
	}
	
	public void stateToWrong(){
		mState = State.WRONG;
		mTag = null;
		if(!isShowing()){
			show();
		}
		mHandler.removeCallbacks(mDismissRunnable);
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mContentInfoView.setVisibility(View.GONE);
		mContentFailedView.setVisibility(View.VISIBLE);
		// Only the negative button remains in this state, relabelled as an acknowledgement.
		mAgain.setVisibility(View.GONE);
		mFailedHintTextOne.setText("亲，链接不正确");
		mFailedHintTextTwo.setText("去重新复制下链接吧");
		mCancel.setText("朕知道了");
	}
	
	public void stateToLoading(){
		// A repeat call while loading returns early, so the view is not re-toggled and the tag
		// stays as it is.
		if(mState == State.Loading){
			return;
		}
		mState = State.Loading;
		mTag = null;
		mHandler.removeCallbacks(mDismissRunnable);
		if(!isShowing()){
			show();
		}
		// The whole content area is hidden, so neither the info nor the failure section shows
		// while loading.
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void stateToFailed(){
		mState = State.Failed;
		mHandler.removeCallbacks(mDismissRunnable);
		if(!isShowing()){
			show();
		}
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mContentInfoView.setVisibility(View.GONE);
		mContentFailedView.setVisibility(View.VISIBLE);
		// The positive button is reused here as the retry action; onRight receives State.Failed so
		// the listener can tell retry from view.
		mAgain.setVisibility(View.VISIBLE);
		mAgain.setText("重新加载");
	}
	
	private void loadHeadIcon(String mImageHeadUrl) {
		if (TextUtils.isEmpty(mImageHeadUrl)) {
			return;
		}
		final Uri uri = Uri.parse(mImageHeadUrl);
		Thread thread = new Thread(new Runnable() {

			private Bitmap mBitmap;

			@Override
			public void run() {
				// Runs off the main thread; exists is checked again after requestResources, and
				// only a positive second check leads to a decode.
				if (!mImageLoaderUtils.exists(uri)) {
					mImageLoaderUtils.requestResources(uri);
				}

				if (mImageLoaderUtils.exists(uri)) {
					String localPath = mImageLoaderUtils.getRealPath(uri);
					// Called with both flags false, so this takes the normal-bitmap path with the
					// 50 KB limit.
					mBitmap = decodeBitmap(localPath, false, false);
					showHeadIcon(mBitmap);
				}
			}
		});
		thread.start();
	}

	private void showHeadIcon(final Bitmap bitmap) {
		// Skips the update if the dialog was closed while the image was loading; the view change
		// itself is posted to the main looper.
		if(!isShowing()){
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mImageHeadView.setImageBitmap(bitmap);
			}
		});
	}

	private Bitmap decodeBitmap(String localPath, boolean isFb, boolean rounded) {
		// The size limit is 50 * 1024 = 51200 by default and 300 * 1024 = 307200 when rounded;
		// isFb chooses the rectangle variant over the normal ARGB_8888 decode.
		int maxCount = 50 * 1024;
		if (rounded) {
			maxCount = 300 * 1024;
		}
		if (isFb) {
			return PicUtils.makeRectangleBitmap(localPath, -1,
					maxCount);
		}
		return PicUtils.makeNormalBitmap(localPath,
				-1, maxCount, Bitmap.Config.ARGB_8888);
	}
	
	public static interface OnButClickListener{
		public void onLeft(DirectCommandDialog.State state, Object tag);
		public void onRight(DirectCommandDialog.State state, Object tag);
	}
	
	public static interface OnCloseListener{
		public boolean onClick();
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == mAnimationOut){
			// super.dismiss runs only when the context is an Activity that is not finishing and
			// the dialog is still showing; otherwise the exit animation ends without closing the
			// window.
			if(mContext instanceof Activity && !((Activity)mContext).isFinishing() && isShowing()){
				super.dismiss();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	private boolean animationIsEnd(){
		Animation animation = findViewById(R.id.dialog_layout).getAnimation();
		// No animation attached, or one that has ended, counts as finished; dismiss() uses this to
		// avoid restarting a running exit.
		if(animation == null || animation.hasEnded()){
			return true;
		}
		return false;
	}
	
	AnimatorSet mSet;
	private void startEnterAnim(){
		if(mSet == null){
			mSet = new AnimatorSet();
			// Both axes run through the same keyframes for 1000 ms: from 0.5 they overshoot to
			// 1.2, then swing 0.85, 1.15 and so on, narrowing each time, until they settle at 1.0.
			// This gives a damped bounce. The set is built once and reused on every show().
			mSet.play(ObjectAnimator.ofFloat(mView, "scaleX", new float[]{ 0.5f, 1.2f, 0.85f, 1.15f, 0.9f, 1.1f, 0.95f, 1.05f, 0.98f, 1.02f, 1.0f}).setDuration(1000)).with(
					ObjectAnimator.ofFloat(mView, "scaleY", new float[]{ 0.5f, 1.2f, 0.85f, 1.15f, 0.9f, 1.1f, 0.95f, 1.05f, 0.98f, 1.02f, 1.0f}).setDuration(1000));
			mSet.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		// A show() during a running bounce does not restart it.
		if(mSet.isStarted() || mSet.isRunning()){
		}else{
			mSet.start();
		}
	}
}
