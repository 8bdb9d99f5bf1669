/*
 * Overlay that switches between hidden, loading, error and success states over a layout inflated
 * into this view. Each statuesTo method shows or hides the loading part and the message part and
 * stores the new state in mStatus. A switch does nothing when mStatus already equals the target
 * state, so a second call with another message does not change the text. Clicking the inflated
 * root calls OnShowChangeListener.onAgain so the caller can retry.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

/**
 * 请求加载组件 包含请求中，请求成功，请求失败 三种状态
 **/

public class LoadingDialog extends LoadingRelativeLayout{
	/**
	 * Values kept in mStatus; setStatus can store any int without changing what is visible.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_IN_LOADING = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_SUCCESS = 3;
	
	/**
	 * Starts as STATUS_NORMAL, so calling statuesToNormal right after construction does not hide
	 * the inflated layout.
	 */
	private int mStatus = STATUS_NORMAL;
	private String mTag;
	private LayoutInflater mInflater;
	private Context mContext;
	
	View mLoadingView;
	View mRequestInLoadingView;
	TextView mRequestLoadingProgressText;
	
	View mRequestError;
	View mLoadingRelativeLayout;
	TextView mRequestLoadingErrorText;
	ImageView mSuccessFailImage;
	private String REQUESTLOADING_LOADING;
	private String REQUESTLOADING_FAIL;
	private String REQUESTLOADING_RETRY;
	private String REQUESTLOADING_SUCCESS;
	private String REQUESTLOADING_CONTINUE;
	
	Button mAgain;
	Button mCancel;

	View.OnClickListener mAgainListener;
	View.OnClickListener mCancelListener;
	OnShowChangeListener mShowListener;
	
	public interface OnShowChangeListener {
		public void onAgain();
	}
	
	public void setOnShowChangeListener(OnShowChangeListener listener) {
		mShowListener = listener;
	}

	/**
	 * Returns the String from setTag(String); a call that reaches View's setTag(Object), such as
	 * one passing a non-String, is not seen here.
	 */
	@Override
	public String getTag() {
		return mTag;
	}

