/*
 * Builds the history report section as a header controller followed by child controllers.
 * onCreateView inflates the header. onBindView sets its title and logs a show event on the first
 * bind only. getSubItemCtrl expands each row of the section bean into a DHistoryReportItemCtrl
 * with a timeline position code. It then appends a DHistoryReportFooterCtrl whose button logs a
 * click and jumps to the bean's jumpAction.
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
import com.dortefen.car.model.DSectionBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DHistoryReportCtrl extends DCtrl {
    private DSectionBean mBean;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = ((DSectionBean) bean);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        return inflate(context, R.layout.car_detail_new_rec_area_layout,parent);
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    @Override
    protected void onBindView(final Context context, JumpDetailBean detailBean, HashMap viewCache, View contentView, ViewHolder vh, int position, RecyclerView.Adapter adapter, List data) {
        TextView rpTitle = (TextView) getView(R.id.title);

        // A missing title sets empty text instead of leaving whatever the view showed before.
        if (!TextUtils.isEmpty(mBean.title)) {
            rpTitle.setText(mBean.title);
        }else {
            rpTitle.setText("");
        }
        // isFirstBind limits the show log to one entry, even when the row is bound again.
        if(isFirstBind()) {
            ActionLogUtils.writeActionLogNC(context, "detail", "cheyuanlishibaogaoshow");
        }

    }

    public List<DCtrl> getSubItemCtrl(final Context context, JumpDetailBean jumpBean, HashMap viewCache) {
        int location;
        // Returns null, not an empty list, when there is no bean or no rows; in that case no
        // footer is added either.
        if(mBean == null || mBean.rows == null)
            return null;

        List<DCtrl> ctrlList = new ArrayList<DCtrl>();
        DHistoryReportItemCtrl ctrl;

        // Position codes: one row gets 0; every row before the last gets 1; the last gets 2.
        // Example with 3 rows: 1, 1, 2. An empty list adds no items, only the footer.
        int listSize = mBean.rows.size();
        for (int i =0;i< mBean.rows.size(); i++) {
            ctrl = new DHistoryReportItemCtrl(mBean.rows.get(i));
            if(listSize == 1) {
                location = 0;
                ctrl.setPositonLocation(location);
            } else if(i < (listSize - 1)) {
                location = 1;
                ctrl.setPositonLocation(location);
            } else if (i == listSize-1){
                location =2;
                ctrl.setPositonLocation(location);
            }
            ctrlList.add(ctrl);
        }

        // The bean's bottomText becomes the footer button label.
        DHistoryReportFooterCtrl historyReportFooterCtrl = new DHistoryReportFooterCtrl(mBean.bottomText);
        historyReportFooterCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "detail", "chakanwanzhengbaogao");
                // jumpAction is read when the button is clicked, not when the controller is built.
                PageTransferManager.jump(context, mBean.jumpAction);
            }
        });

        ctrlList.add(historyReportFooterCtrl);

        return ctrlList;
    }
}
