/*
 * Feeds a list view with maintenance-report check items, one row per item showing its title and
 * value. The constructor copies the report's bottom list once into mBottomList, dropping entries
 * whose title equals either of two fixed strings, and getCount, getItem and getView all read only
 * that filtered copy. getView inflates a row only when no recycled view is passed in, and keeps
 * the row's text views in a ViewHolder stored as the view's tag so later binds skip the lookups.
 */
package com.dortefen.car.youxin.cardetails.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.youxin.bean.CheckItemBean;
import com.dortefen.car.youxin.bean.MaintenanceReport_info;

import java.util.ArrayList;
import java.util.List;

public class DetailsMaintenanceListViewAdapter extends BaseAdapter {
    private List<CheckItemBean> mBottomList = new ArrayList<>();
    private LayoutInflater mInflater;
    private String mIs_zg_car;
    private String mCar_id;

    public DetailsMaintenanceListViewAdapter(Context context, MaintenanceReport_info data, String is_zg_car, String car_id, boolean is_isSeries_car) {
        this.mInflater = LayoutInflater.from(context);
        this.mIs_zg_car = is_zg_car;
        this.mCar_id = car_id;
        mBottomList.clear();
        if (data != null && data.getBottom_lists() != null) {
            for (int i = 0; i < data.getBottom_lists().size(); i++) {
                // Entries titled with either fixed string are skipped, so positions close up; for
                // example a bottom list of [A, first fixed string, B] yields rows [A, B] at
                // positions 0 and 1.
                if (!"里程表".equals(data.getBottom_lists().get(i).getTitle()) && !"维保时间".equals(data.getBottom_lists().get(i).getTitle())) {
                    mBottomList.add(data.getBottom_lists().get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {

        return mBottomList == null ? 0 : mBottomList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size - 1 make ArrayList.get throw IndexOutOfBoundsException.
        return mBottomList == null ? null : mBottomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot false, because the list view attaches rows
        // itself; recycled rows reuse the holder found in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_yx_detail_maintenance_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.findView(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        if (mBottomList == null || mBottomList.size() == 0)
            return convertView;
        // A null entry leaves the recycled row's text views unchanged, so they keep whatever the
        // row showed before.
        if (mBottomList != null && mBottomList.get(position) != null) {
            CheckItemBean bean_checkItemBean = mBottomList.get(position);
            viewHolder.mMaintenanceTitle.setText(bean_checkItemBean.getTitle());
            viewHolder.mMaintenanceRight.setText(bean_checkItemBean.getVal());
        }
        return convertView;
    }

    class ViewHolder {
        private View mMaintenance;
        private TextView mMaintenanceTitle, mMaintenanceRight;

        /**
         * Must run once on each freshly inflated row before getView reads the holder's text views.
         */
        void findView(View view) {
            mMaintenance = view.findViewById(R.id.ll_maintenance_item);
            mMaintenanceTitle = view.findViewById(R.id.tv_maintenance_left_title);
            mMaintenanceRight = view.findViewById(R.id.iv_maintenance_right);
        }
    }
}
