/*
 * Shows a shop row using the layout-lookup and binding code inherited from NewDefaultView, on its
 * own layout. Taps on the row container are forwarded to the ListView's item click listener.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.view.ClickRelativeLayout;

public class VipDianpuView extends NewDefaultView {
    /**
     * Kept so a tap on the container can reach the ListView's item click listener.
     */
    private ListView listView;
    public VipDianpuView(Context mContext, ListDataAdapter adapter ,ListView  listView) {
        super(mContext, adapter);
        this.listView = listView;
    }

    @Override
    public View createView(Context mContext, ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.car_list_item_vip_dianpu,
                parent, false);
        findNewDefaultViewId(rootView);
        ((ClickRelativeLayout)rootView.findViewById(R.id.rl_list_container)).setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
                // Sends the tap to the ListView's listener. The position is looked up at tap time,
                // so it matches the row now shown and includes headers. The id is always 0.
                listView.getOnItemClickListener().onItemClick((AdapterView<?>) parent, rootView, listView.getPositionForView(rootView), 0);
            }
        });
        return rootView;
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, Object bean) {
        // Binding is left entirely to NewDefaultView; only the layout and the tap forwarding
        // differ here.
        super.bindView(position, view, parent, bean);
    }
}
