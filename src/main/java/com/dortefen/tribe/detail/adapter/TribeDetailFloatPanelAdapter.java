/*
 * Builds an action panel as a vertical list of rows, where each row is a GridView of menu items
 * driven by its own inner adapter. Inner adapters are created on the first bind of a row and
 * cached by row position, so later binds reuse the same adapter and data. Column width is worked
 * out once from the screen width in the constructor and fixes how wide each row's grid is. The
 * click listener is pushed into each inner adapter on every bind, and notifyChanged refreshes all
 * cached inner adapters at once.
 */
package com.dortefen.tribe.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 操作浮层适配器
 */
public class TribeDetailFloatPanelAdapter extends RecyclerView.Adapter<TribeDetailFloatPanelAdapter.FloatPanelViewHolder> {

    private Context mContext;

    /**
     * The outer index is the row and the inner list holds that row's menu items; row 0 is the one
     * titled "分享至".
     */
    private ArrayList<ArrayList<DetailBaseBean.FloatPanelMenu>> mPanelData;//操作浮层数据
    private TribeDetailFloatPanelItemAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by row position and never cleared, so a row keeps the adapter, and the data list, it
     * was first created with.
     */
    private HashMap<Integer, TribeDetailFloatPanelItemAdapter> mPanelItemAdapters = new HashMap<>();
    private double mColumnWidth;

    public TribeDetailFloatPanelAdapter(Context context, ArrayList<ArrayList<DetailBaseBean.FloatPanelMenu>> panelData) {
        mContext = context;
        mPanelData = panelData;
        mColumnWidth = getColumnWidth();
    }

    @NonNull
    @Override
    public FloatPanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_float_panel_item,
                parent, false);
        FloatPanelViewHolder viewHolder = new FloatPanelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FloatPanelViewHolder holder, final int position) {
        // An empty outer list makes getItemCount 0, so this guard only matters if binding is
        // called directly.
        if (mPanelData.size() == 0) {
            return;
        }
        GridView gridView = holder.gridView;
        // Reset to GONE first because holders are recycled; only row 0 shows the title, and only
        // when that row has at least one item.
        holder.title.setVisibility(View.GONE);
        boolean covShare = position == 0 && mPanelData.get(0).size() > 0;
        if (covShare) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText("分享至");
        }
        ArrayList<DetailBaseBean.FloatPanelMenu> data = mPanelData.get(position);
        TribeDetailFloatPanelItemAdapter floatPanelAdapter;
        if (!mPanelItemAdapters.containsKey(position)) {
            floatPanelAdapter = new TribeDetailFloatPanelItemAdapter(mContext, data, position);
            mPanelItemAdapters.put(position, floatPanelAdapter);
        } else {
            floatPanelAdapter =  mPanelItemAdapters.get(position);
        }
        // Set again on every bind, so a listener given after a row's first bind still reaches its
        // cells.
        floatPanelAdapter.setOnItemClickListener(mOnItemClickListener);
        // One column per item keeps each row on a single line; the grid's width is then set to
        // column width times item count.
        gridView.setNumColumns(data.size());
        // The inner adapter caches these params on its first call, so the width stays fixed for
        // that row even if its item count later changes.
        gridView.setLayoutParams(floatPanelAdapter.getLinearLayoutParams(mColumnWidth));
        gridView.setAdapter(floatPanelAdapter);
    }

    @Override
    public int getItemCount() {
        return mPanelData.size();
    }

    public void setOnItemClickListener(TribeDetailFloatPanelItemAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void notifyChanged(){
        Collection<TribeDetailFloatPanelItemAdapter> collection = mPanelItemAdapters.values();
        for (TribeDetailFloatPanelItemAdapter adapter : collection ){
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Takes an eighth of the screen as padding, splits the rest over four columns and adds 2 px;
     * for a 1080 px screen, 1080 / 8 = 135, 945 / 4 + 2 = 238.25.
     */
    private double getColumnWidth() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int padding = screenWidth / 8;

        int gridViewLineWidth = screenWidth - padding;

        double gridViewColumnWidth = (gridViewLineWidth) / (4.0) + 2;
        return gridViewColumnWidth;
    }

    class FloatPanelViewHolder extends RecyclerView.ViewHolder {

        private GridView gridView;
        private TextView title;

        public FloatPanelViewHolder(@NonNull View view) {
            super(view);
            gridView = view.findViewById(R.id.tribe_detail_float_gridview);
            title = view.findViewById(R.id.tribe_detail_float_sharetv);
        }
    }
}
