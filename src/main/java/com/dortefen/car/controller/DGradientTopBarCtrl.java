/*
 * Builds a detail-page top bar from two stacked layouts: a transparent bar shown near the top of
 * the page, and a gradient bar that fades in as the page scrolls down. onCreateView inflates the
 * layout, binds both sets of views, and gives the transparent set to TopBarTitleRightUtils. It
 * also sizes the bar to include the status bar height. scrollYChanged swaps which set is visible
 * and rebinds TopBarTitleRightUtils to the active set, using isGradientShow to act only when a
 * boundary is crossed. onEvent shows a collect pop-up anchored on a right-side icon, and the
 * lifecycle methods forward to the helper. onCreateView must run before scrollYChanged, onEvent or
 * onDestroy, since they use the views and helper it creates.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.car.model.DTitleBarInfoBean;
import com.dortefen.car.utils.TopBarTitleRightUtils;
import com.dortefen.car.view.CarDetailCollectPopView;
import com.dortefen.car.youxin.utils.StatusBarManager;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.detail.controller.DBaseTopBarCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 二手车详情页头部topbar
 */
public class DGradientTopBarCtrl extends DBaseTopBarCtrl implements View.OnClickListener {

    public static final String TAG = "com.dortefen.car.controller.DGradientTopBarCtrl";

    private RelativeLayout mGradientTopBarLayout;

    private TextView mGradientTitleView;

    private LinearLayout iconGroupGradient;
    private LinearLayout iconGroupTransparent;

    private RelativeLayout mGradientMsgLayout;

    private ImageView mGradientMsgRedImg;

    private TextView mGradientMsgCountTv;

    private RelativeLayout mMsgLayout;

    private View mViewShade;


    /**
     * True while the transparent bar is the visible one. It starts true to match onCreateView
     * hiding the gradient layout, and scrollYChanged checks it so visibility and rebinding happen
     * only on a change of band.
     */
    boolean isGradientShow = true;

    /**
     * Scroll thresholds in pixels, set in onCreateView to half of 180dp and to 180dp; at density 2
     * that is 180 and 360.
     */
    private int beginPos;
    private int endPos;

    private StatusBarManager statusBarManager;
    private TopBarTitleRightUtils mTopBarTitleRightUtils;
    private CarDetailCollectPopView mCollectPopView;
    private DTitleBarInfoBean mTitleBarInfoBean;
    private DMoreInfoBean mMoreInfoBean;

