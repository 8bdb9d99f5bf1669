/*
 * Feeds a brand list with three row kinds, chosen by each item's type string: a hot-brand title, a
 * hot-brand row that lays several sub-items across one line, and a normal brand row with an
 * optional letter header and an icon. When no recycled view is given, getView creates a row
 * through createViewByType and stores its holder as the view's tag. On every call it then binds
 * the item into that holder. For normal rows the adapter first works out whether a header is due
 * and passes in the selected position; bindView then applies both. Clicks on hot-brand sub-items
 * go to the listener set on the adapter, while normal rows get no click handling here.
 */
package com.dortefen.car.carfilter.sideslipbrand;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * 车源信息筛选品牌侧滑adapter
 */
public class FilterSideslipBrandAdapter extends BaseAdapter {

    private static final int HOT_BRAND_TITLE_TYPE = 0;
    private static final int HOT_BRAND_ITEM_TYPE = 1;
    private static final int NORMAL_BRAND_ITEM_TYPE = 2;

    /**
     * Must match the three values getItemViewType can return, so the list reuses recycled views
     * only within the same kind.
     */
    private int ViewTypeCount = 3;

    /**
     * 过滤项适配器
     *
     * @param context 上下文
     * @param dataSet 每个item的内容列表
     */
    public FilterSideslipBrandAdapter(Context context, ArrayList<FilterItemBean> dataSet) {
        mContext = context;
        mDate = dataSet;

    }

    private int mSelectPos = -1;

    /**
     * -1 selects nothing. The value is compared with each normal row's own position in bindView,
     * and notifyDataSetChanged makes the visible rows bind again with it.
     */
    public void setSelectPos(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    /**
     * context
     */
    private Context mContext;

    /**
     * dataSet
     */
    private ArrayList<FilterItemBean> mDate;

    @Override
    public int getCount() {
        return mDate == null ? 0 : mDate.size();
    }

    @Override
    public Object getItem(int position) {
        return mDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        View view = convertView;
        // A recycled view already carries the holder built for its kind, because recycling stays
        // within one view type.
        if (view == null) {
            view = createViewByType(viewType, parent);
        }
        // The fallback placeholder View has no tag, so it is returned unbound.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null) {
            FilterItemBean filterItemBean = (FilterItemBean) getItem(position);
            if (filterItemBean != null) {
                if (viewHolder instanceof NormalBrandItemViewHolder) {
                    NormalBrandItemViewHolder viewHolder2 = (NormalBrandItemViewHolder) viewHolder;
                    // The header flag and the selection are pushed into the holder before
                    // bindView, because bindView reads them from holder fields.
                    boolean showHeader = showHeader(position);
                    viewHolder2.setShowHeader(showHeader);
                    viewHolder2.setSelectPos(mSelectPos);
                }
                viewHolder.bindView(filterItemBean, position);
            }
        }
        return view;
    }

    /**
     * A header is due when the letter StringUtils.getAlpha derives from this item's pinyin differs
     * from the one for the previous item. Position 0, or a null item on either side, gives false,
     * so the first row never shows a header. Example: if rows 4 and 5 yield A and B, row 5 gets a
     * header.
     */
    private boolean showHeader(int position) {
        FilterItemBean currentFilterItemBean = mDate.get(position);
        int previousIndex = position - 1;
        FilterItemBean previwFilterItemBean = null;
        if (previousIndex >= 0) {
            previwFilterItemBean = mDate.get(previousIndex);
        }
        if (currentFilterItemBean == null || previwFilterItemBean == null) return false;
        String currentStr = StringUtils.getAlpha(currentFilterItemBean.getPinyin(), true);
        String previousStr = previousIndex >= 0 ? StringUtils.getAlpha(previwFilterItemBean.getPinyin(), true) : " ";
        return !previousStr.equals(currentStr);
    }

    /**
     * viewHolder
     */
    private static abstract class ViewHolder {

        /**
         * Each holder belongs to one row view. createView fills the holder's fields, and later
         * bindView calls write into those same views.
         */
        public abstract View createView(Context context, ViewGroup parent);

        public abstract void bindView(FilterItemBean filterItemBean, int position);
    }

    private static class HotBrandTitleViewHolder extends ViewHolder {

        private TextView mTitle;

        @Override
        public View createView(Context context, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = layoutInflater.inflate(R.layout.car_filter_sideslipbrand_item1_layout, parent, false);
            mTitle = (TextView) inflate.findViewById(R.id.title);
            return inflate;
        }

        @Override
        public void bindView(FilterItemBean filterItemBean, int position) {
            // Empty text is set to "" explicitly so that a recycled row drops the previous item's
            // title.
            if (!TextUtils.isEmpty(filterItemBean.getText())) {
                mTitle.setText(filterItemBean.getText());
            } else {
                mTitle.setText("");
            }
        }

    }

    private static class NormalBrandItemViewHolder extends ViewHolder {

        private TextView mHeader;
        private TextView mTitle;
        private WubaDraweeView icon;
        private int imgWidth;
        private int imgHeight;
        private boolean showHeader;
        private int selectPos = -1;

        public void setShowHeader(boolean show) {
            this.showHeader = show;
        }

        private void setSelectPos(int position) {
            this.selectPos = position;
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = layoutInflater.inflate(R.layout.car_filter_sideslipbrand_item2_layout, parent, false);
            // The icon is decoded at 32 dp converted to pixels, as a square.
            imgWidth = DisplayUtil.dip2px(context, 32);
            imgHeight = imgWidth;
            mTitle = (TextView) inflate.findViewById(R.id.title);
            mHeader = (TextView) inflate.findViewById(R.id.headtitle);
            icon = (WubaDraweeView) inflate.findViewById(R.id.icon);
            return inflate;
        }

