package com.dortefen.car.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The safeguard bubble (bubble type "B") over the detail page's phone button: the page's text,
 * shown after its delay (seconds); the listener hears when it shows and when it goes.
 */
public class CarDetailSafeguardTipsPopView extends CarBasePopView {

    public interface OnShowAndDismissListener {
        void onTipsShow();

        void onTipsDismiss();
    }

    private DBottomPhoneBubbleParamsBean mBubbleBean;
    private OnShowAndDismissListener mListener;

    public CarDetailSafeguardTipsPopView(View anchor, JumpDetailBean jumpDetailBean, DBottomPhoneBubbleParamsBean bubbleBean) {
        super(anchor, 0, 0, Gravity.TOP, jumpDetailBean);
        mBubbleBean = bubbleBean;
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }

    /** Takes the bubble's text and delay. */
    public void setTipsConfigs(DBottomPhoneBubbleParamsBean bubbleBean) {
        mBubbleBean = bubbleBean;
        if (bubbleBean == null) {
            return;
        }
        ((TextView) mContentView.findViewById(R.id.car_detail_tips_text)).setText(bubbleBean.text);
        if (!TextUtils.isEmpty(bubbleBean.delayTime) && TextUtils.isDigitsOnly(bubbleBean.delayTime)) {
            setDelay(Integer.parseInt(bubbleBean.delayTime) * 1000);
        }
    }

    /** Pops only with a text to show. */
    public boolean isToPop() {
        return mBubbleBean != null && !TextUtils.isEmpty(mBubbleBean.text);
    }

    public void setListener(OnShowAndDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mListener != null) {
            mListener.onTipsShow();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (mListener != null) {
            mListener.onTipsDismiss();
        }
    }
}
