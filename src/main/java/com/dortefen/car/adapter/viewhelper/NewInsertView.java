/*
 * Builds a row that holds a title and a three-column grid of recommended cars. createView puts a
 * RecyclerView with a fresh CarListInsertAdapter in the row and logs a show event. bindView hands
 * the item's insertBeanList to the adapter inside the row it is given and sets the title.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.kotlin.adapter.CarListInsertAdapter;
import com.dortefen.car.model.CarBaseListItemBean;
import com.dortefen.car.utils.CarActionLogUtils;

/**
 * One instance keeps the adapter of the last row it created. bindView writes to the views of the
 * row it is passed.
 */
public class NewInsertView extends ListAdapterView {

    private CarListInsertAdapter mInsertAdapter;

    public NewInsertView(Context mContext, ListDataAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_item_view_insert, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ruitou_rlv);

        // Three columns: for example, seven entries lay out as rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        mInsertAdapter = new CarListInsertAdapter(context);
        // The category path is handed to the grid adapter once, at creation, so it must not change
        // for the life of the row.
        mInsertAdapter.setCateFullPath(adapter.getCateFullPath());
        recyclerView.setAdapter(mInsertAdapter);

        // Logged in createView, so the show event fires once per inflated row, not on every bind.
        CarActionLogUtils.writeActionLog(context, "list", "detail_recommend_show", adapter.getCateFullPath(), "-", null);
        return view;
    }

    @Override
    public void bindView(int position, View view, ViewGroup parent, Object itemData) {
        CarBaseListItemBean bean = (CarBaseListItemBean) itemData;
        // The adapter is taken from this row's RecyclerView instead of the field, so the data
        // always goes to the grid that is being bound.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ruitou_rlv);
        ((CarListInsertAdapter) recyclerView.getAdapter()).setMDatas(bean.insertBeanList);
        TextView titleTv = (TextView) view.findViewById(R.id.list_item_title);
        // An empty title leaves the text the row already had.
        if (!TextUtils.isEmpty(bean.title)) {
            titleTv.setText(bean.title);
        }
    }

}
