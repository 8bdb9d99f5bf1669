/*
 * Builds a recommendation block on a detail page from a DRecomBBean: a header view, then one child
 * ctrl per row of two items, then an optional "see more" footer. attachBean must come before
 * onBindView and getSubItemCtrl, since both read mBean. The Type given at construction picks the
 * show and click logs and is passed to every row ctrl. The tag name, when given, only picks the
 * item and footer layout. The view type "flat" switches both the header to a plain title and the
 * footer ctrl that is used.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DRecomBBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 品牌,价格,新车推荐 公用CTRL
 */
public class DRecomBCtrl extends DCtrl<DRecomBBean> {
    //新品牌推荐（二手车）
    public static final String TAG_NAME_BRAND_RECOMMOND = "new_brand_recom_area";

    //新价格推荐（二手车）
    public static final String TAG_NAME_PRICE_RECOMMOND = "new_price_recom_area";

    //新品牌推荐（二手车）(json格式）
    public static final String TAG_NAME_BRAND_RECOMMOND_JSON = "new_recom_area";
    //（二手车）(json格式）的汇车普通类型
    public static final String TAG_NAME_BRAND_RECOMMOND_JSON_HC = "hc_new_recom_area";

    //新价格推荐（二手车）(json格式）
    public static final String TAG_NAME_PRICE_RECOMMOND_JSON = "new_recom_price_area";
    //（二手车）(json格式）的汇车普通类型
    public static final String TAG_NAME_PRICE_RECOMMOND_JSON_HC = "hc_new_recom_price_area";

    //新车推荐
    public static final String TAG_NEWCAR_RECOM_AREA = "newcar_recom_area";

    private static final String VIEW_TYPE1 = "flat";//平铺展示

    private DRecomBBean mBean;
    /**
     * Selects which logs are written; YICHENG matches none of the checks in this class.
     */
    private Type mType;
    //0是二手车的item样式，1是汇车普通样式
    private int itemLayoutType = 0;

    public enum Type {BRAND, PRICE, NEW, YICHENG}

    public DRecomBCtrl(Type type) {
        this.mType = type;
    }

    public DRecomBCtrl(Type type, String tagName) {
        this.mType = type;
        // Only the two hc tag names, equal to TAG_NAME_BRAND_RECOMMOND_JSON_HC and
        // TAG_NAME_PRICE_RECOMMOND_JSON_HC, switch to layout type 1. The tag name itself is not
        // stored.
        if ("hc_new_recom_area".equals(tagName) || "hc_new_recom_price_area".equals(tagName)) {
            itemLayoutType = 1;
        }
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DRecomBBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        return inflate(context, R.layout.car_detail_new_rec_area_layout, viewGroup);
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap, View convertView, ViewHolder holder, int parentPosition, RecyclerView.Adapter adapter, List<DCtrl> contextCtrlList) {

        // For "flat", the lly header is hidden and tv_title shows the title. Any other value, null
        // included, shows lly and puts the title in its R.id.title view. Both branches set both
        // visibilities, so a rebind with a different view type leaves no stale state.
        if (VIEW_TYPE1.equals(mBean.viewType)) {
            getView(R.id.lly).setVisibility(View.GONE);
            TextView titleView = (TextView) getView(R.id.tv_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mBean.title);
        } else {
            getView(R.id.lly).setVisibility(View.VISIBLE);
            getView(R.id.tv_title).setVisibility(View.GONE);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(mBean.title);
        }
        // Show logs are written only under the base class's first-bind check. Brand always writes
        // checkrecommend and adds a detail_recobrand show when showLog is non-empty. Price writes
        // only that non-empty case. New always writes its show log, and YICHENG writes nothing.
        if (isFirstBind()) {
            if (mType == Type.BRAND) {
                ActionLogUtils.writeActionLog(context, "detail", "checkrecommend", jumpDetailBean.full_path, "1", jumpDetailBean.full_path, mBean.showLog);
                //(品牌推荐)show
                if (!TextUtils.isEmpty(mBean.showLog)) {
                    ActionLogUtils.writeActionLogNC(context, "detail_recobrand", "show", mBean.showLog, jumpDetailBean.full_path, mBean.showLog);
                }
            }
            if (mType == Type.PRICE) {
                //(价格推荐)show
                if (!TextUtils.isEmpty(mBean.showLog)) {
                    ActionLogUtils.writeActionLogNC(context, "detail_recojiage", "show", jumpDetailBean.full_path, mBean.showLog);
                }
            }
            if (mType == Type.NEW) {
                ActionLogUtils.writeActionLog(context, "detail", "xinchetuijianshow", jumpDetailBean.full_path, mBean.showLog);
            }
        }
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> hashMap) {
        List<DCtrl> subs = new ArrayList<>();
        // Creates one item ctrl per row, each told its row index and the last index. For 3 rows
        // they get positions 0, 1 and 2 and last position 2. The row ctrl doubles the index to
        // number its two cards.
        for (int i = 0; i < mBean.rows.size(); i++) {
            DRecomBItemCtrl itemCtrl = new DRecomBItemCtrl(mType,itemLayoutType);
            itemCtrl.setItemPosition(i);
            itemCtrl.attachBean(mBean.rows.get(i));
            itemCtrl.setLastPos(mBean.rows.size() - 1);
            subs.add(itemCtrl);
        }

        //底部“查看更多”Ctrl的点击
        View.OnClickListener getControlListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty showLog is sent as "". Brand and price write a more-click log
                // with "-1" where item clicks pass their index; other types jump without logging.
                String showLog = mBean.showLog;
                if (TextUtils.isEmpty(showLog)) {
                    showLog = "";
                }
                if (mType == Type.BRAND) {//品牌
                    //(品牌推荐更多按钮)点击 跳转
                    CarActionLogUtils.writeActionLogWithTid(context, "detail", "recommendpinpaimore", jumpDetailBean.full_path, jumpDetailBean, "", null, "-1", showLog);
                } else if (mType == Type.PRICE) {//价格
                    //(价格推荐更多按钮)点击 跳转
                    CarActionLogUtils.writeActionLogWithTid(context, "detail", "recommendjiagemore", jumpDetailBean.full_path, jumpDetailBean, "", null, "-1", showLog);
                }
                // The bean is read again at click time, so a null transferBean at that moment ends
                // the click without a jump.
                if(mBean.transferBean == null){
                    return;
                }
                PageTransferManager.jump(context, mBean.transferBean);
            }
        };

        TransferBean linkData = mBean.transferBean;
        // No footer is added when there is no transfer bean or its action is empty, so the block
        // ends at the last row.
        if (linkData == null || StringUtils.isEmpty(linkData.getAction())) {
            return subs;
        }

        // The footer style follows the header style: the flat footer for "flat", otherwise the
        // standard footer in this block's layout type. Both get the same listener.
        if (VIEW_TYPE1.equals(mBean.viewType)) {//平铺展示
            DRecomFooterType1Ctrl footerCtrl = new DRecomFooterType1Ctrl();
            footerCtrl.setOnClickListenter(getControlListener);
            subs.add(footerCtrl);
        } else {
            DRecomFooterCtrl footerCtrl = new DRecomFooterCtrl(itemLayoutType);
            footerCtrl.setOnClickListenter(getControlListener);
            subs.add(footerCtrl);
        }
        return subs;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }
}
