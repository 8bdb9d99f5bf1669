/*
 * Shows a ranked list as one row per item in the attached rank bean, and this controller inflates
 * no view of its own. The detail framework attaches the bean, then calls getSubItemCtrl, which
 * builds one CarRankItemCtrl per item and gives it the item and its index. Each row controller
 * inflates a layout, fills in the icon and title, and hides the divider on the last row. Clicking
 * a row jumps to the item's action and logs it. A show log is written every time a row is bound.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarDRankBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarDRankCtrl extends DCtrl {

    CarDRankBean bean;

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        bean = (CarDRankBean) dBaseCtrlBean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        // Returns null because the rows come only from the controllers built in getSubItemCtrl.
        return null;
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, JumpDetailBean mJumpDetailBean, HashMap hashMap) {
        // With no bean or no item list, no rows are built at all; an empty item list gives an
        // empty, non-null list.
        if (bean == null || bean.beans == null) return null;
        List<DCtrl> list = new ArrayList<>();
        for (int i = 0; i < bean.beans.size(); i++) {
            CarRankItemCtrl ctrl = new CarRankItemCtrl();
            ctrl.attachBean(bean.beans.get(i), i);
            // Only the final row hides its divider, so with three items only index 2 has
            // mHideDivider set.
            if (i == bean.beans.size() - 1) {
                ctrl.mHideDivider = true;
            }
            list.add(ctrl);
        }
        return list;
    }

    public class CarRankItemCtrl extends DCtrl {

        CarDRankBean.RankItem item;

        @Override
        public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
            item = (CarDRankBean.RankItem) dBaseCtrlBean;
        }

        /**
         * Stores the item through the single-argument overload and records the index, which
         * getItemViewType returns.
         */
        public void attachBean(CarDRankBean.RankItem dBaseCtrlBean, int position) {
            attachBean(dBaseCtrlBean);
            this.position = position;
        }

        private int position;

        private boolean mHideDivider;

        @Override
        public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
            if (item == null) return null;
            View view = View.inflate(context, R.layout.car_detail_rank_item, null);
            bindData(view);
            return view;
        }

        @Override
        protected boolean isSingleCtrl() {
            return false;
        }

        @Override
        public String getItemViewType() {
            // The view type is the row index as a string, so each row has its own type ("0", "1",
            // ...).
            return String.valueOf(position);
        }

        private void bindData(final View view) {
            WubaDraweeView icon = view.findViewById(R.id.icon);
            TextView title = view.findViewById(R.id.title);
            icon.setImageURL(item.iconUrl);
            title.setText(item.title);

            // INVISIBLE rather than GONE, so the last row keeps the divider's space and its height
            // matches the other rows.
            if (mHideDivider) {
                View divider = view.findViewById(R.id.diver);
                divider.setVisibility(View.INVISIBLE);
            }
            // 点击之后
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump uses the row view's context, so the click depends on no field of
                    // the outer controller.
                    PageTransferManager.jump(view.getContext(), item.action);
                    String type = item.type;
                    CarActionLogUtils.writeActionLog(view.getContext(), "detail", type, "-", "-", null);
                }
            });
            // This show log is written on every bindData call, that is, each time onCreateView
            // inflates a row. It has fixed experiment key and value entries.
            HashMap<String, Object> log = new HashMap<>();
            log.put("abtestkey", "abtest286");
            log.put("abtestvalue", "WBERSHOUCHE_286_563918569");
            CarActionLogUtils.writeActionLog(view.getContext(), "detail", "show", "4,29", "-", log);

        }
    }
}
