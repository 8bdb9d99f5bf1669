package com.dortefen.car.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DBottomPhoneBubbleParamsBean;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * The guide bubble over the detail page's phone button: the page's text, shown after its delay
 * (seconds). The listener hears when it shows and when it goes, so the page can move its
 * back-to-top button out of the way.
 */
public class CarDetailPhonePopView extends CarBasePopView {

    public interface OnShowAndDismissListener {
        void onTipsShow();

        void onTipsDismiss();
    }

    private final DBottomPhoneBubbleParamsBean mBubbleBean;
    private OnShowAndDismissListener mListener;

    public CarDetailPhonePopView(View anchor, int offsetX, int offsetY, int gravity,
                                 JumpDetailBean jumpDetailBean, DBottomPhoneBubbleParamsBean bubbleBean) {
        super(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        mBubbleBean = bubbleBean;
        ((TextView) mContentView.findViewById(R.id.car_detail_tips_text)).setText(bubbleBean.text);
        if (!TextUtils.isEmpty(bubbleBean.delayTime) && TextUtils.isDigitsOnly(bubbleBean.delayTime)) {
            setDelay(Integer.parseInt(bubbleBean.delayTime) * 1000);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }

    /** Pops only with a text to show. */
    public boolean isPop() {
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