        @Override
        public void bindView(FilterItemBean filterItemBean, int position) {
            if (showHeader) {
                mHeader.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(filterItemBean.getPinyin())) {
                    mHeader.setText("");
                } else {
                    // The header shows the stored pinyin text, not the letter that showHeader
                    // compares.
                    mHeader.setText(filterItemBean.getPinyin());
                }
            } else {
                mHeader.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(filterItemBean.getText())) {
                mTitle.setText(filterItemBean.getText());
            } else {
                mTitle.setText("");
            }
            // The pressed state marks the selected row. Setting it to false on the other rows
            // clears a mark that a recycled view may still carry.
            if (selectPos == position){
                mTitle.setPressed(true);
            }else{
                mTitle.setPressed(false);
            }
            // With no icon URL the icon is hidden, so a recycled row does not keep an old image.
            if (TextUtils.isEmpty(filterItemBean.getListIcon())) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setResizeOptionsImageURI(UriUtil.parseUri(filterItemBean.getListIcon()), imgWidth, imgHeight);
            }
        }

    }

    public interface IHotBrandItemClickListener {
        void onItemClick(FilterItemBean filterItemBean);
    }

    /**
     * Row that spreads a hot item's subList over the child views of one inflated LinearLayout, one
     * sub-item per child, in order.
     */
    private static class HotBrandItemViewHolder extends ViewHolder {

        ArrayList<View> mViews = new ArrayList<>();
        int imgWidth;
        int imgHeight;
        IHotBrandItemClickListener listener;

        public void setItemClickListener(IHotBrandItemClickListener listener) {
            this.listener = listener;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View createView(Context context, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.car_filter_sideslipbrand_item3_layout, parent, false);
            imgWidth = DisplayUtil.dip2px(context, 32);
            imgHeight = imgWidth;
            // The slots are collected once, and their number, set by the layout, caps how many
            // sub-items one row can show.
            int childCount = layout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layout.getChildAt(i);
                if (childAt != null) {
                    mViews.add(childAt);
                }
            }
            return layout;
        }

        @Override
        public void bindView(FilterItemBean filterItemBean, int position) {
            ArrayList<FilterItemBean> subList = filterItemBean.getSubList();
            if (subList == null) return;
            if (mViews == null) return;
            for (int i = 0; i < mViews.size(); i++) {
                View view = mViews.get(i);
                // Every slot is hidden first and only the ones bound below are shown again. A row
                // with fewer sub-items than slots leaves the rest invisible, though they still
                // take up space.
                view.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < subList.size(); i++) {
                FilterItemBean filterItemBean1 = subList.get(i);
                View view = null;
                // Sub-items beyond the slot count get a null view, and bindItemView skips them.
                if (i < mViews.size()) {
                    view = mViews.get(i);
                }
                bindItemView(view, filterItemBean1);
            }
        }

        private void bindItemView(View view, final FilterItemBean filterItemBean) {
            if (filterItemBean == null) return;
            if (view == null) return;
            view.setVisibility(View.VISIBLE);
            // A new listener is made on each bind and captures this sub-item, so a recycled slot
            // reports the item it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(filterItemBean);
                    }
                }
            });
            // Each slot must contain views with the ids icon and title.
            WubaDraweeView icon = (WubaDraweeView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            icon.setResizeOptionsImageURI(UriUtil.parseUri(filterItemBean.getListIcon()), imgWidth, imgHeight);
            if (TextUtils.isEmpty(filterItemBean.getText())) {
                title.setText("");
            } else {
                title.setText(filterItemBean.getText());
            }
        }
    }

    /**
     * 设置热门品牌item的点击监听
     *
     * @param listener 点击监听
     */
    public void setItemClickListener(IHotBrandItemClickListener listener) {
        // The listener reaches a hot-brand holder only when createViewByType builds it, so set it
        // before the list creates rows. Rows already built keep the listener they were given.
        this.listener = listener;
    }

    private IHotBrandItemClickListener listener;

    @Override
    public int getItemViewType(int position) {
        // Only "hottitle" and "hotitem" pick the hot layouts; any other type, null included, gives
        // a normal brand row.
        FilterItemBean filterItemBean = mDate.get(position);
        String urlType = filterItemBean.getType();
        if ("hottitle".equals(urlType)) {
            return HOT_BRAND_TITLE_TYPE;
        } else if ("hotitem".equals(urlType)) {
            return HOT_BRAND_ITEM_TYPE;
        }
        return NORMAL_BRAND_ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return ViewTypeCount;
    }

    /**
     * 根据type创建view
     *
     * @param type   view类型
     * @param parent 父布局
     */
    private View createViewByType(int type, ViewGroup parent) {
        ViewHolder viewHolder = null;
        switch (type) {
            case HOT_BRAND_TITLE_TYPE:
                viewHolder = new HotBrandTitleViewHolder();
                break;
            case HOT_BRAND_ITEM_TYPE:
                viewHolder = new HotBrandItemViewHolder();
                ((HotBrandItemViewHolder) viewHolder).setItemClickListener(listener);
                break;
            case NORMAL_BRAND_ITEM_TYPE:
                viewHolder = new NormalBrandItemViewHolder();
                break;
        }
        // Reached only for a type outside the three cases. The plain View carries no holder tag,
        // so getView leaves it blank.
        if (viewHolder == null) return new View(mContext);
        View view = viewHolder.createView(mContext, parent);
        view.setTag(viewHolder);
        return view;
    }
}
