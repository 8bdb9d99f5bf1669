/*
 * Builds the truck filter bar: a row of up to four header buttons, a grid of tag chips and the
 * navigation strip inflated from one layout. onCreateView stores the inflated view and parent
 * FilterBean, looks up the buttons in initSiftView, then bindView assigns beans to slots 1–4 in a
 * fixed order. Each button click goes through refreshText to toggle the highlight, then fills a
 * Bundle, hands it to the shared FilterController with setBundle and opens the panel with
 * showView. The controller's dismiss callback clears the highlight again. getRecentContent later
 * reads the texts on the first two buttons to form a "recent filter" string.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.FilterProfessionAdapter;
import com.dortefen.car.carfilter.FilterController;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.carfilter.FilterViewType;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarItemDecoration;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.Constants;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货车tab
 *
 */
public class HCFilterViewType extends FilterViewType {

    private TextView mFilterOneTextView;
    private TextView mFilterTwoTextView;
    private TextView mFilterThreeTextView;
    private TextView mFilterFourTextView;
    private View mFilterOneLayout;
    private View mFilterTwoLayout;
    private View mFilterThreeLayout;
    private View mFilterFourLayout;
    /**
     * Extra cascade parameters from the constructor; merged into every non-area button's Bundle on
     * click.
     */
    private Bundle mFilterCascadeParms;
    private Context mContext;
    private FilterController mFilterController;
    private View mFilterBtnView;
    private TextView mSelectNum;
    /**
     * Separator placed between the first and second button texts in getRecentContent.
     */
    public final static String RECENT_SIFT = "#";
    //当前选中的按钮
    private View mFilterSelectLayout;
    /**
     * Parent bean from onCreateView; used for the slot-1 text, the "more" badge count and the
     * bundles sent on click.
     */
    private FilterBean mParentFilterItemBean;

    /**
     * Only stores its arguments; no view exists until onCreateView runs.
     */
    public HCFilterViewType(Context context, FilterController filterController, Bundle filterBundle) {
        mContext = context;
        mFilterController = filterController;
        this.mFilterCascadeParms = filterBundle;
    }

    @Override
    public View onCreateView(ViewGroup container, final FilterBean filterItemBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_hc_filter_layout_view, container, false);
        mFilterBtnView = view;
        mParentFilterItemBean = filterItemBean;

        mFilterController.setDiaLogNotify(new FilterController.DiaLogNotify() {
            @Override
            public void onShow() {

            }

            @Override
            public void disMiss() {
                // Clearing the highlight on dismiss makes the next tap on the same button count as
                // a fresh open in refreshText, not a close.
                if (null != mFilterSelectLayout) {
                    mFilterSelectLayout.setSelected(false);
                }
            }
        });

        // Must come before bindView, which dereferences the four slot layouts and text views found
        // here.
        initSiftView(view);