	/**
	 * 设置Tag
	 * @param mTag
	 */
	public void setTag(String mTag) {
		// Overloads rather than overrides View.setTag, so it is picked only when the argument's
		// static type is String.
		this.mTag = mTag;
	}
	
	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initUI(context);
	}
	
	public LoadingDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initUI(context);
	}
	
	public LoadingDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		initUI(context);
	}

	private void initUI(Context context) {
		// Inflated without a parent and added at the end of this method as this view's only child
		// added here.
		mLoadingView = mInflater.inflate(R.layout.public_requestloading_web, null);
		REQUESTLOADING_LOADING = context.getResources().getString(R.string.requestloading_loading);
		REQUESTLOADING_FAIL = context.getResources().getString(R.string.requestloading_fail);
		REQUESTLOADING_RETRY = context.getResources().getString(R.string.requestloading_retry);
		REQUESTLOADING_SUCCESS = context.getResources().getString(R.string.requestloading_success);
		REQUESTLOADING_CONTINUE = context.getResources().getString(R.string.requestloading_continue);

		mRequestInLoadingView = mLoadingView.findViewById(R.id.RequestInLoading);
		mRequestLoadingProgressText = (TextView)mLoadingView.findViewById(R.id.RequestLoadingProgressText);
		mRequestError = mLoadingView.findViewById(R.id.RequestError);
		mRequestLoadingErrorText = (TextView) mLoadingView.findViewById(R.id.RequestLoadingErrorText);
		mLoadingRelativeLayout = mLoadingView.findViewById(R.id.public_request_loading_view);

		// againListener is already set here, because field initializers run after the super
		// constructor returns and before initUI.
		if (againListener != null){
			LOGGER.d("58","---initUI againListener set-----");
			mLoadingRelativeLayout.setOnClickListener(againListener);
		}
		addView(mLoadingView);
	}

	/**
	 * Forwards clicks on the inflated root to the retry listener; without a listener clicks do
	 * nothing.
	 */
	private View.OnClickListener againListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mShowListener != null) {
				mShowListener.onAgain();
			}
		}
	};

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		// Changes only the stored state, which can make a later statuesTo call skip or repeat its
		// view changes.
		mStatus = status;
	}
	
	/** 切换到普通状态，既不显示等待框和状态框 */
	public void statuesToNormal() {
		// Hides the whole inflated layout, including both the loading and message parts.
		if (mStatus != STATUS_NORMAL) {
			mLoadingView.setVisibility(View.GONE);
			mStatus = STATUS_NORMAL;
		}
	}
	
	/** 切换到请求状态，显示等待框，显示默认提示语 */
	public void statuesToInLoading() {
		statuesToInLoading(REQUESTLOADING_LOADING);
	}
	
	/** 切换到请求状态，显示等待框，显示自定义的提示语 */
	public void statuesToInLoading(String msg) {
		statuesToInLoading(msg, true);
	}	
	
	/** 切换到请求状态，显示等待框，显示自定义的提示语 */
	public void statuesToInLoading(String msg, boolean flag) {
		// flag true uses the same background color as the success state; false uses the
		// request_loading color.
		if (mStatus != STATUS_IN_LOADING) {
			if(flag){
				mLoadingView.setBackgroundColor(getResources().getColor(R.color.reflection_default_to));
			}else{
				mLoadingView.setBackgroundColor(getResources().getColor(R.color.request_loading));
			}
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.VISIBLE);
			mRequestError.setVisibility(View.GONE);

			mRequestLoadingProgressText.setText(msg);
			mStatus = STATUS_IN_LOADING;
		}
	}
	
	/** 切换到错误状态，显示等待框，显示默认提示语 */
	public void statuesToError() {
		statuesToError(REQUESTLOADING_FAIL);
	}

	/** 切换到错误状态，显示等待框，显示自定义的提示语 */
	public void statuesToError(String msg) {
		// Leaves the background color from the previous state as it is, unlike the loading and
		// success switches.
		if (mStatus != STATUS_ERROR) {
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestError.setVisibility(View.VISIBLE);
			mRequestLoadingErrorText.setText(msg);
			mStatus = STATUS_ERROR;
		}
	}
	
	/** 切换到成功状态，显示等待框，显示默认提示语 */
	public void statuesToSuccess() {
		statuesToSuccess(REQUESTLOADING_SUCCESS);
	}	
	
	/** 切换到成功状态，显示等待框，显示自定义的提示语 */
	public void statuesToSuccess(String msg) {
		statuesToSuccess(msg, REQUESTLOADING_CONTINUE);
	}
	
	/** 切换到成功状态，显示等待框，显示自定义的提示语 */
	public void statuesToSuccess(String msg, String buttonText1) {
		statuesToSuccess(msg, buttonText1, "取　消");
	}
	
	/** 切换到成功状态，显示等待框，显示自定义的提示语 */
	public void statuesToSuccess(String msg, String buttonText1, String buttonText2) {
		// Shows the message through the error area; only the background and the stored state
		// differ from statuesToError.
		if (mStatus != STATUS_SUCCESS) {
			mLoadingView.setBackgroundColor(getResources().getColor(R.color.reflection_default_to));
			mLoadingView.setVisibility(View.VISIBLE);
			mRequestInLoadingView.setVisibility(View.GONE);
			mRequestError.setVisibility(View.VISIBLE);
			mRequestLoadingErrorText.setText(msg);
			mStatus = STATUS_SUCCESS;
		}
	}

	public boolean isLoadingShow(){
		// isShown is true only when this layout and all its ancestors are visible and attached to
		// a window.
		return mLoadingView.isShown();
	}

	public void show(){
		statuesToInLoading();
	}
}
