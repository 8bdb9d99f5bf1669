/*
 * Adapter for a filter list at one of three levels, fixed when the adapter is built. At the first
 * level, a row shows a pinyin letter header only when its letter differs from the previous row's,
 * and the selected row gets highlight text colour. The second and third levels mark the selected
 * row with a pressed background and the selected state instead. setSelectPos and
 * setFilterItemBeans change what is drawn and redraw the list.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 筛选列表项的适配器
 */

public class FilterIndexIconHCListAdapter extends BaseAdapter{



    /**
     * Values for the level field; getView's switch chooses styling by them.
     */
    public static final int FILTER_LEVEL_FRIST = 0;
    public static final int FILTER_LEVEL_SECOND = 1;
    public static final int FILTER_LEVEL_THIRD = 2;
    private int level;
    private Context mContext;

    /** 选中的item */
    private int mSelectPos;
    private Resources mResources;
    private int mViewWidth;
    private List<FilterItemBean> mFilterItemBeans;
    /** 是否展示箭头*/
    private boolean isShowArrow = false;

    public FilterIndexIconHCListAdapter(Context context, List<FilterItemBean> list, int level) {
        this.mContext = context;
        mResources = mContext.getResources();
        // A null list becomes an empty one, so getCount returns 0.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.mFilterItemBeans = list;
        this.level = level;
        LOGGER.d("GXDTAG","SiftFirListAdapter，，level:" + level);
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mFilterItemBeans.get(position);
    }

    @Override
    public int getCount() {
        return mFilterItemBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // Inflates and looks up views only when no recycled row is given; recycled rows reuse
        // their ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.car_tradeline_filter_list_item, null);
            holder.mContent = (TextView) view.findViewById(R.id.tradeline_filter_list_item_content);
            holder.bgView = view.findViewById(R.id.ListBackground);
            holder.pinyinTitle = (TextView) view.findViewById(R.id.alpha);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FilterItemBean bean = mFilterItemBeans.get(position);
        switch(level){
            /** 品牌首字母列表*/
            case FILTER_LEVEL_FRIST:
                // mSelectPos starts at 0, so the first row is highlighted until setSelectPos is
                // called.
                if (mSelectPos == position) {
                    holder.mContent.setTextColor(mContext.getResources().getColor(R.color.car_color_FF552E));
                } else {
                    holder.mContent.setTextColor(mContext.getResources().getColor(R.color.car_color_1F2326));
                }
                if (bean.getPinyin() != null) {
                    // The header appears when this row's alpha differs from the previous row's;
                    // row 0 is compared with a single space.
                    String pinyin = StringUtils.getAlpha(bean.getPinyin(), true);
                    String prePinyin = " ";
                    int prePosition = position - 1;
                    if (prePosition >= 0) {
                        prePinyin = StringUtils.getAlpha(mFilterItemBeans.get(prePosition).getPinyin(), true);
                    }

                    // A "hidetitle" type hides the header whatever the letters are.
                    if("hidetitle".equals(bean.getType())){
                        holder.pinyinTitle.setVisibility(View.GONE);
                    }else{
                        if (!prePinyin.equals(pinyin)) {
                            holder.pinyinTitle.setVisibility(View.VISIBLE);
                            holder.pinyinTitle.setText(pinyin);
                            holder.pinyinTitle.setBackgroundColor(mResources.getColor(R.color.pingyintitle_color));
                        } else {
                            holder.pinyinTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.pinyinTitle.setVisibility(View.GONE);
                }
                break;
            case FILTER_LEVEL_SECOND:
            case FILTER_LEVEL_THIRD:
                // Every field is set in both branches, because recycled rows may carry another
                // row's state.
                if(mSelectPos == position){
                    holder.bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_pressed);
                    holder.mContent.setSelected(true);
                }else{
                    holder.bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_other);
                    holder.mContent.setSelected(false);
                }
                holder.mContent.setTextColor(mResources.getColor(R.color.tradeline_filter_btn_textcolor));
                break;
        }

        // An empty text hides the content view.
        if (!TextUtils.isEmpty(bean.getText())) {
            holder.mContent.setVisibility(View.VISIBLE);
            holder.mContent.setText(bean.getText());
        } else {
            holder.mContent.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped, because the Android Observable behind BaseAdapter throws
        // IllegalArgumentException on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Redraws the list so the highlight moves to the new position.
     */
    public void setSelectPos(int mSelectPos) {
        this.mSelectPos = mSelectPos;
        notifyDataSetChanged();
    }

    class ViewHolder {
        View bgView;
        TextView mContent;
        TextView pinyinTitle;
    }

    /**
     * 显示箭头
     */
    public void showArrow() {
        isShowArrow = true;
        notifyDataSetChanged();
    }

    /**
     * 隐藏箭头
     */
    public void hideArrow() {
        isShowArrow = false;
        notifyDataSetChanged();
    }

    /** 刷新数据*/
    public void setFilterItemBeans(List<FilterItemBean> filterItemBeans) {
        // Stores the given list itself, not a copy, and redraws.
        this.mFilterItemBeans = filterItemBeans;
        notifyDataSetChanged();
    }
}