    /**
     * The title-bar and more-info beans go to TopBarTitleRightUtils for the right-side icons;
     * onEvent uses mMoreInfoBean to choose where the collect pop-up is anchored.
     */
    public DGradientTopBarCtrl(DTitleBarInfoBean mTitleBarInfoBean, DMoreInfoBean mMoreInfoBean) {
        this.mTitleBarInfoBean = mTitleBarInfoBean;
        this.mMoreInfoBean = mMoreInfoBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        // These base-class fields are read later: mJumpBean and mResultAttrs go to the helper and
        // the pop-up, and mContext is used by onEvent and getStatusBarHeight.
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResultAttrs = hashMap;
        mJumpBean = jumpDetailBean;
        mParent = parent;
        View view = inflateView(context, parent);

        mTopBarLayout = (RelativeLayout) view.findViewById(R.id.detail_gradient_image_top_bar_layout_transparent);

        ImageButton transParentLeftBtn = (ImageButton) view.findViewById(R.id.detail_gradient_top_bar_left_btn_transparent);
        mTitleView = (TextView) view.findViewById(R.id.detail_gradient_top_bar_title_text_transparent);
        mViewShade = view.findViewById(R.id.detail_gradient_second_shade);

        iconGroupTransparent = (LinearLayout) view.findViewById(R.id.detail_transparent_top_bar_right_group);
        mMsgLayout = (RelativeLayout) view.findViewById(R.id.tradeline_gradient_top_bar_right_expand_layout_transparent);
        mMsgRedImg = (ImageView) view.findViewById(R.id.tradeline_gradient_top_bar_right_expand_red_transparent);
        mMsgCountTv = (TextView) view.findViewById(R.id.tradeline_gradient_top_bar_message_show_count_transparent);

        // The helper is first bound to the transparent view set (flag false), because that is the
        // bar visible at start.
        mTopBarTitleRightUtils = new TopBarTitleRightUtils(context,mJumpBean,mResultAttrs,mTitleBarInfoBean,mMoreInfoBean);
        mTopBarTitleRightUtils.setView(false,mMsgLayout,mMsgRedImg,mMsgCountTv,iconGroupTransparent);

        transParentLeftBtn.setOnClickListener(this);

        mGradientTopBarLayout = (RelativeLayout) view.findViewById(R.id.layout_gradient);
        ImageButton gradientLeftBtn = (ImageButton) view.findViewById(R.id.detail_gradient_top_bar_left_btn);
        mGradientTitleView = (TextView) view.findViewById(R.id.detail_gradient_top_bar_title_text);
        mGradientMsgLayout = (RelativeLayout) view.findViewById(R.id.tradeline_gradient_top_bar_right_expand_layout);
        iconGroupGradient = (LinearLayout) view.findViewById(R.id.detail_gradient_top_bar_right_group);
        mGradientMsgRedImg = (ImageView) view.findViewById(R.id.tradeline_gradient_top_bar_right_expand_red);
        mGradientMsgCountTv = (TextView) view.findViewById(R.id.tradeline_gradient_top_bar_message_show_count);

        // The gradient bar starts hidden, consistent with isGradientShow being true.
        mGradientTopBarLayout.setVisibility(View.GONE);
        gradientLeftBtn.setOnClickListener(this);

        // From KitKat on, the transparent bar's height is the title height plus the status bar
        // height, and both bars get top padding equal to the status bar height so their contents
        // sit below it; the gradient layout gets padding only, not new layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (mContext.getResources().getDimension(R.dimen.wb_title_full_height) + statusBarHeight));
            mTopBarLayout.setLayoutParams(layoutParams);
            mTopBarLayout.setPadding(0, statusBarHeight, 0, 0);
            mGradientTopBarLayout.setPadding(0, statusBarHeight, 0, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.wb_title_full_height));
            mTopBarLayout.setLayoutParams(layoutParams);
        }
        // Example at density 2: height 360px gives beginPos 180 and endPos 360, so the fade band
        // is 180px long.
        int height = DisplayUtil.dip2px(context, 180);
        beginPos = height / 2;
        endPos = height;
        return view;
    }

    @Override
    protected View inflateView(Context context, ViewGroup mParent) {
        return super.inflate(context, R.layout.car_detail_gradient_top_bar_layout, mParent);
    }

    @Override
    public void initShareFunc(DSharedInfoBean shareBean) {
        super.initShareFunc(shareBean);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both back buttons, transparent and gradient, call the same backEvent.
        if(R.id.detail_gradient_top_bar_left_btn == viewId || R.id.detail_gradient_top_bar_left_btn_transparent == viewId) {
            backEvent();
        }
    }

    @Override
    public void setTitle(String title) {
        mGradientTitleView.setText(title);
    }

    /**
     * These favourite and share overrides are left empty, so the base class does not toggle those
     * buttons on this bar.
     */
    @Override
    public void hideFavBtn() {
    }

    @Override
    public void showFavBtn() {
    }

    @Override
    public void hideShareBtn() {
    }

    @Override
    public void showShareBtn() {
    }

    /**
     * Scrolling above beginPos shows the transparent bar. Between beginPos and endPos the gradient
     * bar is shown and fades in from 0.2 to 1 alpha. Past endPos the gradient bar is shown if it
     * was not already, and the alpha is pinned at 1. Calls that do not cross a boundary return early or only
     * change alpha.
     */
    public void scrollYChanged(int scrollY) {
        // Below beginPos the transparent bar is wanted; if it is already showing, nothing changes.
        if (scrollY < beginPos) {
            if (isGradientShow) {
                return;
            }
            isGradientShow = true;
            mTopBarLayout.setVisibility(View.VISIBLE);
            mGradientTopBarLayout.setVisibility(View.GONE);
            // The helper is rebound to the transparent views so that later badge and icon updates
            // go to the visible set.
            mTopBarTitleRightUtils.setView(false,mMsgLayout,mMsgRedImg,mMsgCountTv,iconGroupTransparent);
            mViewShade.setVisibility(View.GONE);
        } else if (scrollY <= endPos) {
            if (isGradientShow) {
                isGradientShow = false;
                mTopBarLayout.setVisibility(View.GONE);

                mGradientTopBarLayout.setVisibility(View.VISIBLE);
                mTopBarTitleRightUtils.setView(true,mGradientMsgLayout,mGradientMsgRedImg,mGradientMsgCountTv,iconGroupGradient);
                // On first entry into the band, alpha is set to 0.2 whatever scrollY is; only
                // later calls inside the band compute alpha from the position.
                mGradientTopBarLayout.setAlpha(0.2f);
            } else {
                // Linear map from beginPos..endPos to 0.2..1. Example with 180 and 360: scrollY
                // 270 gives 90/180*0.8+0.2 = 0.6. The double division keeps the fraction from
                // truncating to 0.
                mGradientTopBarLayout.setAlpha((float) ((scrollY - beginPos) / (double)(endPos - beginPos) * 0.8 + 0.2f));
            }
        } else {
            // A jump straight past endPos still switches bars here, without first setting alpha to
            // 0.2.
            if (isGradientShow) {
                isGradientShow = false;
                mTopBarLayout.setVisibility(View.GONE);
                mGradientTopBarLayout.setVisibility(View.VISIBLE);
                mTopBarTitleRightUtils.setView(true,mGradientMsgLayout,mGradientMsgRedImg,mGradientMsgCountTv,iconGroupGradient);
            }
            // setAlpha is called only when alpha is below 1, so repeated scroll events past endPos
            // do no extra work.
            if (mGradientTopBarLayout.getAlpha() < 1) {
                mGradientTopBarLayout.setAlpha(1f);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released before the collect pop-up is stopped and the more pop-up is
        // hidden.
        mTopBarTitleRightUtils.onDestory();
        if(mCollectPopView!=null){
            mCollectPopView.onStop();
        }
        hideMorePop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mTopBarTitleRightUtils!=null){
            mTopBarTitleRightUtils.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mTopBarTitleRightUtils!=null){
            mTopBarTitleRightUtils.onResume();
        }
    }

    /**
     * Reads the status_bar_height field of the internal com.android.internal.R$dimen class by
     * reflection and resolves that resource id to pixels. Any exception is printed and 0 is
     * returned, so the bar then gets no extra height or padding.
     */
    public int getStatusBarHeight(Context mContext) {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public void onEvent(BaseEvent baseEvent){
        // Only eventCode 0 is handled; other events are ignored.
        if(baseEvent.eventCode == 0){
            // With no more-info items, the pop-up anchors on the first icon of the gradient group,
            // or else of the transparent group, offset by -55dp. The gradient group is checked
            // first whichever bar is visible. If neither group has a child, any previous pop-up is
            // started again.
            if(mMoreInfoBean == null || mMoreInfoBean.items.size()==0 ){
                View anchor = null;
                if(iconGroupGradient!=null && iconGroupGradient.getChildCount()>0){
                    anchor = iconGroupGradient.getChildAt(0);
                }else if(iconGroupTransparent!=null && iconGroupTransparent.getChildCount()>0){
                    anchor = iconGroupTransparent.getChildAt(0);
                }
                if(anchor!=null) {
                    // The previous pop-up is stopped before it is replaced, so only one pop-up is
                    // live at a time.
                    if(mCollectPopView!=null){
                        mCollectPopView.onStop();
                    }
                    mCollectPopView = new CarDetailCollectPopView(anchor, -(DisplayUtil.dip2px(mContext,55)), 0, Gravity.BOTTOM, mJumpBean);
                }
                if(mCollectPopView!=null){
                    mCollectPopView.onStart();
                }
            }else {
                if(mMsgLayout!=null) {
                    if(mCollectPopView!=null){
                        mCollectPopView.onStop();
                    }
                    // When more-info items exist, the anchor is the transparent message layout,
                    // with a -40 pixel offset instead of a dp value.
                    mCollectPopView = new CarDetailCollectPopView(mMsgLayout, -40, 0, Gravity.BOTTOM, mJumpBean);
                }
                mCollectPopView.onStart();
            }

        }
    }

    /**
     * The null check lets this run even if onCreateView never created the helper.
     */
    public void hideMorePop(){
        if(mTopBarTitleRightUtils!=null){
            mTopBarTitleRightUtils.hidePopView();
        }
    }

}
