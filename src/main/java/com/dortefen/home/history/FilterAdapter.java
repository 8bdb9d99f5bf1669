/*
 * Binds saved filter-search records to rows of the history screen. Each row shows the category and
 * filter terms and, when the record's stored details JSON yields two distinct pictures, a pair of
 * image-and-title previews. getView parses that JSON on every bind, stores the outcome as the
 * bean's pic state ("twopic" or "nullpic") and uses it to decide whether the update red point
 * shows. Tapping a row opens the record, clears its update flag and saves the bean through
 * SaveSiftService. The emptiness checks tell the hosting HistoryAdapter when to draw its no-record
 * row and hide the header's right text.
 */
package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.FilterHistoryItemBean;
import com.dortefen.parsers.FilterHistoryItemParser;
import com.dortefen.service.SaveSiftService;

import java.util.ArrayList;

/**
 * 筛选页浏览记录
 */
public class FilterAdapter extends HistoryBaseAdapter {

    /**
     * Starts as an empty list so getCount, isRealNoRecord and isNoHeader work before setList is
     * called; setList may later replace it with null, which every reader checks for.
     */
    private ArrayList<RecentSiftBean> mList = new ArrayList<RecentSiftBean>();

    private Context mContext;
    private SimpleImageLoader mLoader;
    private LayoutInflater mLayoutInflater;
    private View mAnimationView;

