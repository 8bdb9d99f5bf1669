/*
 * Provides a SmartRefresh refresh header built in code: a RefreshView dot animation above a line
 * of white 12sp text, centred at the bottom of the header. Only onStateChanged does real work. It
 * starts the dots once the user releases to refresh and cancels them when the layout returns to
 * the idle state; the other callbacks are left empty. getSpinnerStyle returns Translate, so the
 * header is moved rather than stretched as the content is pulled. getView hands the layout this
 * view itself.
 */
package com.dortefen.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.utils.DensityUtil;

public class RefreshHeaderView extends RelativeLayout implements RefreshHeader {

    private TextView mTextView;
    private RefreshView mRefreshView;

    public RefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        //容器
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        //加载图
        mRefreshView = new RefreshView(context);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(mRefreshView, viewParams);
        //文字
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 4dp gap between the dots and the text.
        textViewParams.topMargin = DensityUtil.dip2px(context, 4);
        container.addView(mTextView, textViewParams);
        //父布局
        LayoutParams parentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-centred so the dots and text sit against the header's lower edge.
        parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(container, parentParams);
    }

    public void setText(@Nullable String text) {
        // Null becomes an empty string, so the text line stays but shows nothing.
        mTextView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Zero means no extra delay is requested before the header closes after a refresh
        // finishes.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag stays empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Other states are ignored, so the animation keeps running through refreshing until the
        // state returns to None.
        switch (newState) {
            case RefreshReleased:
                mRefreshView.start();
                break;
            case None:
                mRefreshView.cancel();
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
