/*
 * Draws the rows of one filter panel list and turns taps on them into selection events. getView
 * picks one of two row kinds through isGridRow: text rows are inflated and recycled, while grid
 * rows are LinearLayouts rebuilt on every bind by bindGrid with four cells per line. Immediate
 * selections (bubbleslider rows and cells of the tab's own grid) go through select, which does
 * nothing until both setFilterSelectListener and setParentFilterItemBeans have been called. Taps
 * on ordinary text rows are left to the ListView's item click listener, since isEnabled enables
 * only those.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a filter list panel. Plain rows show an option (an arrow on parents, the chosen row in
 * the accent colour). Wrapper rows built by the list controller show their children as a grid:
 * "categorygrid" (car types) and "gridprice" (price steps) hand the tapped child's index to their
 * listener; guarantee-like rows (the tab's own bean, e.g. baozhang/nianxian/cheling) and
 * "bubbleslider" rows select at once through the select listener.
 */
public class FilterHCListAdapter extends BaseAdapter {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_GRID = 1;
    private static final int GRID_COLUMNS = 4;

    private final Context mContext;
    private ArrayList<FilterItemBean> mList;
    /** 0: first-level list; 1: a cascade level drawn on the lighter background. */
    private final int mLevel;
    private final String mLogFullPath;
    /**
     * The position drawn in the accent colour; -1 marks none.
     */
    private int mSelectPos = -1;
    /**
     * The tab's own bean: a row that is this same object and has children is drawn as a grid, and
     * its id is the key that select sends.
     */
    private FilterItemBean mParentBean;
    private FilterSelectListener mFilterSelectListener;
    private CategoryGridClickListener mCategoryGridClickListener;
    private GridPriceClickListener mGridPriceClickListener;

    public FilterHCListAdapter(Context context, ArrayList<FilterItemBean> list, int level, String logFullPath) {
        mContext = context;
        mList = list;
        mLevel = level;
        mLogFullPath = logFullPath;
    }

    public void setParentFilterItemBeans(FilterItemBean parentBean) {
        mParentBean = parentBean;
    }

