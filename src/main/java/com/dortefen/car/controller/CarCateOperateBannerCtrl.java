/*
 * Shows up to three operation banner cards in a horizontal LinearLayout and can collapse or expand
 * that layout by animating its height. onCreateView inflates the layout, stores the context and
 * posts a task that records the measured height after layout. initData fills the cards and wires
 * their clicks. hideView uses that recorded height and the isShow flag to animate only when the
 * requested state differs from the current one. hideViewWithoutAnim sets a flag that the posted
 * task reads to collapse the layout to zero height at once.
 */
package com.dortefen.car.controller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

/**
 * 汽车大类页运营banner组件
 */
public class CarCateOperateBannerCtrl extends DCtrl  {

    private LinearLayout ll_operate_banner;
    /**
     * Zero until the posted task in onCreateView runs; hideView does nothing while it is not
     * positive.
     */
    private int viewHeight;

    private View.OnClickListener listener;

    /**
     * Tracks the state the banner is heading to; it changes as soon as an animation starts, not
     * when it ends.
     */
    private boolean isShow = true;

    /**
     * Read only inside the posted task, so hideViewWithoutAnim takes effect only if called before
     * that task runs.
     */
    private boolean hideWithoutAnim = false;
    public Context mContext;

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpBean, HashMap hashMap) {
        View view = inflateView(context, parent);
        this.mContext = context;
        ll_operate_banner = view.findViewById(R.id.ll_operate_banner);
        // Posting defers the height read until after layout, when getMeasuredHeight holds a real
        // value rather than 0.
        ll_operate_banner.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = ll_operate_banner.getMeasuredHeight();
                if (hideWithoutAnim){
                    ViewGroup.LayoutParams params = ll_operate_banner.getLayoutParams();
                    params.height = 0;
                    ll_operate_banner.requestLayout();
                    isShow = false;
                }
            }
        });

        //埋点
        HashMap<String, Object> itemLog = new HashMap<>();
        itemLog.put("abtest339","WBERSHOUCHE_339_881897823");
        CarActionLogUtils.writeActionLog(mContext,
                "list",
                "qiandubannershow",
                "4,29",
                "-",
                itemLog);

        return view;
    }

    /**
     * Called after onCreateView, which sets mContext and ll_operate_banner; null or empty data
     * leaves the current cards and listener unchanged.
     */
    public void initData(final CarCateOperateInfoBean operateInfoBean, final View.OnClickListener listener) {
        if (operateInfoBean == null ){
            return;
        }
        if(operateInfoBean.list == null
                || operateInfoBean.list.isEmpty()){
            return;
        }
        this.listener = listener;
        //初始化
        ll_operate_banner.removeAllViews();
        // The cast requires mContext to be an Activity. Example: a 1080 px screen at density 3
        // gives 1080 - 30 = 1050 px, so each card is 350 px wide.
        int totalWidth = DeviceInfoUtils.getScreenWidth((Activity) mContext) - DisplayUtil.dip2px(mContext, 10);
        int childWidth = totalWidth / 3;
        int size = operateInfoBean.list.size();
        // At most three cards are built; further list entries are ignored.
        size = size > 3 ? 3 : size;
        for (int i = 0; i < size; i++) {
            final CarCateOperateInfoBean.SereveData sereveData = operateInfoBean.list.get(i);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.car_dalei_operation_type_three_item, ll_operate_banner, false);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            params.width = childWidth;
            //非首项向左重叠6dp
            if (i != 0) {
                // The negative margin makes each later card overlap the one before it by 6dp.
                params.leftMargin = DisplayUtil.dip2px(mContext, -6);
            }
            inflate.setLayoutParams(params);

            RelativeLayout layoutType = inflate.findViewById(R.id.rl_three_layout);
            TextView tvTitle = inflate.findViewById(R.id.tv_three_item_title);
            TextView tvInfo = inflate.findViewById(R.id.tv_three_item_info);
            int resId = R.drawable.car_dalei_operate_banner_1;
            String  itemNameDes = "";
            // The index chooses both the background and the log name; with size capped at three,
            // the default branch is never reached.
            switch (i) {
                case 0:
                    resId = R.drawable.car_dalei_operate_banner_1;
                    itemNameDes = "qiandubanner1";
                    break;
                case 1:
                    resId = R.drawable.car_dalei_operate_banner_2;
                    itemNameDes = "qiandubanner2";
                    break;
                case 2:
                    resId = R.drawable.car_dalei_operate_banner_3;
                    itemNameDes = "qiandubanner3";
                    break;
                default:
                    break;
            }
            layoutType.setBackgroundResource(resId);

            // An empty title or subtitle keeps whatever text the item layout already has.
            if (!TextUtils.isEmpty(sereveData.title)) {
                tvTitle.setText(sereveData.title);
            }
            if (!TextUtils.isEmpty(sereveData.subTitle)) {
                tvInfo.setText(sereveData.subTitle);
            }
            // The tag carries the item data so the shared listener can tell which card was clicked
            // from the View it receives.
            inflate.setTag(sereveData);
            final String finalItemNameDes = itemNameDes;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the field at click time, so a later initData call
                    // redirects clicks on existing cards too.
                    if (CarCateOperateBannerCtrl.this.listener != null) {

                        HashMap<String, Object> itemLog = new HashMap<>();
                        itemLog.put("abtest339","WBERSHOUCHE_339_881897823");
                        CarActionLogUtils.writeActionLog(mContext,
                                "list",
                                finalItemNameDes,
                                "4,29",
                                "-",
                                itemLog);
                        CarCateOperateBannerCtrl.this.listener.onClick(v);
                    }
                }
            });
            ll_operate_banner.addView(inflate);
        }

    }

    @Override
    public void attachBean(DBaseCtrlBean iBaseCtrlBean) {
    }

    public View inflateView(Context context, ViewGroup parent) {
        return super.inflate(context, R.layout.car_dalei_operation_banner_layout, parent);
    }

    /**
     * The XOR is true only when the requested state differs from isShow: hiding while shown
     * animates from viewHeight to 0, showing while hidden animates from 0 to viewHeight, and
     * repeated requests for the current state do nothing.
     */
    public void hideView(boolean hideState) {
        if (viewHeight <= 0){
            return;
        }
        if (!hideState ^ isShow) {
            //隐藏
            if (hideState) {
                animation(viewHeight, 0, false);
                isShow = false;
            } else {
                animation(0, viewHeight, true);
                isShow = true;
            }
        }

    }

    /**
     * Sets the layout height on every animation frame over 250 ms and requests a new layout each
     * time; showing accelerates and hiding decelerates.
     */
    private void animation(int start, int end, boolean show) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                int height = (Integer) value.getAnimatedValue();
                ViewGroup.LayoutParams lp = ll_operate_banner.getLayoutParams();
                lp.height = height;
                ll_operate_banner.requestLayout();
            }
        });
        animator.setDuration(250);
        if (show) {
            animator.setInterpolator(new AccelerateInterpolator());//加速器
        } else {
            animator.setInterpolator(new DecelerateInterpolator());//减速器
        }
        animator.start();
    }

    /**
     * Only sets the flag; the collapse happens in the runnable that onCreateView posts.
     */
    public void hideViewWithoutAnim() {
        hideWithoutAnim = true;
    }
}
