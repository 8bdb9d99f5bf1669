/*
 * Shows a list row with the car_list_item_newdefault_test layout and leaves view lookup and
 * binding to NewDefaultView. Touch clicks on the row's container are forwarded to the ListView's
 * item click listener.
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

public class NewDefaultTestView extends NewDefaultView {
    /**
     * Used only by the container's touch listener, to reach the list's item click listener and
     * find the row's position.
     */
    private ListView listView;

    public NewDefaultTestView(Context context, ListDataAdapter adapter, ListView listView) {
        super(context, adapter);
        this.listView = listView;
    }

    @Override
    public View createView(final Context context, final ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_item_newdefault_test, parent, false);
        findNewDefaultViewId(view);
        ClickRelativeLayout mRlContainer = (ClickRelativeLayout) view.findViewById(R.id.rl_list_container);
        mRlContainer.setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
                // The position is resolved at click time because the view may have been recycled
                // for another row since it was created. The id is passed as 0.
                listView.getOnItemClickListener().onItemClick((AdapterView<?>) parent, view, listView.getPositionForView(view), 0);
            }
        });

        return view;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, Object data) {
        super.bindView(position, convertView, parent, data);
    }

}
