package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DAdInfoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The ad row of a detail page: a full-width picture (4:1); a tap opens the ad's page.
 */
public class DAdInfoCtrl extends DCtrl {

    private DAdInfoBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DAdInfoBean) bean;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || TextUtils.isEmpty(mBean.picUrl)) {
            return null;
        }
        WubaDraweeView image = new WubaDraweeView(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 4));
        image.setImageURL(mBean.picUrl);
        if (mBean.transferBean != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageTransferManager.jump(context, mBean.transferBean);
                }
            });
        }
        return image;
    }
}
