/*
 * Shows a clickable instalment entry. onCreateView stores the context and jump bean, inflates the
 * layout and renders the title as HTML. onClick writes an action log and jumps to the bean's
 * transfer target. onClick depends on the fields set in onCreateView, which returns null and sets
 * nothing when no bean was attached.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DInstalmentBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

public class DHCInstalmentCtrl extends DCtrl<DInstalmentBean> implements View.OnClickListener {

    private static final String TAG = "DInstalmentCtrl";

    /**
     * Both tag constants hold the same string.
     */
    public static final String TAG_NAME_INSTALMENT = "hc_car_instalment";//金融分期

    public static final String TAG_NAME_INSTALMENT_JSON = "hc_car_instalment";

    private DInstalmentBean mBean;
    private Context mContext;
    private JumpDetailBean mJumpDetailBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DInstalmentBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        if (mBean == null) {
            return null;
        }

        this.mContext = context;
        this.mJumpDetailBean = jumpDetailBean;
        View view = inflate(context, R.layout.car_detail_hc_instalment_layout, parent);
        TextView title = view.findViewById(R.id.title);
        // The listener is set on the inflated root. onClick acts only when that view's id is
        // instalment_root_view, so it depends on the layout's root carrying that id.
        view.setOnClickListener(this);
        if (!TextUtils.isEmpty(mBean.title)) {
            // Html.fromHtml turns markup in the title into styled text instead of showing the tags
            // literally.
            title.setText(Html.fromHtml(mBean.title));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.instalment_root_view) {
            // The log is written on every click, even when there is no transfer target to jump to.
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "installmentapply","-", mJumpDetailBean,"-",null);
            if (mBean.transferBean != null) {
                PageTransferManager.jump(mContext, mBean.transferBean);
            }
        }
    }
}
