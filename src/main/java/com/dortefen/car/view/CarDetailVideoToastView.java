package com.dortefen.car.view;

import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCollectContactBarBean;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.TimeUtils;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.Date;

/**
 * The bubble over the detail page's video button for a car far away: it shows after the page's
 * delay, stays for its duration (both in seconds) and counts its shows of the day under
 * "videoTipDate" / "videoTip", which the contact bar reads to show it at most twice a day.
 */
public class CarDetailVideoToastView extends CarBasePopView {

    public CarDetailVideoToastView(View anchor, int offsetX, int offsetY, int gravity,
                                   DCollectContactBarBean.VideoToastInfo toastInfo, JumpDetailBean jumpDetailBean) {
        super(anchor, offsetX, offsetY, gravity, jumpDetailBean);
        ((TextView) mContentView.findViewById(R.id.car_detail_tips_text)).setText(R.string.car_detail_video_toast);
        setDelay(Integer.parseInt(toastInfo.delay) * 1000);
        setDuration(Integer.parseInt(toastInfo.duration) * 1000);
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_tips_popview;
    }

    @Override
    public void onShow() {
        super.onShow();
        long lastDate = PrivatePreferencesUtils.getLong(mContext, "videoTipDate");
        int shows = TimeUtils.isDateToday(new Date(lastDate)) ? PrivatePreferencesUtils.getInt(mContext, "videoTip") : 0;
        PrivatePreferencesUtils.saveLong(mContext, "videoTipDate", System.currentTimeMillis());
        PrivatePreferencesUtils.saveInt(mContext, "videoTip", shows + 1);
    }
}
