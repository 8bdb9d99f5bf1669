package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DSharedInfoBean;
import com.dortefen.tradeline.detail.bean.DTopBarBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The top bar of a detail page: back, title, share and favourite buttons. Trade lines give their
 * own bar by inflateView and the button methods.
 */
public abstract class DBaseTopBarCtrl extends DCtrl {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected HashMap mResultAttrs;
    protected JumpDetailBean mJumpBean;
    protected ViewGroup mParent;
    protected DSharedInfoBean mSharedInfoBean;
    protected DTopBarBean mTopBarBean;
    protected RelativeLayout mTopBarLayout;
    protected TextView mTitleView;
    protected View mShareBtn;
    protected View mFavBtn;
    protected ImageView mMsgRedImg;
    protected TextView mMsgCountTv;
    protected String mInfoId;
    private BackListener mBackListener;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        if (bean instanceof DTopBarBean) {
            mTopBarBean = (DTopBarBean) bean;
        }
    }

    /**
     * Inflates the bar's layout (see inflate).
     */
    protected abstract View inflateView(Context context, ViewGroup parent);

    /**
     * The info the page shows (for the bar's favourite and share).
     */
    public void initInfoId(String infoId) {
        mInfoId = infoId;
    }

    public void initResultAttrs(HashMap<String, String> resultAttrs) {
        mResultAttrs = resultAttrs;
    }

    public void setBackListener(BackListener listener) {
        mBackListener = listener;
    }

    public BackListener getBackListener() {
        return mBackListener;
    }

    /**
     * Back on the bar: the listener may take it over, else the page's back runs.
     */
    public void backEvent() {
        if (mBackListener != null && mBackListener.handleBack()) {
            return;
        }
        if (mContext instanceof android.app.Activity) {
            ((android.app.Activity) mContext).onBackPressed();
        }
    }

    /**
     * The share button shares what the page's share area gives.
     */
    public void initShareFunc(DSharedInfoBean shareBean) {
        mSharedInfoBean = shareBean;
        if (shareBean == null) {
            hideShareBtn();
        } else {
            showShareBtn();
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void hideFavBtn() {
        setVisible(mFavBtn, false);
    }

    public void showFavBtn() {
        setVisible(mFavBtn, true);
    }

    public void hideShareBtn() {
        setVisible(mShareBtn, false);
    }

    public void showShareBtn() {
        setVisible(mShareBtn, true);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public interface BackListener {
        /**
         * @return true when the back was handled.
         */
        boolean handleBack();
    }
}
