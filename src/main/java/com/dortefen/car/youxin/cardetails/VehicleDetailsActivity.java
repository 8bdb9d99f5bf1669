package com.dortefen.car.youxin.cardetails;

import android.graphics.Bitmap;

import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.controller.DCarCardHeadAreaCtrl;
import com.dortefen.car.controller.DGradientTopBarCtrl;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.utils.CarActionLogUtils;

/**
 * 优信车源详情页：CarDetailActivity 在服务端答复该车为优信车源（requestIfUX 的 data == 1）时带着 car_id 和原协议打开它。
 * 页面按同一协议展示车源详情（不再做优信判断），分享海报和收藏提示与车源详情页相同。
 * Stand-in: the tree has no Youxin detail data API, so this page shows the ordinary car detail.
 */
public class VehicleDetailsActivity extends CarDetailActivity {

    /**
     * 收藏成功后的提示：交给顶部栏（DGradientTopBarCtrl）弹出收藏气泡。
     */
    public void showCollectPop() {
        BaseEvent base = new BaseEvent();
        base.eventCode = 0;
        base.destCtrl = getCtrl(DGradientTopBarCtrl.class);
        onEvent(base);
    }

    /**
     * 分享海报的标签部分：车源卡片头部的标签图，没有卡片头部时为 null（海报不拼标签）。
     */
    public Bitmap getTagBitmap() {
        DCarCardHeadAreaCtrl headCtrl = (DCarCardHeadAreaCtrl) getCtrl(DCarCardHeadAreaCtrl.class);
        return headCtrl == null ? null : headCtrl.getShareCardTapsBitmap();
    }

    /**
     * 维保记录里点了第 position 行：记一条点击埋点（行号作参数）。
     */
    public void onMaintenanceItemClick(int position) {
        CarActionLogUtils.writeActionLog(this, "youxindetail", "weibaojiluclick",
                mJumpDetailBean == null ? "" : mJumpDetailBean.full_path, "", null, String.valueOf(position));
    }
}
