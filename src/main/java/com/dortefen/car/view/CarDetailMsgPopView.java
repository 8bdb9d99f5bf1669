package com.dortefen.car.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DMoreInfoBean;
import com.dortefen.lib.transfer.PageTransferManager;

public class CarDetailMsgPopView implements View.OnClickListener {

    private final Context mContext;
    private final int mOffsetX;
    private final int mOffsetY;
    private final int mGravity;
    private int mLocX = 0;
    private int mLocY = 0;
    private PopupWindow mPopUpWindow;
    private View mContentView;
    private View mParent;
    private DMoreInfoBean mMoreInfoBean;

    public CarDetailMsgPopView(View parent, int offsetX, int offsetY, int gravity, DMoreInfoBean moreInfoBean) {
        mContext = parent.getContext();
        mParent = parent;
        this.mOffsetX = offsetX;
        this.mOffsetY = offsetY;
        this.mGravity = gravity;
        mContentView = View.inflate(mParent.getContext(), R.layout.car_detail_msg_pop_layout, null);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.findViewById(R.id.msg_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.collect_area).setOnClickListener(this);
        initPop();
        mMoreInfoBean = moreInfoBean;
        if (null == mMoreInfoBean || mMoreInfoBean.items == null || mMoreInfoBean.items.size() == 0
                || TextUtils.isEmpty(mMoreInfoBean.items.get(0).action)) {
            mContentView.findViewById(R.id.collect_area).setVisibility(View.GONE);
        }
        showUnreadMsg(mMoreInfoBean == null ? 0 : mMoreInfoBean.msgCount,(ImageView) mContentView.findViewById(R.id.tradeline_gradient_top_bar_right_expand_red),
                (TextView) mContentView.findViewById(R.id.tradeline_gradient_top_bar_message_show_count));
    }

    private void initPop() {
        this.mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopUpWindow.setContentView(this.mContentView);
        mPopUpWindow.setOutsideTouchable(true);
        mPopUpWindow.setAnimationStyle(R.style.car_right_style);
        mPopUpWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.car_transparent_bg));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.msg_layout) {
            PageTransferManager.jump(mContentView.getContext(), "wbmain://jump/core/msgCenter");
            this.dismiss();
        } else if (view.getId() == R.id.collect_area) {
            if (null == mMoreInfoBean || mMoreInfoBean.items == null || mMoreInfoBean.items.size() == 0) {
                return;
            }
            PageTransferManager.jump(mContentView.getContext(), mMoreInfoBean.items.get(0).action);
            this.dismiss();
        }

    }

    private void showUnreadMsg(int msgUnreadNum,ImageView tradeline_gradient_top_bar_right_expand_red,
                               TextView tradeline_gradient_top_bar_message_show_count) {
        if (msgUnreadNum > 0) {
            tradeline_gradient_top_bar_right_expand_red.setVisibility(View.GONE);
            tradeline_gradient_top_bar_message_show_count.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = tradeline_gradient_top_bar_message_show_count.getLayoutParams();
            if (msgUnreadNum > 99) {
                tradeline_gradient_top_bar_message_show_count.setText("99+");
                params.width = (int) mContext.getResources().getDimension(R.dimen.px46);
            } else if (msgUnreadNum > 9) {
                tradeline_gradient_top_bar_message_show_count.setText(String.valueOf(msgUnreadNum));
                params.width = (int) mContext.getResources().getDimension(R.dimen.px36);
            } else if (msgUnreadNum > 0) {
                tradeline_gradient_top_bar_message_show_count.setText(String.valueOf(msgUnreadNum));
                params.width = (int) mContext.getResources().getDimension(R.dimen.px26);
            }
        } else {
            tradeline_gradient_top_bar_right_expand_red.setVisibility(View.GONE);
            tradeline_gradient_top_bar_message_show_count.setVisibility(View.GONE);
        }
    }

    public void showUnreadMsg(int msgUnreadNum) {
        if (mContentView == null) {
            return;
        }
        showUnreadMsg(msgUnreadNum,(ImageView) mContentView.findViewById(R.id.tradeline_gradient_top_bar_right_expand_red),
                (TextView) mContentView.findViewById(R.id.tradeline_gradient_top_bar_message_show_count));
    }

    public void show() {
        if (mContentView == null || mPopUpWindow == null || mParent == null) {
            return;
        }
        if (mPopUpWindow != null && !mPopUpWindow.isShowing()) {
            int[] location = new int[2];
            mParent.getLocationOnScreen(location);

            int gravity = mGravity;
            switch (mGravity) {
                case Gravity.TOP:
                    gravity |= Gravity.LEFT;
                    // Popup sits above the parent
                    if (mLocY == 0) {
                        if (mContentView == null) {
                            return;
                        }
                        int measuredHeight = mContentView.getMeasuredHeight();
                        if (measuredHeight == 0) {
                            if (mContentView == null) {
                                return;
                            }
                            mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            measuredHeight = mContentView.getMeasuredHeight();
                        }
                        mLocY = location[1] - measuredHeight + mOffsetY;
                    }
                    if (mLocX == 0) {
                        if (mContentView == null) {
                            return;
                        }
                        int measuredWidth = mParent.getMeasuredWidth();
                        if (measuredWidth == 0) {
                            if (mParent == null) {
                                return;
                            }
                            mParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            measuredWidth = mParent.getMeasuredWidth();
                        }
                        if (mContentView.getMeasuredWidth() == 0) {
                            mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        }

                        mLocX = location[0] - mContentView.getMeasuredWidth() / 2
                                + measuredWidth / 2 + mOffsetX;
                    }
                    break;
                case Gravity.BOTTOM:
                    gravity = Gravity.TOP | Gravity.LEFT;
                    // Popup sits below the parent
                    if (mLocY == 0) {
                        if (mParent == null) {
                            return;
                        }
                        int measuredHeight = mParent.getMeasuredHeight();
                        if (measuredHeight == 0) {
                            if (mParent == null) {
                                return;
                            }
                            mParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            measuredHeight = mParent.getMeasuredHeight();
                        }
                        mLocY = location[1] + measuredHeight + mOffsetY;
                    }
                    if (mLocX == 0) {
                        if (mContentView == null) {
                            return;
                        }
                        int measuredWidth = mParent.getMeasuredWidth();
                        if (measuredWidth == 0) {
                            if (mParent == null) {
                                return;
                            }
                            mParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            measuredWidth = mParent.getMeasuredWidth();
                        }
                        if (mContentView.getMeasuredWidth() == 0) {
                            mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        }

                        mLocX = location[0] - mContentView.getMeasuredWidth() / 2
                                + measuredWidth / 2 + mOffsetX;
                    }
                    break;
                default:
                    break;
            }
            mPopUpWindow.showAtLocation(mParent, gravity, mLocX, mLocY);
        }
    }

    public void dismiss() {
        if (mPopUpWindow != null) {
            mPopUpWindow.dismiss();
        }
    }

}
