/*
 * Adapter for the second-level brand list: rows whose type is "title" use a header layout with a
 * grey background, and all other rows use a brand item with name and icon. Each inflated view
 * keeps its holder in its tag; getView inflates by view type only when no convertView is given,
 * then binds the row. The selected position is pushed into item holders on every bind so the
 * matching row's title shows as pressed, and setSelectPos and setFilterItemBeans both call
 * notifyDataSetChanged to redraw.
 */
package com.dortefen.car.carfilter.sideslipbrand;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑品牌筛选二级列表Adapter
 *
 */
public class FilterSideslipBrandSecAdapter extends BaseAdapter {

    private static final int BRAND_TITLE_TYPE = 0;
    private static final int BRAND_ITEM_TYPE = 1;

    private Context mContext;
    /**
     * May be null, in which case getCount returns 0; getItem and getItemViewType assume a non-null
     * list within that count.
     */
    private List<FilterItemBean> mDate;
    // 视图类型数量
    private int ViewTypeCount = 2;

    /**
     * -1 means no row is selected.
     */
    private int mSelectPos = -1;

    public FilterSideslipBrandSecAdapter(Context context,
                                         ArrayList<FilterItemBean> data) {
        this.mContext = context;
        this.mDate = data;
    }

    @Override
    public int getCount() {
        return mDate == null ? 0 : mDate.size();
    }

    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setFilterItemBeans(List<FilterItemBean> itemBeans) {
        // Replaces the list reference directly, so later changes to the passed list show on the
        // next redraw.
        this.mDate = itemBeans;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mDate.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Reusing convertView depends on the list handing back views of the same type, since the
        // tag's holder must match the row's layout.
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = createViewByType(viewType, viewGroup);
        }
        Object viewTag = view.getTag();
        ViewHolder viewHolder = null;
        // A view without a tag, such as the blank view for an unknown type, is returned unbound.
        if (viewTag != null) {
            viewHolder = (ViewHolder) viewTag;
        }
        if (viewHolder != null) {
            FilterItemBean data = (FilterItemBean) getItem(position);
            if (data != null) {
                // Only item holders track the selection; title rows ignore it.
                if(viewHolder instanceof FilterSideslipBrandSecAdapter.BrandItemViewHolder){
                    ((BrandItemViewHolder) viewHolder).setSelectPos(mSelectPos);
                }
                viewHolder.bindView(data,position);
            }
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "title" type maps to a header row; any other type, including null, maps to
        // a brand item.
        if ("title".equals(mDate.get(position).getType())) {
            return BRAND_TITLE_TYPE;
        } else {
            return BRAND_ITEM_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ViewTypeCount;
    }

    /**
     * 作用：根据viewType，构造不同布局
     *
     * @param viewType
     * @param parentView
     * @return
     */
    private View createViewByType(int viewType, ViewGroup parentView) {
        // Unknown view types get a blank View with no tag, which getView leaves unbound.
        ViewHolder viewHolder ;
        switch (viewType) {
            case BRAND_TITLE_TYPE:
                viewHolder = new BrandTitleViewHolder();
                break;
            case BRAND_ITEM_TYPE:
                viewHolder = new BrandItemViewHolder();
                break;
            default:
                viewHolder = null;
        }
        if (viewHolder == null) {
            return new View(mContext);
        }
        View itemView = viewHolder.createView(mContext, parentView);
        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * createView runs once per inflated view and caches its child views; bindView runs on every
     * getView for that view.
     */
    private static abstract class ViewHolder {
        public abstract View createView(Context context, ViewGroup parent);

        public abstract void bindView(FilterItemBean data,int pos);
    }

    private static class BrandItemViewHolder extends FilterSideslipBrandSecAdapter.ViewHolder {
        private TextView mTitle;
        /**
         * Copy of the adapter's selection, refreshed before each bind so a reused view does not
         * keep an old highlight.
         */
        private int selectPos = -1;
        private WubaDraweeView mIcon;

        private void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.car_filter_sideslipbrand_sec_item_layout, parent, false);
            mTitle = (TextView) view.findViewById(R.id.title);
            mIcon = (WubaDraweeView) view.findViewById(R.id.iv_brand_icon);
            return view;
        }

        @Override
        public void bindView(FilterItemBean data,int pos) {
            if (TextUtils.isEmpty(data.getText())) {
                mTitle.setText("");
            } else {
                mTitle.setText(data.getText());
            }
            // The pressed state of the title marks the selected row.
            if (selectPos == pos) {
                mTitle.setPressed(true);
            } else {
                mTitle.setPressed(false);
            }
            // A non-empty icon URL is loaded; otherwise the default brand drawable is shown.
            if (!TextUtils.isEmpty(data.getListIcon())) {
                mIcon.setImageURL(data.getListIcon());
            } else {
                mIcon.setImageDrawable(mIcon.getContext().getResources().getDrawable(
                        R.drawable.car_brand_default));
            }
        }
    }

    private static class BrandTitleViewHolder extends FilterSideslipBrandSecAdapter.ViewHolder {
        private TextView mTitle;
        private View rootView;

        @Override
        public View createView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.car_filter_sideslipbrand_item1_layout, parent, false);
            mTitle = (TextView) view.findViewById(R.id.title);
            rootView = view;
            return view;
        }

        @Override
        public void bindView(FilterItemBean data,int pos) {
            // The grey background is set on every bind of a header row.
            rootView.setBackgroundColor(Color.parseColor("#F6F6F6"));
            if (!TextUtils.isEmpty(data.getText())) {
                mTitle.setText(data.getText());
            } else {
                mTitle.setText("");
            }
        }
    }
}
