/*
 * Overlay that covers the filter panel and switches among three looks: hidden, a loading
 * animation, and an error page with a retry button and a back button. Callers drive it through the
 * statusTo methods. Each one sets the visibility of the overlay itself and of the loading and
 * error children, so the last call decides what shows. The no-argument error form also moves the
 * back button below the status bar, which needs the view to have been built with an Activity
 * context.
 */
package com.dortefen.car.carfilter.sidemore.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.youxin.utils.StatusBarManager;
import com.dortefen.views.NativeLoadingLayout;

/**
 * Description : 加载
 */
public class FilterMoreLoadingView extends FrameLayout {
    private NativeLoadingLayout mLoadingView;
    private View mErrorView;
    private Context mContext;
    private TextView mErrorBtn;
    private TextView mErrorTv;
    private ImageButton error_left_btn;

    public FilterMoreLoadingView(Context context) {
        super(context);
        initUI(context);
    }

    public FilterMoreLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public FilterMoreLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     * Sets only the button label; the error message comes from statusToError. The same listener
     * goes on the whole error area, its button and the back button, so a tap anywhere on the error
     * page reaches it.
     */
    public void setErrorListener(String errorText, OnClickListener onClickListener) {
        mErrorBtn.setText(errorText);
        mErrorView.setOnClickListener(onClickListener);
        mErrorBtn.setOnClickListener(onClickListener);
        error_left_btn.setOnClickListener(onClickListener);
    }

    private void initUI(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.car_filter_more_loading_layout, this);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mErrorView = view.findViewById(R.id.error_layout);
        mErrorBtn = view.findViewById(R.id.error_btn);
        mErrorTv = view.findViewById(R.id.error_text);
        error_left_btn = view.findViewById(R.id.error_left_btn);
        // 拦截点击，避免穿透到下层
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void statusToLoading() {
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        error_left_btn.setVisibility(View.GONE);
        // Resets the background that statusToError or setBgVisiable may have changed, so each
        // loading pass starts transparent.
        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.car_transparent));

    }

    public void statusToNormal() {
        setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        error_left_btn.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.car_transparent));
    }


    public void statusToError(String errorStr) {
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        // A null or empty message keeps whatever text the error view showed before.
        if (!TextUtils.isEmpty(errorStr)) {
            mErrorTv.setText(errorStr);
        }

        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.white_title));

    }
    public void statusToError() {
        statusToError("");
        // The cast needs mContext to be an Activity, and the back button's parent must give it
        // RelativeLayout params. Its top margin is set to the safe inset top so the button sits
        // below the status bar area.
        StatusBarManager statusBarManager = new StatusBarManager((Activity) mContext);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) error_left_btn.getLayoutParams();
        layoutParams.topMargin = statusBarManager.getSafeInsetTop();
        error_left_btn.setLayoutParams(layoutParams);
        error_left_btn.setVisibility(View.VISIBLE);

    }


    //给加载动画设置背景
    public void setBgVisiable(boolean isVisiable) {
        // Only true changes anything. False leaves the current background, which the next
        // statusToLoading or statusToNormal resets to transparent.
        if (isVisiable) {
            mLoadingView.setBackground(mContext.getResources().getDrawable(R.drawable.request_loading_dialog_bg));
        }

    }
}
