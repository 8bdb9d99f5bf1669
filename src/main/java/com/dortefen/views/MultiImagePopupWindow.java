/*
 * Full-screen guide popup that shows one image over a background and lets callers swap the image,
 * attach a click handler, and show or dismiss it. The constructor inflates the layout, places the
 * image through setImageview and builds the focusable popup. When the context is a finishing
 * Activity it returns before any of that, leaving mView and mPopwindow null, and show checks for
 * this. Dismissing a showing popup sets mPopwindow to null, so the same instance cannot be shown
 * again.
 */
package com.dortefen.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

/**
 * 引导图弹窗
 */
public class MultiImagePopupWindow {
    private Context mContext;
    protected PopupWindow mPopwindow;
    protected View mView;
    private ImageView imageView;

    /**
     * 引导图的构造函数(全屏引导图)
     * @param context
     * @param imgRes 显示的图片
     */
    public MultiImagePopupWindow(Context context, int imgRes){
        // A bgColor of -1 means keep the layout's background, and zero margins give a full-width
        // image.
        this(context, imgRes,0, 0, -1);
    }

    /**
     *  引导图的构造函数
     *
     * @param context
     * @param imgRes 显示的图片
     * @param imageTopMargin 图片顶部margin值,单位: dp
     * @param imageBottomMargin 图片底部margin值,单位: dp
     * @param bgColor 弹窗背景颜色值
     */
    public MultiImagePopupWindow(Context context, int imgRes, int imageTopMargin, int imageBottomMargin, int bgColor){
        this.mContext = context;

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.leading_tip_screen, null);
        imageView = (ImageView) mView.findViewById(R.id.tip_image);

        setImageview(imgRes, imageTopMargin, imageBottomMargin, bgColor);

        mPopwindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopwindow.setOutsideTouchable(false);
        mPopwindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.menu_window_background));
        mPopwindow.setFocusable(true);
    }

    public void setOnClickListener(View.OnClickListener l) {
        setOnClickListener(l, null);
    }

    /**
     * The tag is stored on the content view, so the listener can read it back from the view it
     * receives.
     */
    public void setOnClickListener(View.OnClickListener l, Object tag) {
        mView.setClickable(true);//这里是为了可以点引导图,即使点空白处也可以,用于一些小的引导图.
        mView.setOnClickListener(l);
        mView.setTag(tag);
    }

    /**
     * 修改图片
     *
     * @param imgRes
     */
    public void changeImageView(int imgRes){
        setImageview(imgRes,0,0,-1);
    }

    /**
     * 修改图片和边距
     * @param imgRes
     * @param imageTopMargin
     * @param imageBottomMargin
     * @param bgColor
     *            背景色
     */
    public void changeImageView(int imgRes, int imageTopMargin, int imageBottomMargin, int bgColor){
        setImageview(imgRes,imageTopMargin, imageBottomMargin, bgColor);
    }

    /**
     * A bgColor of -1 marks no background colour, and the image then always gets full-width,
     * content-height params. Any other colour is applied to the content view, and the image params
     * change only if a margin is non-zero; with both margins 0 the image keeps its current params.
     */
    private void setImageview(final int imgRes, final int imageTopMargin, final int imageBottomMargin, int bgColor) {
        if (bgColor != -1) {
            //设置背景颜色
            mView.setBackgroundColor(bgColor);
            if (imageBottomMargin != 0 || imageTopMargin != 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A bottom margin pins the image to the parent's bottom; otherwise it sits at the
                // top with only its top margin.
                if (imageBottomMargin != 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                // Margins arrive in dp and are converted to pixels here.
                lp.setMargins(0, DeviceInfoUtils.fromDipToPx(mContext,imageTopMargin), 0, DeviceInfoUtils.fromDipToPx(mContext, imageBottomMargin));
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY); //这里是为了布满弹窗,不留白边
            }
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY); //这里是为了布满弹窗,不留白边
        }

        // A resource id of 0 or less keeps the image already shown, so changeImageView can adjust
        // the layout alone.
        if (imgRes > 0) {
            imageView.setImageResource(imgRes);
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        if (mPopwindow == null || mView == null) {
            return;
        }

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        // Centred with no offset; mView is passed as the parent argument.
        mPopwindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * Only a showing popup is dismissed and released; after that, show returns early and isShowing
     * returns false. Exceptions are logged at debug level rather than thrown.
     */
    public void dismiss() {
        try {
            if (mPopwindow == null) {
                return;
            }
            if (mPopwindow.isShowing()) {
                mPopwindow.dismiss();
                mPopwindow = null;
            }
        } catch (Exception e) {
            LOGGER.d("58", e.getMessage()+"");
        }
    }

    public boolean isShowing(){
        if(mPopwindow == null){
            return false;
        }else{
            return mPopwindow.isShowing();
        }
    }
}