    public void setFilterItemBeans(ArrayList<FilterItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setFilterSelectListener(FilterSelectListener listener) {
        mFilterSelectListener = listener;
    }

    public void setCategoryGridClickListener(CategoryGridClickListener listener) {
        mCategoryGridClickListener = listener;
    }

    public void setGridPriceItemClickListener(GridPriceClickListener listener) {
        mGridPriceClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FilterItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isGridRow(getItem(position)) ? TYPE_GRID : TYPE_TEXT;
    }

    /** A row whose children are drawn inside it instead of a row of its own. */
    private boolean isGridRow(FilterItemBean bean) {
        // Identity, not equality, picks out the tab's own bean, so an equal copy of it stays a
        // text row.
        return "categorygrid".equals(bean.getType()) || "gridprice".equals(bean.getType())
                || (bean == mParentBean && bean.getSubList() != null);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only plain text rows that are not bubbleslider take the ListView's item click; grid
        // cells and bubbleslider rows handle their own clicks.
        return getItemViewType(position) == TYPE_TEXT && !"bubbleslider".equals(getItem(position).getType());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemBean bean = getItem(position);
        if (getItemViewType(position) == TYPE_GRID) {
            // Text rows are tagged TRUE when inflated, so a recycled text row is never reused as a
            // grid even if its root is a LinearLayout; only an untagged LinearLayout, an earlier
            // grid, is reused.
            LinearLayout grid = convertView instanceof LinearLayout && convertView.getTag() == null
                    ? (LinearLayout) convertView : new LinearLayout(mContext);
            bindGrid(grid, bean);
            return grid;
        }
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.car_hc_filter_list_item, parent, false);
            view.setTag(Boolean.TRUE);
        }
        TextView text = (TextView) view.findViewById(R.id.filter_list_item_text);
        ImageView arrow = (ImageView) view.findViewById(R.id.filter_list_item_arrow);
        text.setText(bean.getText());
        // The chosen row is matched by position, so setSelectPos must be called again after the
        // list changes order or length.
        boolean chosen = position == mSelectPos;
        text.setTextColor(chosen ? Color.parseColor("#FF552E") : Color.parseColor("#333333"));
        view.setBackgroundColor(mLevel == 0 ? Color.WHITE : Color.parseColor("#F6F6F6"));
        arrow.setVisibility(bean.isParent() ? View.VISIBLE : View.GONE);
        // A bubbleslider row is disabled in the list, so it selects through its own click
        // listener. Every other text row drops any listener left over from recycling and is made
        // non-clickable, because a clickable row view would take the touch before the ListView's
        // item click.
        if ("bubbleslider".equals(bean.getType())) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(bean);
                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }

    /**
     * Rebuilds the grid from scratch for the bean's subList, in lines of four cells 34dp high that
     * share the width equally, with 10dp gaps between columns and under each line. With no subList
     * the grid is left empty, with only its padding and background.
     */
    private void bindGrid(LinearLayout grid, final FilterItemBean bean) {
        grid.removeAllViews();
        grid.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtil.dip2px(mContext, 10);
        grid.setPadding(pad, pad, pad, 0);
        grid.setBackgroundColor(Color.WHITE);
        ArrayList<FilterItemBean> children = bean.getSubList();
        if (children == null) {
            return;
        }
        LinearLayout line = null;
        for (int i = 0; i < children.size(); i++) {
            if (i % GRID_COLUMNS == 0) {
                line = new LinearLayout(mContext);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setPadding(0, 0, 0, pad);
                grid.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final FilterItemBean child = children.get(i);
            final int index = i;
            TextView cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setTextSize(13);
            cell.setText(child.getText());
            // A cell's look comes from its child's selected flag, so the selection shown lives in
            // the item beans, not in the adapter.
            cell.setTextColor(child.isSelected() ? Color.parseColor("#FF552E") : Color.parseColor("#333333"));
            cell.setBackgroundResource(child.isSelected() ? R.drawable.car_filter_more_item_selected_bg : R.drawable.car_filter_more_item_normal_bg);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // categorygrid and gridprice only report the cell index and leave selection to
                    // their listeners. Any other grid row, the tab's own bean, marks exactly the
                    // tapped child selected, redraws and selects it at once.
                    if ("categorygrid".equals(bean.getType())) {
                        if (mCategoryGridClickListener != null) {
                            mCategoryGridClickListener.click(index);
                        }
                    } else if ("gridprice".equals(bean.getType())) {
                        if (mGridPriceClickListener != null) {
                            mGridPriceClickListener.click(index);
                        }
                    } else {
                        for (FilterItemBean other : bean.getSubList()) {
                            other.setSelected(other == child);
                        }
                        notifyDataSetChanged();
                        select(child);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(mContext, 34), 1);
            // The fourth column has no right margin, so lines end flush with the padding.
            lp.rightMargin = i % GRID_COLUMNS == GRID_COLUMNS - 1 ? 0 : pad;
            line.addView(cell, lp);
        }
        // Empty cells keep a short last line on the columns of the lines above.
        int rest = children.size() % GRID_COLUMNS;
        // Example: 6 children leave rest 2, so cells 2 and 3 of the last line are filled and the
        // last filler gets no margin. A full last line, rest 0, starts the loop at 4 and adds
        // nothing.
        for (int i = rest == 0 ? GRID_COLUMNS : rest; i < GRID_COLUMNS; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(mContext, 34), 1);
            lp.rightMargin = i == GRID_COLUMNS - 1 ? 0 : pad;
            line.addView(new View(mContext), lp);
        }
    }

    /**
     * Selects one option of the panel's tab: {tab id: value} ("" for "-1"), its text ("" for
     * "-1") and the option's action, as the list rows select.
     */
    private void select(FilterItemBean item) {
        // Without a listener or the tab's bean there is no receiver or key, so the tap is dropped.
        if (mFilterSelectListener == null || mParentBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String action = "";
        // An option with an action sends that action with empty params. Otherwise it sends its
        // value under the tab id, or "" for id "-1" or an empty value: id "-1" with value "0" on
        // tab "price" gives {price: ""} and text "".
        if (!TextUtils.isEmpty(item.getAction())) {
            action = item.getAction();
        } else {
            params.put(mParentBean.getId(), "-1".equals(item.getId()) || TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("FILTER_SELECT_PARMS", params);
        bundle.putString("FILTER_SELECT_TEXT", "-1".equals(item.getId()) ? "" : item.getText());
        bundle.putString("FILTER_SELECT_ACTION", action);
        bundle.putString("FILTER_FULL_PATH", mLogFullPath);
        mFilterSelectListener.click(bundle);
    }

    public interface FilterSelectListener {
        void click(Bundle data);
    }

    public interface CategoryGridClickListener {
        void click(int index);
    }

    public interface GridPriceClickListener {
        void click(int index);
    }
}
