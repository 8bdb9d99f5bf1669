/*
 * Shows a list of section entities in a RecyclerView, with an optional header row at position 0
 * that holds location state, a recent list and a hot city list. When hasHeader() is true, each
 * adapter position is shifted down by one before indexing dataList. The update methods only store
 * header state in fields and call notifyItemChanged(0); onBindHeaderHolder then rebuilds the
 * header's flow layouts from those fields. A click on a normal row moves the selected flag within
 * dataList and goes to onItemClick. A click on a header chip writes action logs and passes the
 * chip's data to onHeaderItemClick, while subclasses decide whether a header exists and build
 * section rows.
 */
package com.dortefen.cityselect.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.webview.grant.PermissionsManager;
import com.dortefen.cityselect.view.HeaderItemView;
import com.dortefen.cityselect.view.LocateFailureView;
import com.dortefen.cityselect.view.LocatingView;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.fragment.personal.views.FlowLayout;
import com.dortefen.mainframe.R;
import com.dortefen.town.databean.TownNormalItem;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and are cast
 * to HeaderViewHolder or ItemViewHolder according to the view type chosen for their position.
 */
public abstract class StickySectionAdapter<T extends ISectionEntity> extends RecyclerView.Adapter {
    /**
     * 定位中
     */
    public static final int LOCATING = 0;
    /**
     * 定位失败
     */
    public static final int FAILURE = 1;
    /** 定位城市成功 */
    public static final int SUCCESS = 2;
    /** 定位附近列表已返回 */
    public static final int RESPONSE = 3;

    /**
     * Starts at LOCATING, so the first header bind shows the locating view until a status update
     * arrives; a value outside 0..3 matches no case when the header is bound.
     */
    private int mLocationStatus = LOCATING;
    protected LayoutInflater mInflater;
    protected Context mContext;
    private List<T> dataList;
    private static final int ITEM_TYPE_HEADER = 1001;
    private static final int ITEM_TYPE_SECTION = 1002;
    private static final int ITEM_TYPE_NORMAL = 1003;

    /**
     * Header helpers below all write into the holder stored here, so they only work once
     * onBindHeaderHolder has stored it.
     */
    private HeaderViewHolder headerViewHolder;
    /**
     * These chip views are created once and reused on every header bind, so each is detached from
     * any earlier parent before being added again.
     */
    private LocatingView mLocatingItemView;
    private LocateFailureView mLocateFailureItemView;
    private HeaderItemView mParentCityItemView;
    private HeaderItemView mCityItemView;
    private HeaderItem mParentCityItem;
    private HeaderItem mCityItem;
    /**
     * Parent city last logged as shown, so the show log is written once per distinct parent name
     * rather than on every header rebind.
     */
    private HeaderItem mShownParentCityItem;
    private List<HeaderItem> mLocationList;
    private List<HeaderItem> mRecentList;
    private List<HeaderItem> mHotCityList;

    private OnItemClickListener mOnItemClickListener;

