/*
 * Renders a detail-page content area. When the view is created, it fills a vertical list of title
 * and description rows from the bean's new_content. On each bind, it shows an address section.
 * With usable coordinates, that section shows a static map image with a clickable tip overlay;
 * otherwise it shows a text-only address block and keeps a reference to the radar view. attachBean
 * must run before onCreateView, because initConfig reads mBean and mContext. onShowMap only has an
 * effect after the text-only path has stored radarView.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.inter.OnScrollMapVisiable;
import com.dortefen.car.model.CarContentAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.MapUtils;
import com.dortefen.car.view.CarDetailRadarView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DCarContentAreaCtrl extends DCtrl implements OnScrollMapVisiable {

    /**
     * Set by attachBean and read by every rendering method; initConfig and initBaiduMap return
     * early when it is null.
     */
    CarContentAreaBean mBean;
    private JumpDetailBean mJumpDetailBean;

    /**
     * Assigned only on the text-only address path, so it stays null when a static map is shown and
     * onShowMap then does nothing.
     */
    private CarDetailRadarView radarView;
    private Context mContext;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (CarContentAreaBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap cacheMap) {
        mJumpDetailBean = jumpDetailBean;
        // Must be stored before initConfig, which inflates rows and reads dimensions through
        // mContext.
        mContext = context;

        View convertView = View.inflate(context,R.layout.car_detail_content_area_layout,null);
        initConfig(convertView);
        return convertView;
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap cacheMap, View view, ViewHolder vh, int position, RecyclerView.Adapter adapter, List items) {
        super.onBindView(context, jumpDetailBean, cacheMap, view, vh, position, adapter, items);
        // Runs on every bind, so the same root view may be populated more than once; the tag
        // lookup below keeps a single overlay.
        initBaiduMap(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void resumeMap() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initBaiduMap(View rootView) {
        if(mBean==null||mBean.address==null){
            return;
        }
        // These defaults survive a failed parse and route to the text-only branch: lat "abc"
        // throws NumberFormatException, and a null string throws NullPointerException; either is
        // logged and lat stays 0.0.
        double lat = 0.0;
        double lng = 0.0;
        try {
            lat = Double.valueOf(mBean.address.lat);
            lng = Double.valueOf(mBean.address.lon);
        } catch (Exception e) {
            LOGGER.e("", e.getMessage(), e);
        }

        rootView.findViewById(R.id.car_map_ll).setVisibility(View.VISIBLE);
        TextView titleTv =  rootView.findViewById(R.id.car_map_title);
        titleTv.setText(mBean.address.loctitle);
        // A zero in either coordinate counts as missing, e.g. lat 31.2 with lng 0 still shows the
        // text-only address block and skips the map.
        if (lat == 0 || lng == 0) {
            View address_rl = rootView.findViewById(R.id.address_rl);
            address_rl.setVisibility(View.VISIBLE);
            TextView locContentTv = rootView.findViewById(R.id.address_content);
            locContentTv.setText(mBean.address.loccontent);
            radarView = (CarDetailRadarView) rootView.findViewById(R.id.radarview);
            return;
        }

        RelativeLayout relativeLayout = rootView.findViewById(R.id.static_map_rl);
        relativeLayout.setVisibility(View.VISIBLE);
        WubaDraweeView wubaDraweeView = (WubaDraweeView)rootView.findViewById(R.id.static_map_iv);
        // The URL is built from the parsed coordinates plus fixed size, zoom and offset arguments
        // whose meaning is defined by MapUtils.
        wubaDraweeView.setImageURL(MapUtils.getStaticMapUrl(lat, lng, 400, 200, 14, -0.004, 0));

        View mapTipsView = LayoutInflater.from(mContext).inflate(R.layout.car_content_map_tips_layout,null);
        mapTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMap();
            }
        });
        RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        initTips(mapTipsView);
        mapTipsView.setLayoutParams(tipsViewParams);
        // Removing the previously tagged overlay stops repeated binds from stacking several tip
        // views on the map.
        View oldTipsView = relativeLayout.findViewWithTag("car_map_tips");
        if (oldTipsView != null) {
            relativeLayout.removeView(oldTipsView);
        }
        mapTipsView.setTag("car_map_tips");
        relativeLayout.addView(mapTipsView);

    }

    private void jumpToMap() {
        // Reached only from the overlay click listener, which is attached after mBean and its
        // address passed the null checks; logs the click first, then navigates with the address
        // action.
        CarActionLogUtils.writeActionLogWithTid(mContext,"detail","kanchedizhiclick",mJumpDetailBean.full_path,mJumpDetailBean,"",null);
        PageTransferManager.jump(mContext,mBean.address.action.action);
    }

    private void initTips(View mapTipsView) {
        TextView locationTitleTv = (TextView) mapTipsView.findViewById(R.id.location_title);
        TextView locationContentTv = (TextView) mapTipsView.findViewById(R.id.location_content);
        locationTitleTv.setText(mBean.address.loccontent);
        // The distance is computed from the raw string coordinates, converted to display text by
        // getDist, and inserted into the string resource's format.
        int tipsDist = MapUtils.getDistance(mContext, mBean.address.lat, mBean.address.lon);
        locationContentTv.setText(String.format(mContext.getResources().getString(R.string.car_coment_address_distance), MapUtils.getDist(tipsDist)));
    }

    private void initConfig(View rootView) {
        View convertView;
        // A null bean, null list or empty list adds no rows, leaving car_config_ll as inflated.
        if(mBean==null||mBean.new_content==null||mBean.new_content.size()<=0){
            return;
        }

        LinearLayout configLl = (LinearLayout) rootView.findViewById(R.id.car_config_ll);
        // Each row gets full width, weight 1 and a top margin taken from the car_detail_dp_20
        // dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.car_detail_dp_20);
        for (CarContentAreaBean.Content content : mBean.new_content) {
            convertView = View.inflate(mContext,R.layout.car_detail_content_area_item,null);
            TextView titleTv = convertView.findViewById(R.id.car_content_title);
            TextView descTv = convertView.findViewById(R.id.car_content_desc);

            // An empty title is hidden so the row shows only its description.
            if(!TextUtils.isEmpty(content.title)){
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(content.title);
            }else{
                titleTv.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(content.content)){
                // The description is parsed as HTML; when it is empty, the text view keeps its
                // inflated content.
                descTv.setText(Html.fromHtml(content.content));
            }

            configLl.addView(convertView,layoutParams);
        }
    }

    public CarContentAreaBean getBean() {
        return mBean;
    }

    @Override
    public void onShowMap() {
        if (radarView != null) {
            radarView.start();
        }
    }
}
