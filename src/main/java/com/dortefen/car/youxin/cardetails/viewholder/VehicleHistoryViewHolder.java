/*
 * Binds the maintenance-record block of the car detail page. setData builds a list adapter from
 * the page data set, routes item clicks to the hosting VehicleDetailsActivity, and fills the
 * provider text and the entry label. When no maintenance data exists, a default layout is shown
 * instead. onBindView writes a show action log, but only on the holder's first bind as reported by
 * isFirstBind.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.DetailsPageDataSet;
import com.dortefen.car.youxin.cardetails.VehicleDetailsActivity;
import com.dortefen.car.youxin.cardetails.adapter.DetailsMaintenanceListViewAdapter;
import com.dortefen.car.youxin.widget.MyListView;
import com.dortefen.tradeline.model.JumpDetailBean;

/**
 * 车辆详情-维保记录
 */
public class VehicleHistoryViewHolder extends YxBaseViewHolder {

    private MyListView lv_MaintenanceReport;
    private DetailsMaintenanceListViewAdapter mDetailsMaintenanceListViewAdapter;

    private TextView tvProviderInfo;//维保报告来源
    private TextView tvCheckDetailsMaintains;//查看全部维保信息

    private LinearLayout historydefault;

    public VehicleHistoryViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        lv_MaintenanceReport = (MyListView) itemView.findViewById(R.id.lv_detail_history_maintenancereport);
        tvProviderInfo = (TextView) itemView.findViewById(R.id.tv_detail_history_providerinfo);
        tvCheckDetailsMaintains = (TextView) itemView.findViewById(R.id.tv_detail_history_checkdetailsmaintains);
        historydefault = (LinearLayout) itemView.findViewById(R.id.ll_detail_vehicle_default);
        tvCheckDetailsMaintains.setOnClickListener(onClickListener);
    }

    /**
     * The adapter is built only once per holder. After that, later calls do nothing, even if they
     * carry new maintenance data.
     */
    public void setData(final Context context, DetailsPageDataSet setDataSet) {
        if (mDetailsMaintenanceListViewAdapter == null) {
            // Null maintenance data shows the default layout. The adapter stays null, so a later
            // call can still build it.
            if (setDataSet.getMaintenance() != null) {
                historydefault.setVisibility(View.GONE);
                DetailCarViewBean detailCarViewBean = setDataSet.getDetailCarViewBean();
                // When the car bean is missing, the type flag and car id are passed as null and
                // the report flag as false. The report flag is true only when is_show_report is
                // "1".
                mDetailsMaintenanceListViewAdapter = new DetailsMaintenanceListViewAdapter(context, setDataSet
                        .getMaintenance(),
                        detailCarViewBean != null ? detailCarViewBean.getIs_zg_car() : null,
                        detailCarViewBean != null ? detailCarViewBean.getCarid() : null, detailCarViewBean != null && "1".equals(detailCarViewBean.getIs_show_report()));
                lv_MaintenanceReport.setAdapter(mDetailsMaintenanceListViewAdapter);
                lv_MaintenanceReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Clicks are forwarded, as the item position only, when the context is
                        // VehicleDetailsActivity. Any other context ignores them.
                        if (context != null && context instanceof VehicleDetailsActivity) {
                            ((VehicleDetailsActivity) context).onMaintenanceItemClick(position);
                        }
                    }
                });

                // Provider text is set only when both the report source and the report date are
                // non-empty. Otherwise the layout's own text stays.
                if (!TextUtils.isEmpty(setDataSet.getMaintenance().getReport_from()) && !TextUtils.isEmpty(setDataSet
                        .getMaintenance().getGet_report_date())) {
                    tvProviderInfo.setText((setDataSet.getMaintenance()).getReport_text());
                }
                tvCheckDetailsMaintains.setText((setDataSet.getMaintenance()).getEntrance_text());
            } else {
                historydefault.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean) {
        if (isFirstBind()) {
            // The show log is written on the first bind only, with the page path from the jump
            // bean.
            CarActionLogUtils.writeActionLog(context, "youxindetail", "weibaojilushow", jumpDetailBean
                    .full_path, "", null);
        }
    }
}
