/*
 * Supplies the cells of one action-panel row to a GridView, each cell showing a menu item's text
 * and icon. The row index chosen by the outer adapter decides how the icon string is used: in row
 * 0 it is parsed as a drawable resource id and set as the background, and in row 1 it is loaded as
 * an image URL. Tapping an icon reports the row and cell position to the listener, and
 * getLinearLayoutParams sizes the whole row from a given column width.
 */
package com.dortefen.tribe.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.ArrayList;

/**
 * 详情页操作浮层的二级adapter
 */
public class TribeDetailFloatPanelItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DetailBaseBean.FloatPanelMenu> mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only rows 0 and 1 get an icon; any other row shows text only.
     */
    private int mRow;

    private LinearLayout.LayoutParams mParams;

    public interface OnItemClickListener{
        void onItemClickListener(int row, int pos);
    }

    public TribeDetailFloatPanelItemAdapter(Context context, ArrayList<DetailBaseBean.FloatPanelMenu> data, int row) {
        mContext = context;
        mData = data;
        mRow = row;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to reuse; the holder rides in the
        // view's tag so reused views skip the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.tribe_manager_item, viewGroup, false);
            holder.operateIv = view.findViewById(R.id.iv_operate);
            holder.operateTv = view.findViewById(R.id.tv_operate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.operateTv.setText(mData.get(position).text);
        if (mRow == 0) {
            // icon must be a numeric resource id string here; anything else makes parseInt throw
            // NumberFormatException.
            holder.operateIv.setBackground(mContext.getResources().getDrawable(Integer.parseInt(mData.get(position).icon)));
        }
        if (mRow == 1) {
            holder.operateIv.setImageURL(mData.get(position).icon);
        }
        // A fresh listener on every getView captures this cell's position, replacing the one from
        // the view's previous use.
        holder.operateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(mRow,position);
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Built once and cached, so the first call's columnWidth and item count set the width for
     * good: 238.25 × 4 items gives 953 px, with height matching the parent.
     */
    public LinearLayout.LayoutParams getLinearLayoutParams(double columnWidth) {
        if(mParams == null) {
            mParams = new LinearLayout.LayoutParams(
                    (int) (columnWidth * mData.size()),
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return mParams;

    }

    /**
     * Holds the icon and label views of one cell so getView can skip findViewById on reuse.
     */
    private class ViewHolder {
        WubaDraweeView operateIv;
        TextView operateTv;
    }


}
