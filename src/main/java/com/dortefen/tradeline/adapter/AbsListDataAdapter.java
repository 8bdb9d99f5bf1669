/*
 * Keeps every loaded list page's rows in one flat list and maps each row to one of three view
 * kinds by its "itemtype" field. getView makes a view through the kind's factory only when no
 * recycled view arrives, then always binds through the kind's bind method, so subclasses must
 * build in the new* methods and fill in the bind* methods. Side state set by the page (tab
 * manifest, list name, category, filter action, page index, recommended infos) rides along for the
 * subclasses to read.
 */
package com.dortefen.tradeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortefen.tradeline.fragment.IFilterAction;
import com.dortefen.tradeline.model.BaseListItemBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.view.LinearLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter of a native list page: its rows are the list pages loaded so far (ListDataBean); each
 * row's fields are text (commonListData). Rows are of three kinds by their "itemtype": an info, the
 * title of the recommended infos ("recoment"), or an ad ("ad"); the trade line makes and binds the
 * views of each kind.
 */
public abstract class AbsListDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * These must stay 0 to TYPE_COUNT - 1, because getItemViewType values must lie below
     * getViewTypeCount for the list's view recycling.
     */
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_RECOMMEND = 1;
    protected static final int TYPE_AD = 2;
    private static final int TYPE_COUNT = 3;

    protected Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The rows of every page added since the last deleteData, in display order; positions used by
     * getItem, getView and deleteAd index into it.
     */
    private final List<ListDataBean.ListDataItem> mData = new ArrayList<>();
    private final HashMap<Integer, String> mClickItemList = new HashMap<>();
    private ListDataBean mRecommenListData;
    private String mPageIndex;
    private TabDataBean mManifest;
    private String mListName;
    private String mCateId;
    private String mCateFullPath;
    private IFilterAction mFilterAction;

    public AbsListDataAdapter(Context context, ListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public AbsListDataAdapter(Context context, LinearLayoutListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract View newView(Context context, ViewGroup parent, int type);

    /**
     * The view of the recommended-infos title row.
     */
    protected abstract View newTypeView(Context context, ViewGroup parent, int type);

    protected abstract View newADTypeView(Context context, ViewGroup parent, HashMap<String, String> adMap, int position);

    protected abstract void bindView(int position, View convertView, ViewGroup parent, Object metaBean);

    protected abstract void bindRecommendView(int position, View convertView, ViewGroup parent, Object metaBean);

    protected abstract void bindAdView(int position, View convertView, HashMap<String, String> bean);

    /**
     * Adds a loaded page: its rows, its page index, and its recommended infos.
     */
    public void addData(ListDataBean listBean) {
        // A null page changes nothing and, unlike the list overload, does not notify.
        if (listBean == null) {
            return;
        }
        // The page index always follows the latest page, while the recommended infos are replaced
        // only when the new page carries some, so an earlier page's recommendations survive a
        // later page without any.
        mPageIndex = listBean.getPageIndex();
        if (listBean.getRecommListData() != null) {
            mRecommenListData = listBean.getRecommListData();
        }
        addData(listBean.getTotalDataList());
    }

    public void addData(List<ListDataBean.ListDataItem> items) {
        if (items != null) {
            mData.addAll(items);
        }
        // Notifies even when items is null.
        notifyDataSetChanged();
    }

    public void deleteData() {
        mData.clear();
        mRecommenListData = null;
        mPageIndex = null;
        notifyDataSetChanged();
    }

    /** Closes the ad row at this position: it leaves the list. */
    protected void deleteAd(int position) {
        // Positions outside the list are ignored rather than thrown on.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<ListDataBean.ListDataItem> getData() {
        return mData;
    }

    public String getPageIndex() {
        return mPageIndex;
    }

    public ListDataBean getRecommenListData() {
        return mRecommenListData;
    }

    /**
     * The rows the user opened (position to a mark), shown as read.
     */
    public HashMap<Integer, String> getClickItemList() {
        return mClickItemList;
    }

    public void addManifest(TabDataBean manifest) {
        mManifest = manifest;
    }

    public TabDataBean getManifest() {
        return mManifest;
    }

    public void addListName(String listName) {
        mListName = listName;
    }

    public String getListName() {
        return mListName;
    }

    public void addCateId(String cateId) {
        mCateId = cateId;
    }

    public String getmCateId() {
        return mCateId;
    }

    public void addCateFullPath(String cateFullPath) {
        mCateFullPath = cateFullPath;
    }

    public String getCateFullPath() {
        return mCateFullPath;
    }

    public void setFilterAction(IFilterAction filterAction) {
        mFilterAction = filterAction;
    }

    /**
     * Re-runs the list with a filter a row offers.
     */
    protected void filter(String params, String filterParams) {
        if (mFilterAction != null) {
            mFilterAction.filter(params, filterParams);
        }
    }

    /**
     * Whether the rows show their pictures: on, unless the list tab turns them off
     * ("show_thumb":"false" in its target).
     */
    public boolean isShowThub() {
        // Pictures show when there is no manifest, no target, or any show_thumb other than the
        // exact string "false"; for example, a target of {"show_thumb":"False"} still shows them.
        return mManifest == null || mManifest.getTarget() == null
                || !"false".equals(mManifest.getTarget().get("show_thumb"));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The row's fields.
     */
    @Override
    public Object getItem(int position) {
        // This is the row's field map, the same map getItemViewType reads, which is why getView
        // can cast it to HashMap<String, String>; a position outside the list throws.
        return mData.get(position).commonListData;
    }

    /**
     * The row's own bean, for rows that carry one.
     */
    public BaseListItemBean getItemBean(int position) {
        return mData.get(position).listItemBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A row without a field map, or without a recognised itemtype, counts as an ordinary info
        // row; for example, itemtype "ad" gives 2, "recoment" gives 1, and "banner" gives 0.
        HashMap<String, String> item = mData.get(position).commonListData;
        String itemType = item == null ? null : item.get("itemtype");
        if ("recoment".equals(itemType)) {
            return TYPE_RECOMMEND;
        }
        if ("ad".equals(itemType)) {
            return TYPE_AD;
        }
        return TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object item = getItem(position);
        switch (type) {
            case TYPE_RECOMMEND:
                // The list recycles views only within one view type, so a convertView here was
                // made by newTypeView; creation runs once per view, binding on every call.
                if (convertView == null) {
                    convertView = newTypeView(mContext, parent, type);
                }
                bindRecommendView(position, convertView, parent, item);
                break;
            case TYPE_AD:
                if (convertView == null) {
                    // Only the row that first creates an ad view passes its map and position to
                    // newADTypeView; ad rows that reuse that view get their own data solely
                    // through bindAdView.
                    convertView = newADTypeView(mContext, parent, (HashMap<String, String>) item, position);
                }
                bindAdView(position, convertView, (HashMap<String, String>) item);
                break;
            default:
                // Info rows are bound with whatever getItem returns, so bindView can receive a
                // null map for a row without fields.
                if (convertView == null) {
                    convertView = newView(mContext, parent, type);
                }
                bindView(position, convertView, parent, item);
                break;
        }
        return convertView;
    }

    protected View inflaterView(int layoutId, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout's root params be resolved against
        // the list without adding the view to it, which the list does itself.
        return mInflater.inflate(layoutId, parent, false);
    }
}
