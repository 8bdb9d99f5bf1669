/*
 * Builds the small-facial tab. The keys from SmallFaceConversionUtil are cut into pages of twenty,
 * each shown as a seven-column grid whose twenty-first cell is a delete button. Taps call the base
 * class's insertFacial or deleteBackward, and an accepted insert writes an action log with a copy
 * of the log parameters and the key. The tab icon is the first key's image.
 */
package com.dortefen.tribe.facial.delegate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.facial.utils.SmallFaceConversionUtil;
import com.dortefen.tribe.facial.view.FacialEditText;
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 小表情 tab：每页 3 行 7 列，前 20 格是表情，最后一格删除。
 */
public class SmallFacialPagerDelegate extends AbsFacialPagerDelegate {

    /**
     * Twenty facial cells plus the delete cell make 21 cells, three full rows of seven.
     */
    private static final int COLUMNS = 7;
    private static final int PAGE_SIZE = 20;

    /**
     * Taken once at construction, in the conversion table's order. Page and cell positions index
     * into this list.
     */
    private final List<String> mFacialKeys;

    public SmallFacialPagerDelegate(Context context, FacialEditText editText, int maxLength,
                                    HashMap<String, String> logParams) {
        super(context, editText, maxLength, logParams);
        mFacialKeys = SmallFaceConversionUtil.getInstace(context).getFacialKeys();
    }

    @Override
    public int getPageCount() {
        // Ceiling division: 45 keys give (45 + 19) / 20 = 3 pages, the last holding 5. No keys
        // give 0 pages.
        return (mFacialKeys.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public String getTabIconUrl() {
        if (mFacialKeys.isEmpty()) {
            return "";
        }
        return "res:///" + SmallFaceConversionUtil.getInstace(mContext).getFacialResId(mFacialKeys.get(0));
    }

    @Override
    public View createPageView(ViewGroup container, int position) {
        // This page's slice of keys. The end is clamped to the list size, so page 2 of 45 keys
        // covers indices 40 to 44. subList is a view over mFacialKeys, which nothing here changes
        // after construction.
        final List<String> pageKeys = mFacialKeys.subList(position * PAGE_SIZE,
                Math.min(mFacialKeys.size(), (position + 1) * PAGE_SIZE));
        GridView gridView = new GridView(container.getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(ScreenUtils.dip2px(mContext, 12f));
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Always 21 cells, so the delete cell keeps the last spot even on a short last
                // page.
                return PAGE_SIZE + 1;
            }

            @Override
            public Object getItem(int i) {
                return i < pageKeys.size() ? pageKeys.get(i) : null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Each cell is 28dp tall and fills its column's width.
                int size = ScreenUtils.dip2px(mContext, 28f);
                if (i == PAGE_SIZE) {
                    TextView delete = new TextView(parent.getContext());
                    delete.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                    delete.setGravity(Gravity.CENTER);
                    delete.setText(R.string.tribe_facial_delete);
                    delete.setTextColor(0xFF555555);
                    return delete;
                }
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Cells past the page's keys stay as empty image views, and the click listener
                // ignores them.
                if (i < pageKeys.size()) {
                    imageView.setImageResource(SmallFaceConversionUtil.getInstace(mContext).getFacialResId(pageKeys.get(i)));
                    imageView.setContentDescription(pageKeys.get(i));
                }
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Positions mirror the adapter: 20 deletes, 0 to pageKeys.size() - 1 insert, and
                // the blank cells in between do nothing.
                if (i == PAGE_SIZE) {
                    deleteBackward();
                } else if (i < pageKeys.size()) {
                    // Logs only when the insert was accepted, not when the maximum length refused
                    // it. The params are copied into a new map on each tap.
                    if (insertFacial(pageKeys.get(i))) {
                        ActionLogUtils.writeActionLog(mContext, "smallfacial", "click", "-",
                                mLogParams == null ? null : new HashMap<String, Object>(mLogParams),
                                pageKeys.get(i));
                    }
                }
            }
        });
        return gridView;
    }
}
