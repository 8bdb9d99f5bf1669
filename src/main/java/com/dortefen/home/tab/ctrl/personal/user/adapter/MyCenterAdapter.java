/*
 * Drives the RecyclerView list of the personal center page. Each item bean carries a type string,
 * and itemTypeMap turns that string into an int view type. That int selects one shared component
 * from viewHolderComponents, which both creates and binds the holder. Both tables are filled in
 * the constructor, before any list callback can run, and the caller swaps in the item list. Types
 * the map does not know become -1, which has no component, so those rows get a placeholder holder
 * and are never bound; the banner component can also be reached directly to start or stop its
 * looping.
 */
package com.dortefen.home.tab.ctrl.personal.user.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.component.AbsMyCenterComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterBannerComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterBusinessComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterCardIconComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterCardImageGroupComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterCardTextComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterCardTextGroupComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterCardTitleComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterFinanceComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterFooterComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterHeaderComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterIconActivityComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterImageActivityFourComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterImageActivityOneComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterImageActivityThreeComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterImageActivityTwoComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterMyCardComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterOpenCloseComponent;
import com.dortefen.home.tab.ctrl.personal.user.component.MyCenterToolsComponent;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.AbsMyCenterViewHolder;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.NoneViewHolder;
import com.dortefen.mainframe.R;
import com.dortefen.view.AccurateShowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DESCRIPTION: "我的"首页滑动列表adapter
 */
public class MyCenterAdapter extends AccurateShowAdapter<AbsMyCenterViewHolder> {
    /**
     * View-type ids: getItemViewType returns them and they key viewHolderComponents, so each must
     * be distinct and none may be -1, which is reserved for unknown types. A new row kind needs an
     * id here plus an entry in both init methods.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_FINANCE = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_BUSINESS = 4;
    public static final int TYPE_TOOL = 5;
    public static final int TYPE_CARD_TITLE = 6;
    public static final int TYPE_CARD_ICON = 7;
    public static final int TYPE_CARD_TEXT = 8;
    public static final int TYPE_CARD_ACTIVITY = 9;
    public static final int TYPE_FOOTER = 10;
    public static final int TYPE_CARD_ACTIVITY_ONE = 11;
    public static final int TYPE_CARD_ACTIVITY_TWO = 12;
    public static final int TYPE_CARD_ACTIVITY_THREE = 13;
    public static final int TYPE_CARD_ACTIVITY_FOUR = 14;
    public static final int TYPE_CARD_IMAGE_GROUP = 15;
    public static final int TYPE_CARD_TEXT_GROUP = 16;
    public static final int TYPE_CARD_MY_CARD = 17;
    public static final int TYPE_CARD_OPEN_CLOSE = 18;

    /**
     * Passed to every component on create and on bind.
     */
    private MyCenterMVPContract.IView mvpView;

    /**
     * Rows in adapter order, so position n is element n; a null list shows no rows.
     */
    private ArrayList<MyCenterBaseItemBean> personalBaseData;


    /**
     * Holds one component per view type, created once, so any state a component keeps is shared by
     * all rows of that type.
     */
    private SparseArray<AbsMyCenterComponent> viewHolderComponents = new SparseArray<>();

    /**
     * Keys must match the type strings reported by the data beans, such as business_card_icon from
     * MyCenterCardIconBean.
     */
    private HashMap<String, Integer> itemTypeMap = new HashMap<>();


    /**
     * Builds both lookup tables before storing the view and data; the list is kept by reference.
     */
    public MyCenterAdapter(MyCenterMVPContract.IView mvpView, ArrayList<MyCenterBaseItemBean> personalBaseData) {
        initViewHolderComponents();

        initItemTypeMaps();

        this.mvpView = mvpView;
        this.personalBaseData = personalBaseData;
    }

    /**
     * Only the reference is replaced and RecyclerView is not notified here, so the caller must
     * signal the change before new rows appear.
     */
    public void setPersonalBaseData(ArrayList<MyCenterBaseItemBean> personalBaseData) {
        this.personalBaseData = personalBaseData;
    }

