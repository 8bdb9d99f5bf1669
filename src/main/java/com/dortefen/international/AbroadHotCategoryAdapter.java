/*
 * Feeds a list of hot categories into one text cell per category. Tapping a cell writes a click
 * log and opens the category's action when it has one. setData replaces the list only when given a
 * non-empty one.
 */
package com.dortefen.international;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.international.bean.AbroadHotCategoryBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.List;

/**
 * 热门类目适配器
 */
public class AbroadHotCategoryAdapter extends BaseAdapter{

    private Context mCxt;

    /**
     * Null until the first non-empty setData. getCount reports 0 then.
     */
    private List<AbroadHotCategoryBean.CategoryBean> mDatas;

    public AbroadHotCategoryAdapter(Context context){
        this.mCxt = context;
    }

    /**
     * Null or empty input is ignored, so the previous list stays shown and cannot be cleared this
     * way.
     */
    public void setData(List<AbroadHotCategoryBean.CategoryBean> datas){
        if(datas == null || datas.size() == 0)
            return;
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds or null check. Callers pass positions below getCount.
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GridViewHolder viewHolder;
        // Recycled cells reuse their holder from the tag, so the layout is inflated once per
        // visible cell.
        if(convertView == null){
            viewHolder = new GridViewHolder();
            convertView = LayoutInflater.from(mCxt).inflate(R.layout.home_abroad_item_hot_category,viewGroup,false);
            viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item_category);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        final AbroadHotCategoryBean.CategoryBean bean = (AbroadHotCategoryBean.CategoryBean) getItem(position);

        viewHolder.tv_item.setText(bean.getName());

        // The listener is set again on every bind, so a recycled cell always acts on the bean at
        // its current position. The click log is written even when there is no action to open.
        viewHolder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionLogUtils.writeActionLogNC(mCxt,"globalslmain","click","globalslcate");
                if (!TextUtils.isEmpty(bean.getAction())) {
                    PageTransferManager.jump(mCxt, bean.getAction());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the text view of a cell so rebinding needs no view lookup.
     */
    static class GridViewHolder{
        TextView tv_item;
    }
}