    public FilterAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLoader = new SimpleImageLoader(R.drawable.history_default_img, -1);

    }

    /**
     * Keeps the caller's list object itself rather than a copy, so a later clearList empties the
     * caller's list as well.
     */
    public void setList(ArrayList<RecentSiftBean> list) {
        mList = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // With no records a single row is still reported; as a HistoryAdapter section, an empty
        // adapter makes that row NO_RECORD, so HistoryAdapter draws its own placeholder and this
        // getView is not reached for it.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is treated like a missing one and inflated
        // afresh, so the cast below only runs on views this adapter built.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.home_tab_history_filter, parent, false);
            holder = new ViewHolder();
            holder.filterParam = (TextView) convertView.findViewById(R.id.filter_param);
            holder.firstImage = (ImageView) convertView.findViewById(R.id.filter_first_pic);
            holder.firstTitle = (TextView) convertView.findViewById(R.id.filter_first_title);
            holder.secondImage = (ImageView) convertView.findViewById(R.id.filter_second_pic);
            holder.secondTitle = (TextView) convertView.findViewById(R.id.filter_second_title);
            holder.dataLayout = convertView.findViewById(R.id.filter_data_layout);
            holder.parentLayout = convertView.findViewById(R.id.filter_layout);
            holder.redPointView = convertView.findViewById(R.id.red_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //用于动画显示
        mAnimationView = holder.parentLayout;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.parentLayout.getLayoutParams();
        // Only the first row sits flush; every later row gets a 12dp gap above it, set on each
        // bind because recycled views keep the margin of their previous position.
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = dip2px(12f);
        }

        final RecentSiftBean siftBean = mList.get(position);
        final String cateName = siftBean.getCateName();
        // Trims the title and turns every run of whitespace into a single plus, so "  red   car
        // suv " becomes "red+car+suv", shown as "Cars+red+car+suv" when the category is "Cars".
        String title = siftBean.getTitle().trim().replaceAll("\\s+", "+");

        if (TextUtils.isEmpty(cateName)) {
            holder.filterParam.setText(title);
        } else {
            holder.filterParam.setText(cateName + "+" + title);
        }

        final ViewHolder finalHolder = holder;
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty meta action takes priority; otherwise a list page with the filter
                // panel enabled is opened from the record's URL, titled with its category.
                String metaAction = siftBean.getMetaAction();
                if (TextUtils.isEmpty(metaAction)) {
                    PageJumpBean pageJumpBean = new PageJumpBean();
                    pageJumpBean.setUrl(siftBean.getUrl());
                    pageJumpBean.setTitle(siftBean.getCateName());
                    pageJumpBean.setPageType("list");
                    pageJumpBean.setShowSift(true);
                    PagejumpUtils.jumpNewPage(mContext, pageJumpBean, null);
                } else {
                    PageTransferManager.jump(mContext, metaAction);
                }

                // Clearing the flag, hiding the red point and saving the bean happen only once per
                // update, so the persisted record no longer shows as updated on the next load.
                if (siftBean.isUpdate() == 1) {
                    siftBean.setUpdate(0);
                    finalHolder.redPointView.setVisibility(View.GONE);
                    SaveSiftService.saveRecentSift(mContext, siftBean);
                }
                //nc 日志 home tab 筛选项的点击
                ActionLogUtils.writeActionLogNC(mContext, "discovery", "sxnewspicclick", siftBean.getPicState());
            }
        });

        FilterHistoryItemBean entity = null;
        // Any parse failure is swallowed and leaves entity null, which falls into the
        // hidden-preview branch below.
        try {
            entity = (new FilterHistoryItemParser()).parse(siftBean.getDetailsJson());
        } catch (Exception e) {
        }

        if (entity == null) {
            holder.dataLayout.setVisibility(View.GONE);
            siftBean.setPicState("nullpic");
        } else {
            FilterHistoryItemBean.FilterHistoryDataBean commonBean01 = entity.getLeftBean();
            FilterHistoryItemBean.FilterHistoryDataBean commonBean02 = entity.getRightBean();
            // The preview needs both sides present and at least one non-empty picture URL; if the
            // two URLs are equal the preview is hidden too, so it only shows two different
            // pictures.
            if (commonBean01 != null && commonBean02 != null && (!TextUtils.isEmpty(commonBean01.getPic_url()) || !TextUtils.isEmpty(commonBean02.getPic_url()))) {
                if (TextUtils.equals(commonBean01.getPic_url(), commonBean02.getPic_url())) {
                    holder.dataLayout.setVisibility(View.GONE);
                    siftBean.setPicState("nullpic");
                } else {
                    holder.dataLayout.setVisibility(View.VISIBLE);
                    holder.firstTitle.setText(commonBean01.getTitle());
                    mLoader.loadBitmap(commonBean01.getPic_url(), holder.firstImage);
                    holder.secondTitle.setText(commonBean02.getTitle());
                    mLoader.loadBitmap(commonBean02.getPic_url(), holder.secondImage);
                    siftBean.setPicState("twopic");
                }
            } else {
                holder.dataLayout.setVisibility(View.GONE);
                siftBean.setPicState("nullpic");
            }
        }

        // The red point appears only for an updated record whose preview is actually visible;
        // updated records without pictures show no marker.
        if (siftBean.isUpdate() == 1 && holder.dataLayout != null && holder.dataLayout.getVisibility() == View.VISIBLE) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 获取左右两张图片的状态
     * <p>
     * nullpic:相同或者为空
     * twopic:两张不一样的图片
     */
    public String getState(RecentSiftBean siftBean) {
        // Repeats the JSON parsing of getView without touching any view; a parse failure returns
        // "nullpic".
        FilterHistoryItemBean entity = null;

        try {
            entity = (new FilterHistoryItemParser()).parse(siftBean.getDetailsJson());
        } catch (Exception e) {

        }

        if (entity == null) {
            return "nullpic";
        } else {
            FilterHistoryItemBean.FilterHistoryDataBean commonBean01 = entity.getLeftBean();
            FilterHistoryItemBean.FilterHistoryDataBean commonBean02 = entity.getRightBean();

            // Here both URLs must be non-empty before they are compared, so a record with only one
            // picture yields "nullpic".
            if (commonBean01 != null && commonBean02 != null && (!TextUtils.isEmpty(commonBean01.getPic_url()) && !TextUtils.isEmpty(commonBean02.getPic_url()))) {
                if (commonBean01.getPic_url().equals(commonBean02.getPic_url())) {
                    return "nullpic";
                } else {
                    return "twopic";
                }
            } else {
                return "nullpic";
            }
        }
    }


    @Override
    public boolean isRealNoRecord() {
        // Null and empty lists both count as having no records, the condition HistoryAdapter uses
        // to switch this section to its placeholder row.
        return mList == null || mList.size() == 0;
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 85dp at density 1.5 gives
        // 127.5 + 0.5 = 128.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clears the shared list in place rather than dropping the reference, then notifies so
     * HistoryAdapter recomputes its section layout.
     */
    public void clearList() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isNoHeader() {
        // Same emptiness test as isRealNoRecord; HistoryAdapter uses it to hide the header's
        // right-hand text when there is nothing to act on.
        return mList == null || mList.size() == 0;
    }

    /**
     * 返回动画可见的地方
     */
    @Override
    View getAnimationView() {
        return mAnimationView;
    }

    public void clearCache() {
        mLoader.clearCache();
    }

    /**
     * Caches the row's child views in the row tag so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView filterParam;
        ImageView firstImage;
        TextView firstTitle;
        ImageView secondImage;
        TextView secondTitle;
        View dataLayout;
        View parentLayout;
        View redPointView;
    }

}