    public StickySectionAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener<T extends ISectionEntity> {
        void onItemClick(T entity, int pos);

        void onHeaderItemClick(Object data);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when the subclass says a header exists.
        if (hasHeader() && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        // With a header, position 3 maps to dataList index 2; without one it maps to index 3.
        return dataList.get(position - (hasHeader() ? 1 : 0)).isSection() ? ITEM_TYPE_SECTION : ITEM_TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.city_select_header_layout, parent, false));
        } else if (viewType == ITEM_TYPE_SECTION) {
            return getSectionHolder(parent);
        } else return new ItemViewHolder(mInflater.inflate(R.layout.city_select_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because position 0 with a header always gets ITEM_TYPE_HEADER, which
        // onCreateViewHolder turns into a HeaderViewHolder.
        if (hasHeader() && position == 0) {
            onBindHeaderHolder((HeaderViewHolder) holder);
            return;
        }
        // Captured as final so the click listener reports the data index as of this bind, not the
        // adapter position.
        final int itemIndex = position - (hasHeader() ? 1 : 0);
        final T entity = dataList.get(itemIndex);
        if (entity.isSection()) {
            onBindSectionHolder(holder, entity);
        }else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // No notify call follows the selection change, so other rows show the new selection
            // colour only when they are next bound.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (T data : dataList) {
                        data.setSelected(false);
                    }
                    entity.setSelected(true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(entity, itemIndex);
                    }
                }
            });
            itemHolder.tvTitle.setText(entity.getTitle());
            // A selected row's title uses the accent colour, any other row's title uses dark grey.
            itemHolder.tvTitle.setTextColor(Color.parseColor(entity.isSelected() ? "#FF552E" : "#333333"));
            // A null subtitle is set to empty text so a recycled holder does not keep the previous
            // row's subtitle.
            if(entity.getSubTitle() != null){
                itemHolder.tvSubTitle.setText(entity.getSubTitle());
            } else {
                itemHolder.tvSubTitle.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        int headerNum = hasHeader() ? 1 : 0;
        // The header counts as one extra row on top of the data, e.g. 10 entities plus a header
        // gives 11.
        return dataList.size() + headerNum;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Uses the same header offset as getItemViewType, so it agrees with the view type for any
     * in-range position.
     */
    public boolean isSection(int position) {
        int itemIndex = position - (hasHeader() ? 1 : 0);
        // The header position and positions at or past the end of the data give false, not an exception.
        if (itemIndex < 0 || itemIndex >= dataList.size()) return false;
        return dataList.get(itemIndex).isSection();
    }

    public T getEntity(int position) {
        int itemIndex = position - (hasHeader() ? 1 : 0);
        // The header position and positions at or past the end of the data give null.
        if (itemIndex < 0 || itemIndex >= dataList.size()) return null;
        return dataList.get(itemIndex);
    }

    /**
     * 更新定位状态:
     * LOCATING 定位中
     * FAILURE 定位失败
     * SUCCESS 定位成功
     * RESPONSE 定位附近列表已返回
     */
    public void updateLocationStatus(int status) {
        this.mLocationStatus = status;
        // Rebinds position 0, which is the header only when hasHeader() is true; otherwise the
        // first data row is rebound.
        notifyItemChanged(0);
    }

    /**
     * parentCity may be null; the parent chip is then hidden and has no click listener.
     */
    public void updateLocationCity(HeaderItem parentCity, @NonNull HeaderItem cityItem) {
        mLocationStatus = SUCCESS;
        mParentCityItem = parentCity;
        mCityItem = cityItem;
        notifyItemChanged(0);
    }

    public void updateLocationList(List<HeaderItem> list) {
        // Moves to RESPONSE, where the parent and city chips set by updateLocationCity stay in
        // front of the returned list items.
        mLocationStatus = RESPONSE;
        mLocationList = list;
        notifyItemChanged(0);
    }

    /**
     * 最近访问列表
     */
    public void updateRecentList(List<HeaderItem> recentList) {
        // A null list leaves the recent section hidden on the next bind.
        mRecentList = recentList;
        notifyItemChanged(0);
    }

    /**
     * 热点城市列表
     */
    public void updateHotCityList(List<HeaderItem> hotCityList) {
        mHotCityList = hotCityList;
        notifyItemChanged(0);
    }

    /**
     * Decides whether position 0 is a header; every index mapping in this class depends on it.
     */
    protected abstract boolean hasHeader();

    protected abstract RecyclerView.ViewHolder getSectionHolder(ViewGroup parent);

    protected abstract void onBindSectionHolder(RecyclerView.ViewHolder holder, ISectionEntity entity);

    /**
     * Rebuilds the whole header on each bind: first the location area according to the status,
     * then recent, then hot. Each section is cleared before chips are added, so repeated binds do
     * not duplicate chips.
     */
    protected void onBindHeaderHolder(HeaderViewHolder holder) {
        headerViewHolder = holder;
        headerViewHolder.tvListName.setText("选择城市");
        switch (mLocationStatus) {
            case LOCATING:
                locating();
                break;
            case FAILURE:
                locateFailure();
                break;
            case SUCCESS:
                updateLocation(mParentCityItem, mCityItem);
                break;
            case RESPONSE:
                // In RESPONSE the location area ends up as parent chip, city chip, then one chip
                // per list entry with log positions 0..n-1.
                clearLocationItems();
                updateLocation(mParentCityItem, mCityItem);
                if (mLocationList != null) addLocationItems(mLocationList);

                break;
        }
        clearRecentItems();
        if (mRecentList != null) addRecentItems(mRecentList);

        clearHotItems();
        if (mHotCityList != null) addHotItems(mHotCityList);

    }

    /**
     * The locating view is built and given its text only once, then reused.
     */
    private void locating() {
        headerViewHolder.flLocation.removeAllViews();

        if (mLocatingItemView == null) {
            mLocatingItemView = new LocatingView(mContext);
            String text = mContext.getResources().getString(R.string.city_locating_text);
            mLocatingItemView.setTitleAndIcon(text);
        }
        // addView throws IllegalStateException for a child that still has a parent, such as the
        // header holder it was bound into before.
        ViewGroup parent = (ViewGroup) mLocatingItemView.getParent();
        if (parent != null) parent.removeView(mLocatingItemView);

        headerViewHolder.flLocation.addView(mLocatingItemView);
    }

    /**
     * The failure text depends on whether fine location permission is granted; without it the view
     * also gets a button that opens the app settings.
     */
    private void locateFailure() {
        headerViewHolder.flLocation.removeAllViews();
        if (mLocateFailureItemView == null) {
            mLocateFailureItemView = new LocateFailureView(mContext);
        }
        String[] permisstions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionsManager.getInstance().hasAllPermissions(mContext, permisstions)) {
            String text = mContext.getResources().getString(R.string.wuba_city_locate_failed_text);
            mLocateFailureItemView.setTitleAndIcon(text, null, null);
        } else {
            String text = mContext.getResources().getString(R.string.wuba_city_locate_permission_text);
            mLocateFailureItemView.setTitleAndIcon(text, "开启定位", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext must be an Activity for this cast to succeed.
                    PermissionsManager.startAppSettings((Activity) mContext);
                }
            });
        }
        ViewGroup parent = (ViewGroup) mLocateFailureItemView.getParent();
        if (parent != null) parent.removeView(mLocateFailureItemView);

        headerViewHolder.flLocation.addView(mLocateFailureItemView);
    }

    /**
     * Creates each location chip lazily, once for the adapter's lifetime.
     */
    private void initLocationView() {
        if (mParentCityItemView == null) {
            mParentCityItemView = new HeaderItemView(mContext);
        }
        if (mCityItemView == null) {
            mCityItemView = new HeaderItemView(mContext);
        }
    }

    /**
     * Starts by clearing flLocation and re-adding both chips, then sets their text, visibility and
     * listeners; an absent item gets a null listener and GONE visibility.
     */
    private void updateLocation(final HeaderItem parentCityItem, @NonNull final HeaderItem cityItem) {
        clearLocationItems();
        final boolean isShowParent = parentCityItem != null;
        final boolean isShowCity = cityItem != null;
        mParentCityItemView.setOnClickListener(isShowParent ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent chip's data must be a CityBean for this cast in the click handler.
                ActionLogUtils.writeActionLog("cityclick", ((CityBean) parentCityItem.data).dirname, "-");
                ActionLogUtils.writeActionLog("highercity", "click", "-");
                if(mOnItemClickListener != null) mOnItemClickListener.onHeaderItemClick(parentCityItem.data);
            }
        } : null);
        // The show event is logged only when a parent city is present and its name differs from
        // the parent city last logged as shown.
        if(isShowParent && (mShownParentCityItem == null || !TextUtils.equals(mShownParentCityItem.name, parentCityItem.name))){
            mShownParentCityItem = parentCityItem;
            ActionLogUtils.writeActionLog(mContext,"highercity","show","-");
        }
        mCityItemView.setOnClickListener(isShowCity ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog("cityclick", ((CityBean) cityItem.data).dirname, "-");
                if(mOnItemClickListener != null) mOnItemClickListener.onHeaderItemClick(cityItem.data);
            }
        } : null);
        mParentCityItemView.setVisibility(isShowParent ? View.VISIBLE : View.GONE);
        // A hidden chip still gets empty text and a null icon so it does not keep an earlier
        // city's values.
        mParentCityItemView.setTitleAndIcon(isShowParent ? parentCityItem.name : "", isShowParent ? parentCityItem.icon : null);
        mCityItemView.setVisibility(isShowCity ? View.VISIBLE : View.GONE);
        mCityItemView.setTitleAndIcon(isShowCity ? cityItem.name : "", isShowCity ? cityItem.icon : null);

    }

    /**
     * pos is the zero-based index in the returned list and is logged as a string both at show time
     * and on click.
     */
    private void addLocationItem(final HeaderItem item, final int pos) {
        ActionLogUtils.writeActionLog(mContext, "maintzloc", "fjtownshow", "-",pos+"");
        final HeaderItemView itemView = new HeaderItemView(mContext);
        itemView.setTitleAndIcon(item.name, item.icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(mContext, "maintzloc", "fjtownclick", "-",pos+"");
                if(mOnItemClickListener != null) mOnItemClickListener.onHeaderItemClick(item.data);
            }
        });
        headerViewHolder.flLocation.addView(itemView);
    }

    private void addLocationItems(List<HeaderItem> list) {
        // Chips are added in list order after the parent and city chips already in flLocation.
        for (int i = 0; i < list.size(); i++) {
            addLocationItem(list.get(i), i);
        }
    }

    /**
     * Leaves flLocation with exactly two children, parent chip then city chip, creating them first
     * if needed.
     */
    private void clearLocationItems() {
        headerViewHolder.flLocation.removeAllViews();
        initLocationView();
        ViewGroup parent = (ViewGroup) mParentCityItemView.getParent();
        if (parent != null) parent.removeView(mParentCityItemView);
        headerViewHolder.flLocation.addView(mParentCityItemView);
        parent = (ViewGroup) mCityItemView.getParent();
        if (parent != null) parent.removeView(mCityItemView);
        headerViewHolder.flLocation.addView(mCityItemView);
    }

    private void addRecentItem(final HeaderItem item) {
        // These show logs run every time the header is bound, not once per item.
        if (item.data instanceof TownNormalItem) {
            ActionLogUtils.writeActionLog(mContext, "maintzloc", "maintzlocshow", "-");
            if (((TownNormalItem) item.data).isGpsRecord) {
                ActionLogUtils.writeActionLog(mContext, "GPScountry","show", "-");
            }
        }
        headerViewHolder.llRecent.setVisibility(View.VISIBLE);
        final HeaderItemView itemView = new HeaderItemView(mContext);
        itemView.setTitleAndIcon(item.name, item.icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click log depends on the data type; data of any other type is only passed on
                // to the listener.
                if (item.data instanceof CityBean) {
                    CityBean cityBean = (CityBean) item.data;
                    if (cityBean.isAbroad) {
                        ActionLogUtils.writeActionLog(mContext, "historyoverseas", "click", "-");
                        ActionLogUtils.writeActionLog(mContext, "globalchangecity", "cityclick", "-",cityBean == null ? "" : cityBean.getId());
                    } else {
                        ActionLogUtils.writeActionLog(mContext, "changecity", "commonclick", "-", cityBean.getDirname());
                    }
                } else if (item.data instanceof TownNormalItem) {
                    if (((TownNormalItem) item.data).isGpsRecord) {
                        ActionLogUtils.writeActionLog(mContext, "GPScountry","click", "-");
                    } else {
                        ActionLogUtils.writeActionLog(mContext, "historycountry", "click", "-");
                    }
                    ActionLogUtils.writeActionLog(mContext, "maintzloc", "maintzlocclick", "-");
                }
                if(mOnItemClickListener != null) mOnItemClickListener.onHeaderItemClick(item.data);
            }
        });
        headerViewHolder.flRecent.addView(itemView);
    }

    private void addRecentItems(List<HeaderItem> list) {
        // Made visible before the loop, so a non-null empty list still shows an empty recent
        // section.
        headerViewHolder.llRecent.setVisibility(View.VISIBLE);
        for (HeaderItem item : list) {
            addRecentItem(item);
        }
    }

    private void clearRecentItems() {
        // Hides the section and drops its chips; addRecentItems makes it visible again only for a
        // non-null list.
        headerViewHolder.llRecent.setVisibility(View.GONE);
        headerViewHolder.flRecent.removeAllViews();
    }

    private void addHotItem(final HeaderItem item) {
        headerViewHolder.llHot.setVisibility(View.VISIBLE);
        final HeaderItemView itemView = new HeaderItemView(mContext);
        itemView.setTitleAndIcon(item.name, item.icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hot list entries must carry CityBean data for this cast in the click handler.
                CityBean data = (CityBean)item.data;
                ActionLogUtils.writeActionLog(mContext, "changecity", "hot", "-",
                        data.getDirname());
                if(mOnItemClickListener != null) mOnItemClickListener.onHeaderItemClick(item.data);
            }
        });
        headerViewHolder.flHot.addView(itemView);
    }

    private void addHotItems(List<HeaderItem> list) {
        // As with recent items, a non-null empty list still shows an empty hot section.
        headerViewHolder.llHot.setVisibility(View.VISIBLE);
        for (HeaderItem item : list) {
            addHotItem(item);
        }
    }

    private void clearHotItems() {
        headerViewHolder.llHot.setVisibility(View.GONE);
        headerViewHolder.flHot.removeAllViews();
    }

    /**
     * One header chip: icon may be null, name is the shown text, and data is the object passed to
     * onHeaderItemClick.
     */
    public static class HeaderItem {
        Character icon;
        String name;
        Object data;

        public HeaderItem(Character icon, String name, Object data) {
            this.icon = icon;
            this.name = name;
            this.data = data;
        }
    }

    /**
     * Looks up the header layout's sections once; each section pairs a container whose visibility
     * is toggled with a flow layout that holds its chips.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llLocation;
        public LinearLayout llRecent;
        public LinearLayout llHot;
        public FlowLayout flLocation;
        public FlowLayout flRecent;
        public FlowLayout flHot;
        public TextView tvListName;

        HeaderViewHolder(View itemView) {
            super(itemView);
            llLocation = itemView.findViewById(R.id.ll_location);
            llRecent = itemView.findViewById(R.id.ll_recent);
            llHot = itemView.findViewById(R.id.ll_hot);
            flLocation = itemView.findViewById(R.id.fl_location);
            flRecent = itemView.findViewById(R.id.fl_recent);
            flHot = itemView.findViewById(R.id.fl_hot);
            tvListName = itemView.findViewById(R.id.tv_list_name);
        }
    }

    /**
     * Holder for normal rows, which show only a title and a subtitle.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }

}
