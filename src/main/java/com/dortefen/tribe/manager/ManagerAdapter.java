/*
 * Turns a list of menu entries into grid cells, each showing a label and an icon. getView inflates
 * the item layout only when no recycled view is given, and keeps the two child views in a
 * ViewHolder stored as the view's tag, so later calls only rebind text and image. The list passed
 * to the constructor is kept by reference, so count and item lookups read it as it currently is.
 */
package com.dortefen.tribe.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.ArrayList;

/**
 * 管理菜单
 */

public class ManagerAdapter extends BaseAdapter {

    private ArrayList<DetailBaseBean.ManagerMenu> menuList;
    private Context mContext;

    public ManagerAdapter(Context context, ArrayList<DetailBaseBean.ManagerMenu> managerMenu) {
        this.mContext = context;
        this.menuList = managerMenu;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the number of cells.
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot, not the entry, if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tribe_manager_item, parent, false);
            viewHolder.operateIv = (WubaDraweeView) convertView.findViewById(R.id.iv_operate);
            viewHolder.operateTv = (TextView) convertView.findViewById(R.id.tv_operate);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view was tagged when it was first inflated above, so the cast finds the
            // cached holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.operateTv.setText(menuList.get(position).text);
        // The icon string goes through UriUtil.parseUri before the drawee view loads it.
        viewHolder.operateIv.setImageURI(UriUtil.parseUri(menuList.get(position).icon));
        return convertView;
    }

    class ViewHolder {
        WubaDraweeView operateIv;
        TextView operateTv;
    }

}