    @NonNull
    @Override
    public AbsMyCenterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, header_info maps to TYPE_HEAD 0 and gives the header component; -1, or any
        // id without a component, falls to the default layout.
        AbsMyCenterComponent component = viewHolderComponents.get(viewType);
        if (component != null) {
            return component.onCreateViewHolder(mvpView, parent, viewType);
        } else {
            return new NoneViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_center_default_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbsMyCenterViewHolder holder, int position) {
        try {
            // The type is recomputed from the data at bind time, so the holder must have been
            // created for the same row type; any exception from the lookup or from the component
            // is logged, and the row keeps what it showed before.
            int viewType = getItemViewType(position);
            AbsMyCenterComponent component = viewHolderComponents.get(viewType);
            if (component != null) {
                component.onBindViewHolder(mvpView, personalBaseData.get(position), holder, position);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return personalBaseData == null ? 0 : personalBaseData.size();
    }


    @Override
    public int getItemViewType(int position) {
        try {
            // For an unknown type string itemTypeMap.get returns null, and unboxing that to int
            // throws; the catch turns this case, and an out-of-range position, into -1.
            String type = personalBaseData.get(position).getType();
            return itemTypeMap.get(type);
        } catch (Exception e) {
            LOGGER.e(e);
            return -1;
        }
    }

    /**
     * 设置banner是否轮播
     *
     * @param isLoop 是否需要轮播图滚动
     */
    public void switchBannerLoop(boolean isLoop) {
        try {
            // The banner component exists from construction even when no banner row is present;
            // any failure inside is only logged.
            MyCenterBannerComponent component = (MyCenterBannerComponent) viewHolderComponents.get(TYPE_BANNER);
            component.changeBannerLoop(isLoop);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * 初始化所有的ViewHolder组件
     */
    private void initViewHolderComponents() {
        // An id that itemTypeMap registers but this table leaves out would render through
        // NoneViewHolder.
        viewHolderComponents.put(TYPE_HEAD, new MyCenterHeaderComponent());
        viewHolderComponents.put(TYPE_FINANCE, new MyCenterFinanceComponent());
        viewHolderComponents.put(TYPE_BANNER, new MyCenterBannerComponent());
        viewHolderComponents.put(TYPE_BUSINESS, new MyCenterBusinessComponent());
        viewHolderComponents.put(TYPE_TOOL, new MyCenterToolsComponent());
        viewHolderComponents.put(TYPE_CARD_TITLE, new MyCenterCardTitleComponent());
        viewHolderComponents.put(TYPE_CARD_ICON, new MyCenterCardIconComponent());
        viewHolderComponents.put(TYPE_CARD_TEXT, new MyCenterCardTextComponent());
        viewHolderComponents.put(TYPE_CARD_ACTIVITY, new MyCenterIconActivityComponent());
        viewHolderComponents.put(TYPE_FOOTER, new MyCenterFooterComponent());
        viewHolderComponents.put(TYPE_CARD_ACTIVITY_ONE, new MyCenterImageActivityOneComponent());
        viewHolderComponents.put(TYPE_CARD_ACTIVITY_TWO, new MyCenterImageActivityTwoComponent());
        viewHolderComponents.put(TYPE_CARD_ACTIVITY_THREE, new MyCenterImageActivityThreeComponent());
        viewHolderComponents.put(TYPE_CARD_ACTIVITY_FOUR, new MyCenterImageActivityFourComponent());
        viewHolderComponents.put(TYPE_CARD_IMAGE_GROUP, new MyCenterCardImageGroupComponent());
        viewHolderComponents.put(TYPE_CARD_TEXT_GROUP, new MyCenterCardTextGroupComponent());
        viewHolderComponents.put(TYPE_CARD_MY_CARD, new MyCenterMyCardComponent());
        viewHolderComponents.put(TYPE_CARD_OPEN_CLOSE, new MyCenterOpenCloseComponent());
    }

    /**
     * 初始化所有的数据type-特定type的整型方便直接匹配对应的{@link AbsMyCenterComponent}
     */
    private void initItemTypeMaps() {
        // Several wire names differ from the constant names, for example business_card_img_group
        // maps to TYPE_CARD_IMAGE_GROUP and card_package to TYPE_CARD_MY_CARD. Matching is exact
        // and case-sensitive, so any other spelling gives -1.
        itemTypeMap.put("banner", TYPE_BANNER);
        itemTypeMap.put("finance_enter", TYPE_FINANCE);
        itemTypeMap.put("business_enter", TYPE_BUSINESS);
        itemTypeMap.put("header_info", TYPE_HEAD);
        itemTypeMap.put("business_card_activity", TYPE_CARD_ACTIVITY);
        itemTypeMap.put("business_card_title", TYPE_CARD_TITLE);
        itemTypeMap.put("business_card_text", TYPE_CARD_TEXT);
        itemTypeMap.put("business_card_icon", TYPE_CARD_ICON);
        itemTypeMap.put("tool_service", TYPE_TOOL);
        itemTypeMap.put("footer", TYPE_FOOTER);
        itemTypeMap.put("business_card_activity_one", TYPE_CARD_ACTIVITY_ONE);
        itemTypeMap.put("business_card_activity_two", TYPE_CARD_ACTIVITY_TWO);
        itemTypeMap.put("business_card_activity_three", TYPE_CARD_ACTIVITY_THREE);
        itemTypeMap.put("business_card_activity_four", TYPE_CARD_ACTIVITY_FOUR);
        itemTypeMap.put("business_card_img_group", TYPE_CARD_IMAGE_GROUP);
        itemTypeMap.put("business_card_text_group", TYPE_CARD_TEXT_GROUP);
        itemTypeMap.put("card_package", TYPE_CARD_MY_CARD);
        itemTypeMap.put("card_open_close", TYPE_CARD_OPEN_CLOSE);
    }
}