        bindView(filterItemBean);
        return view;
    }

    private void bindView(FilterBean filterItemBean) {
        if (filterItemBean == null) {
            return;
        }
        // Every slot starts hidden, so any slot not claimed below stays gone and hideDiv can tell
        // when the bar is empty.
        mFilterOneLayout.setVisibility(View.GONE);
        mFilterTwoLayout.setVisibility(View.GONE);
        mFilterThreeLayout.setVisibility(View.GONE);
        mFilterFourLayout.setVisibility(View.GONE);

        // Running slot counter: each present bean increments it before use, so it becomes that
        // bean's button position. Example: area present, then one-bean at 2, then two-bean at 3,
        // three-bean at 4; a "more" bean would get 5 and be dropped by refreshSiftUnitView.
        int numCount = 0;
        FilterItemBean areaBean = filterItemBean.getLocalFilterItemBean();
        if (areaBean != null) {
            ArrayList<FilterItemBean> subMap = areaBean.getSubList();
            if (subMap != null && subMap.size() > 0) {
                int areaCount = 0;
                String areaText = "";
                // areaText ends as the selected text of the last selected entry; areaCount counts
                // entries flagged to show.
                for (FilterItemBean areaItem : subMap) {
                    if (areaItem.isSelected()) {
                        areaText = areaItem.getSelectedText();
                    }
                    if (areaItem.isShow()) {
                        areaCount++;
                    }
                }
                // Several visible areas open the whole area bean; a single one passes
                // subMap.get(0) with the "only show area" flag set. The area always takes slot 1.
                if (areaCount > 1) {
                    refreshSiftAreaView(areaBean, false, areaText);
                    numCount++;
                } else if (areaCount == 1) {
                    refreshSiftAreaView(subMap.get(0), true, areaText);
                    numCount++;
                }
            }
        }

        FilterItemBean localFilterBuscondBean = filterItemBean.getOneFilterItemBean();

        if (localFilterBuscondBean != null) {
            numCount++;
            // Beans with a sub map open as GKH_INDEXICON here (INDEXICON for later slots); flat
            // beans open as GKH_CONDITIONS.
            if (localFilterBuscondBean.isHasSubMap()) {
                refreshSiftUnitView(localFilterBuscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_INDEXICON);
            } else {
                refreshSiftUnitView(localFilterBuscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_CONDITIONS);
            }
        }
        boolean isFilterTwotabBean = isFilterTwotabBean(filterItemBean);

        // When the two-bean is a brand/cover type, it gets no button of its own (its choice can
        // surface on slot 1 instead), and the three- and four-beans take the next slots.
        if (!isFilterTwotabBean) {
            FilterItemBean filterBuscondBean = filterItemBean.getTwoFilterItemBean();
            if (filterBuscondBean != null) {
                numCount++;
                if (filterBuscondBean.isHasSubMap()) {
                    refreshSiftUnitView(filterBuscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
                } else {
                    refreshSiftUnitView(filterBuscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_CONDITIONS);
                }
            }
            FilterItemBean buscondBean = filterItemBean.getThreeFilterItemBean();
            if (buscondBean != null) {
                numCount++;
                if (buscondBean.isHasSubMap()) {
                    refreshSiftUnitView(buscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
                } else {
                    refreshSiftUnitView(buscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_CONDITIONS);
                }
            }
        } else {
            FilterItemBean buscondBean = filterItemBean.getThreeFilterItemBean();
            if (buscondBean != null) {
                numCount++;
                if (buscondBean.isHasSubMap()) {
                    refreshSiftUnitView(buscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
                } else {
                    refreshSiftUnitView(buscondBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_CONDITIONS);
                }
            }
            FilterItemBean localFilterBuscondTwoBean = filterItemBean.getFourFilterItemBean();
            if (localFilterBuscondTwoBean != null) {
                numCount++;
                if (localFilterBuscondTwoBean.isHasSubMap()) {
                    refreshSiftUnitView(localFilterBuscondTwoBean, numCount, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
                } else {
                    refreshSiftUnitView(localFilterBuscondTwoBean, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_CONDITIONS);
                }
            }

        }
        FilterItemBean moreBeans = filterItemBean.getMoreBeans();
        if (moreBeans != null) {
            numCount++;
            refreshSiftUnitView(moreBeans, numCount, Constants.FilterConstants.SOURCE_TYPE.GKH_SIDESLIPMORE);
        }
        FilterItemBean sortBeans = filterItemBean.getSortBeans();
        if (sortBeans != null) {
            // Sort does not advance the counter and only appears when numCount + 1 is at most 4.
            // Example: one, two and three beans with no area and no more bean give numCount 3, so
            // sort lands in slot 4.
            refreshSiftUnitView(sortBeans, numCount + 1, Constants.FilterConstants.SOURCE_TYPE.SORT);
        }
        //当所有的筛选项都不可见，隐藏view
        hideDiv();

        //标签筛选
        initTagListView(filterItemBean);
        //导航
        hasNavigation = initNavigationView(mContext, filterItemBean, mFilterBtnView, mFilterController);
        if (mFilterController != null) {
            mFilterController.setHasNavigation(hasNavigation);
        }

    }

    /**
     * 标签筛选
     *
     * @param filterBean
     */
    private void initTagListView(FilterBean filterBean) {
        // The tag grid is shown only for a non-empty tag list; otherwise its container is hidden.
        List<CarFilterProfessionItemBean> mTagList = filterBean.getTagList();
        RelativeLayout mTagListView = mFilterBtnView.findViewById(R.id.ll_tag_list);
        if (mTagList != null && mTagList.size() > 0) {
            RecyclerView recyclerView = mFilterBtnView.findViewById(R.id.filter_recyclerview);
            // Tags lay out four per row, with a 5dp decoration margin left and right.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            CarItemDecoration decoration = new CarItemDecoration();
            decoration.setEnumType(Constants.RecyclerViewDecorationType.FILTER_TAG_HC);
            decoration.setItemMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_5), 0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_5), 0);
            recyclerView.addItemDecoration(decoration);
            FilterProfessionAdapter adapter = new FilterProfessionAdapter(mContext);
            adapter.setOnItemClickListener(new FilterProfessionAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, CarFilterProfessionItemBean item, List<CarFilterProfessionItemBean> list) {
                    Bundle params = new Bundle();
                    HashMap<String, Object> selectTagList = new HashMap<>();
                    // The map is rebuilt from the whole list on every tap. A selected tag with a
                    // list name writes the fixed keys filtercate/cmcspid/pk/pv, so a later such
                    // tag overwrites an earlier one. A selected tag without a list name maps its
                    // cmcspid to its value. An unselected tag maps its id to "".
                    for (CarFilterProfessionItemBean tagItem : list) {
                        String logAction = tagItem.getActiontype();
                        String logParams = tagItem.getText();
                        if (tagItem.getSelected()) {
                            if (!TextUtils.isEmpty(tagItem.getListName())) {
                                selectTagList.put("filtercate", tagItem.getListName());
                                selectTagList.put("cmcspid", tagItem.getCmcspid());
                                selectTagList.put("pk", tagItem.getId());
                                selectTagList.put("pv", tagItem.getValue());
                            } else {
                                selectTagList.put(tagItem.getCmcspid(), tagItem.getValue());
                            }
                        } else {
                            selectTagList.put(tagItem.getId(), "");
                        }
                        selectTagList.put("cate", CarListBusinessUtils.getTypeFromFullPath(mFullPath));
                        // Logging sits inside the loop, so one log entry is written per tag, each
                        // carrying the map as built up to that tag.
                        CarActionLogUtils.writeActionLog(mContext, "list", logAction, CarListBusinessUtils.getFullTypeFromFullPath(mFullPath), "",
                                selectTagList, logParams);
                    }

                    params.putSerializable("FILTER_SELECT_PARMS", selectTagList);
                    params.putBoolean("huoche", true);

                    // Tag selections go through onControllerAction with an empty action and the
                    // "huoche" flag, not through the dropdown panel.
                    mFilterController.onControllerAction("", params);
                }
            });
            adapter.setData(mTagList);
            recyclerView.setAdapter(adapter);

            mTagListView.setVisibility(View.VISIBLE);
        } else {
            mTagListView.setVisibility(View.GONE);
        }
    }

    /**
     * True when the two-bean's type is "pinpai" or "cover", or when its type is empty and its text
     * is "悬挂形式". A missing two-bean gives false.
     */
    private boolean isFilterTwotabBean(FilterBean filterItemBean) {
        if (filterItemBean.getTwoFilterItemBean() == null) {
            return false;
        }
        String twoType = filterItemBean.getTwoFilterItemBean().getType();
        boolean bln = "pinpai".equals(twoType);
        if ("cover".equals(twoType)) {
            bln = true;
        }
        if (TextUtils.isEmpty(twoType)) {
            String text = filterItemBean.getTwoFilterItemBean().getText();
            if (!TextUtils.isEmpty(text) && "悬挂形式".equals(text)) {
                bln = true;
            }
        }
        return bln;
    }

    /**
     * The whole bar stays visible while at least one of the four slots is visible, and is hidden
     * otherwise.
     */
    private void hideDiv() {
        if (isViewVisibility(mFilterOneLayout) || isViewVisibility(mFilterTwoLayout) || isViewVisibility(mFilterThreeLayout) || isViewVisibility(mFilterFourLayout)) {
            mFilterBtnView.setVisibility(View.VISIBLE);
        } else {
            mFilterBtnView.setVisibility(View.GONE);
        }
        if (mFilterTwoLayout.getVisibility() == View.VISIBLE || mFilterThreeLayout.getVisibility() == View.VISIBLE || mFilterFourLayout.getVisibility() == View.VISIBLE) {
        }
        if (mFilterThreeLayout.getVisibility() == View.VISIBLE || mFilterFourLayout.getVisibility() == View.VISIBLE) {

        }
        if (mFilterFourLayout.getVisibility() == View.VISIBLE) {

        }
    }

    private boolean isViewVisibility(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Always binds slot 1; the flag tells the panel whether it shows the single area entry or the
     * full area list.
     */
    private void refreshSiftAreaView(final FilterItemBean item, final boolean isShowPartAreaSubMap, String text) {
        final View mFilterHeadLayout = mFilterOneLayout;
        TextView mFilterTextView = mFilterOneTextView;

        if (item != null) {
            mFilterTextView.setText(text);
            mFilterHeadLayout.setVisibility(View.VISIBLE);
            mFilterHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the button whose panel is already open closes it and stops here.
                    if (refreshText(v)) {
                        return;
                    }
                    Bundle params = new Bundle();
                    params.putSerializable("FILTER_LIST_BEAN", item);
                    params.putBoolean("FILTER_ONLY_SHOW_AREA", isShowPartAreaSubMap);
                    // Only the full area list writes the "subwaysearch" log.
                    if (!isShowPartAreaSubMap) {
                        ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                    }
                    params.putSerializable("FILTER_SOURCE_TYPE", Constants.FilterConstants.SOURCE_TYPE.AREA);

                    // Area, subway, route and pid data come from fields inherited from
                    // FilterViewType and are passed as they are.
                    params.putSerializable("FILTER_AREA_DATA", (Serializable) mAreas);
                    params.putSerializable("FILTER_SUB_BUNDLE", (Serializable) mSubWays);
                    params.putString("FILTER_ROUTE", mAreaRoute);
                    params.putString("FILTER_SQL_AREA_PID", mAreaPid);

                    params.putString("FILTER_FULL_PATH", mFullPath);
                    params.putString("FILTER_LOG_TAB_KEY", mTabKey);

                    //为了设置当前被选中的item值
                    params.putSerializable("filter_parent_bean", mParentFilterItemBean);
                    params.putString("filter_type", mParentFilterItemBean.getFilterType());
                    // The bundle must be set before showView so the panel reads this button's
                    // data.
                    mFilterController.setBundle(params);
                    mFilterController.showView();
                }
            });
        } else {
            mFilterHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the button at position 1–4; higher positions are ignored, which is how overflow beans
     * such as a fifth "more" or sort are dropped.
     */
    private void refreshSiftUnitView(final FilterItemBean item, final int position, final Constants.FilterConstants.SOURCE_TYPE sourceType) {
        if (position > 4) {
            return;
        }
        final View mFilterHead;
        TextView mFilterTextView = null;
        String actionType = item.getFilterType();

        switch (position) {
            case 1:
                mFilterHead = mFilterOneLayout;
                mFilterTextView = mFilterOneTextView;
                break;
            case 2:
                mFilterHead = mFilterTwoLayout;
                mFilterTextView = mFilterTwoTextView;
                break;
            case 3:
                mFilterHead = mFilterThreeLayout;
                mFilterTextView = mFilterThreeTextView;
                break;
            case 4:
                // Slot 4 always logs under the action type "more", whatever bean it holds.
                actionType = "more";
                mFilterHead = mFilterFourLayout;
                mFilterTextView = mFilterFourTextView;
                break;
            default:
                mFilterHead = null;
                break;
        }

        if (item != null) {
            // The side-slip "more" button shows the bean text plus a single shared count badge. A
            // count of 0 makes the badge INVISIBLE, so it keeps its space in the layout.
            if (sourceType == Constants.FilterConstants.SOURCE_TYPE.GKH_SIDESLIPMORE) {
                mFilterTextView.setText(item.getText());
                int count = 0;
                if (mParentFilterItemBean != null) {
                    count = FilterManager.getHcMoreNums(mParentFilterItemBean);
                }
                if (count != 0) {
                    mSelectNum.setText("" + count);
                    mSelectNum.setVisibility(View.VISIBLE);
                } else {
                    mSelectNum.setVisibility(View.INVISIBLE);

                }

            } else {
                // Slot 1 takes its text from the parent bean, not from item, because a chosen
                // brand or cover value on the two-bean should appear there. The two-bean's text
                // wins unless it reads "品牌"; in that case the one-bean's text is shown.
                if (position == 1) {
                    // For GCC filter types the two-bean counts only when its type is "pinpai".
                    // Other types use "cover", or an empty type with the text "悬挂形式", matching
                    // isFilterTwotabBean.
                    if (FilterManager.isGCC(mParentFilterItemBean.getFilterType())) {
                        if (mParentFilterItemBean.getTwoFilterItemBean() != null && "pinpai".equals(mParentFilterItemBean.getTwoFilterItemBean().getType())) {
                            String firstText = getBtnText(mParentFilterItemBean.getTwoFilterItemBean());
                            if ("品牌".equals(firstText)) {
                                mFilterTextView.setText(getBtnText(mParentFilterItemBean.getOneFilterItemBean()));
                            } else {
                                mFilterTextView.setText(firstText);
                            }
                        } else {
                            mFilterTextView.setText(getBtnText(mParentFilterItemBean.getOneFilterItemBean()));
                        }
                    } else {
                        FilterItemBean twoBean = mParentFilterItemBean.getTwoFilterItemBean();
                        String twoType = twoBean != null ? twoBean.getType() : null;
                        String text = twoBean != null ? twoBean.getText() : null;

                        if ("cover".equals(twoType) || (TextUtils.isEmpty(twoType) && "悬挂形式".equals(text))) {
                            //悬挂形式特殊处理，筛选按钮上显示第二项选中的文字
                            String firstText = getBtnText(mParentFilterItemBean.getTwoFilterItemBean());
                            if ("品牌".equals(firstText)) {
                                mFilterTextView.setText(getBtnText(mParentFilterItemBean.getOneFilterItemBean()));
                            } else {
                                mFilterTextView.setText(firstText);
                            }

                        } else {
                            mFilterTextView.setText(getBtnText(mParentFilterItemBean.getOneFilterItemBean()));

                        }
                    }
                } else {
                    mFilterTextView.setText(getBtnText(item));
                }
            }
            mFilterHead.setVisibility(View.VISIBLE);
            final String finalActionType = actionType;

            mFilterHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (refreshText(v)) {
                        return;
                    }

                    Bundle params = new Bundle();
                    params.putSerializable("FILTER_LIST_BEAN", item);
                    params.putSerializable("FILTER_SOURCE_TYPE", sourceType);

                    // Cascade entries are merged after the list bean and source type, so they can
                    // replace those two keys. The tab key, path, position and type written
                    // afterwards replace any cascade values with the same keys.
                    if (mFilterCascadeParms != null) {
                        params.putAll(mFilterCascadeParms);
                    }
                    params.putString("FILTER_LOG_TAB_KEY", mTabKey);
                    params.putString("FILTER_FULL_PATH", mFullPath);
                    params.putInt("FILTER_BTN_POS", position);
                    if (mParentFilterItemBean != null) {
                        params.putString("filter_type", mParentFilterItemBean.getFilterType());
                    }

                    //为了设置当前被选中的item值
                    params.putSerializable("filter_parent_bean", mParentFilterItemBean);
                    // The controller sees the click first, then gets the bundle, and then opens
                    // the panel; the log is written last with the slot's action type.
                    mFilterController.performClick(v);
                    mFilterController.setBundle(params);

                    mFilterController.showView();
                    CarActionLogUtils.writeActionLog(mContext, "list", finalActionType, mFullPath, "", null);
                }
            });

        } else {
            mFilterHead.setVisibility(View.GONE);
        }
    }


    /**
     * Looks for the first non-empty selected text in subList and then in subMap. A "-1" result
     * means a selected entry with id "-1", and is replaced by this item's own selected text. If
     * nothing is found, it falls back to the item's selected text, which may be null.
     */
    private String getBtnText(FilterItemBean item) {
        String btnText;
        String defValue = null;
        ArrayList<FilterItemBean> subCates = item.getSubList();
        if (subCates != null && subCates.size() > 0) {
            for (FilterItemBean subCate : subCates) {
                btnText = getRecursiveText(subCate);
                if (!TextUtils.isEmpty(btnText)) {
                    if ("-1".equals(btnText)) {
                        btnText = item.getSelectedText();
                    }
                    return btnText;
                }
            }
        }

        ArrayList<FilterItemBean> subCatesMap = item.getSubMap();
        if (null != subCatesMap && subCatesMap.size() > 0) {
            for (FilterItemBean subCateMap : subCatesMap) {
                btnText = getRecursiveText(subCateMap);
                if (!TextUtils.isEmpty(btnText)) {
                    if ("-1".equals(btnText)) {
                        btnText = item.getSelectedText();
                    }
                    return btnText;
                }
            }
        }
        defValue = item.getSelectedText();
        return defValue;
    }


    /**
     * Depth-first search. A leaf (null subList) gives its selected text if selected, "-1" if its
     * id is "-1", else "". A parent turns a child's "-1" into its own selected text. Example: A
     * has leaf a1, selected with id "-1"; a1 returns "-1", so A returns A's selected text. A
     * non-null but empty subList returns "" even when the item is selected.
     */
    private String getRecursiveText(FilterItemBean item) {
        String btnText;
        String defValue = "";
        ArrayList<FilterItemBean> subCates = item.getSubList();
        if (subCates != null) {
            for (FilterItemBean subCate : subCates) {
                btnText = getRecursiveText(subCate);
                if (!TextUtils.isEmpty(btnText)) {
                    if ("-1".equals(btnText)) {
                        btnText = item.getSelectedText();
                    }
                    return btnText;
                }
            }
        } else {
            if (item.isSelected()) {
                String itemId = item.getId();
                if ("-1".equals(itemId)) {
                    return itemId;
                }
                return item.getSelectedText();
            }
        }
        return defValue;
    }

    /**
     * Returns true only when the tapped button is the highlighted one: it un-highlights it and
     * closes the panel, so callers skip reopening. Any other case moves the highlight to the
     * tapped button and returns false, so callers open the panel.
     */
    private boolean refreshText(View currentSelectLayout) {
        boolean hasSelect = false;
        if (currentSelectLayout.equals(mFilterSelectLayout)) {
            if (currentSelectLayout.isSelected()) {
                currentSelectLayout.setSelected(false);
                disMissDialog();
                hasSelect = true;
            } else {
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }

                currentSelectLayout.setSelected(true);
                mFilterSelectLayout = currentSelectLayout;
            }
        } else {
            if (mFilterSelectLayout != null) {
                mFilterSelectLayout.setSelected(false);
            }

            currentSelectLayout.setSelected(true);
            mFilterSelectLayout = currentSelectLayout;

        }

        return hasSelect;
    }

    public void disMissDialog() {
        if (mFilterController != null) {
            mFilterController.disMissDialog();
        }
    }

    /**
     * Slots 1–4 each pair a clickable layout with its text view. filter_num is the count badge
     * used by the "more" button.
     */
    private void initSiftView(View view) {
        mFilterOneTextView = (TextView) view.findViewById(R.id.filter_cate_one);
        mFilterTwoTextView = (TextView) view.findViewById(R.id.filter_cate_two);
        mFilterThreeTextView = (TextView) view.findViewById(R.id.filter_cate_three);
        mFilterFourTextView = (TextView) view.findViewById(R.id.filter_cate_four);
        mFilterOneLayout = view.findViewById(R.id.filter_cate_one_viewgroup);
        mFilterTwoLayout = view.findViewById(R.id.filter_cate_two_viewgroup);
        mFilterThreeLayout = view.findViewById(R.id.filter_cate_three_viewgroup);
        mFilterFourLayout = view.findViewById(R.id.filter_cate_four_viewgroup);
        mSelectNum = (TextView) view.findViewById(R.id.filter_num);
    }

    @Override
    public String getRecentContent() {
        String firstCotent = null;
        if (mFilterOneTextView != null) {
            firstCotent = mFilterOneTextView.getText().toString();
            if (mContext.getResources().getString(R.string.wb_sift_btn_text_area).equals(firstCotent)) {
                firstCotent = PublicPreferencesUtils.getCityName();
                LOGGER.d("filterdev", "getRecentContent firstCotent = " + firstCotent);
            }
        }
        String secondCotent = null;
        if (mFilterTwoTextView != null) {
            secondCotent = mFilterTwoTextView.getText().toString();
        }
        // An empty second text gives just the first; otherwise the two are joined with
        // RECENT_SIFT, e.g. "A" and "B" give "A#B".
        if (TextUtils.isEmpty(secondCotent)) {
            return firstCotent;
        }
        return firstCotent + RECENT_SIFT + secondCotent;
    }

}
