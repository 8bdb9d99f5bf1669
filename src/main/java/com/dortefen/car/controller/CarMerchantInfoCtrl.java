/*
 * Fills the shared text area layout with the seller section: a title, one name and description
 * row, and an optional line of tags. Data comes from the bean given to attachBean, which must be
 * set before onCreateView. The merchant block takes priority over the shop block, and only the
 * merchant block makes the whole area clickable.
 */
package com.dortefen.car.controller;

import static com.dortefen.car.controller.DCarTextAreaCtrl.appendTags;
import static com.dortefen.car.controller.DCarTextAreaCtrl.addRow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.CarMerchantInfoBean;

/**
 * Seller area of the detail ("merchant_info_area"): the dealer (or shop) name, description and
 * tags; a tap opens the dealer's page. The share poster reads its bean.
 */
public class CarMerchantInfoCtrl extends DCtrl {

    private CarMerchantInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // Throws ClassCastException if given any other bean type.
        mBean = (CarMerchantInfoBean) bean;
    }

    public CarMerchantInfoBean getBean() {
        return mBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = inflate(context, R.layout.car_detail_text_area_layout, parent);
        ((TextView) view.findViewById(R.id.car_area_title)).setText(mBean.title);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.car_area_rows);
        TextView content = (TextView) view.findViewById(R.id.car_area_content);
        // Shop data is used only when merchant is null; if both are null, only the title shows.
        final CarMerchantInfoBean.MerchantInfo merchant = mBean.merchantInfo;
        if (merchant != null) {
            addRow(rows, merchant.name, merchant.desc);
            // Without tags, the content view keeps the visibility it has in the layout.
            if (merchant.tags != null && !merchant.tags.isEmpty()) {
                content.setVisibility(View.VISIBLE);
                content.setText(tagText(merchant.tags));
            }
            // An empty or null action leaves the area without a click listener.
            if (!TextUtils.isEmpty(merchant.action)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageTransferManager.jump(v.getContext(), merchant.action);
                    }
                });
            }
        } else if (mBean.shopInfo != null) {
            // The shop path sets no click action.
            addRow(rows, mBean.shopInfo.name, mBean.shopInfo.desc);
            if (mBean.shopInfo.merchantTags != null && !mBean.shopInfo.merchantTags.isEmpty()) {
                content.setVisibility(View.VISIBLE);
                content.setText(tagText(mBean.shopInfo.merchantTags));
            }
        }
        return view;
    }

    /**
     * Joins the tags into one string through the shared appendTags helper, so the formatting is
     * that helper's.
     */
    private static String tagText(java.util.List<CarCommonTagBean> tags) {
        StringBuilder text = new StringBuilder();
        appendTags(text, tags);
        return text.toString();
    }
}
