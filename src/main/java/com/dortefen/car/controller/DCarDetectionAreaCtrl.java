/*
 * Builds no view of its own; instead it expands its bean's list into one DCarDetectionItemCtrl per
 * entry, in list order. It writes a show log once when the list is non-empty and hides the divider
 * on the last child.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.model.DCarDetectionAreaBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DCarDetectionAreaCtrl extends DCtrl {
    public static final String TAG_NAME = "usedCar_paycheck_entrance";

    public DCarDetectionAreaBean mBean;

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        return null;
    }

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        mBean = (DCarDetectionAreaBean) dBaseCtrlBean;
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, JumpDetailBean jumpDetailBean, HashMap contextMap) {
        List<DCtrl> ctrlList = new ArrayList<>();
        // A null bean or null list yields an empty controller list and no log.
        if(mBean!=null&&mBean.list!=null){
            int listSize = mBean.list.size();
            if(listSize>0){
                ActionLogUtils.writeActionLog(context,"detail","jiancerukoushow",jumpDetailBean.full_path);
            }

            for(int i = 0;i<listSize;i++){
                DCarDetectionItemCtrl itemCtrl = new DCarDetectionItemCtrl();
                itemCtrl.attachBean(mBean.list.get(i));
                ctrlList.add(itemCtrl);

                // The last child hides its divider; with a single entry, i = 0 equals listSize -
                // 1, so that one is hidden.
                if(i==listSize-1){
                    itemCtrl.hideDivider(true);
                }
            }
        }
        return ctrlList;
    }
}
