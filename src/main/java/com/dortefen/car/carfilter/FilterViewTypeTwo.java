/*
 * Builds the top filter bar: onCreateView inflates the layout, looks up the four slot views and
 * binds a FilterBean. Binding fills up to four slots in a fixed order (area first, then items one
 * to four, then more, then sort) and hides unused slots. Each slot's click goes through
 * refreshText, which keeps one highlighted slot in mFilterSelectLayout and closes the panel when
 * that slot is tapped again. Otherwise the click packs the slot's item and context into a Bundle
 * and asks FilterController to show the panel, and the controller's dismiss callback clears the
 * highlight. An optional tag grid sends selected tag parameters straight to the controller, and
 * getRecentContent joins the first two slot texts with '#'.
 */
package com.dortefen.car.carfilter;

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
 * 顶部条件筛选实现类
 *
 */
public class FilterViewTypeTwo extends FilterViewType {

    private Context mContext;

    private FilterController mFilterController;

    /**
     * Text views and clickable layouts for slots one to four; set by initSiftView and null until
     * onCreateView runs.
     */
    private TextView mFilterOneTextView;

    private TextView mFilterTwoTextView;

    private TextView mFilterThreeTextView;

    private TextView mFilterFourTextView;

    private View mFilterOneLayout;

    private View mFilterTwoLayout;

    private View mFilterThreeLayout;

    private View mFilterFourLayout;

    /**
     * Root of the inflated bar; hideDiv toggles its visibility, and the tag list and navigation
     * lookups search inside it.
     */
    private View mFilterBtnView;

    /**
     * Slot layout that is currently highlighted; refreshText reads and replaces it, and the
     * dismiss callback clears its selected state. Null until the first slot click.
     */
    private View mFilterSelectLayout;

    /**
     * Extra parameters copied into every condition slot's click Bundle; may be null, in which case
     * nothing is added.
     */
    private Bundle mFilterCascadeParms;

    /**拼接tab与筛选项条件 进行拼接的标识*/
    public static final String RECENT_SIFT = "#";
    
    public FilterViewTypeTwo(Context context, FilterController filterController, Bundle bundle) {
        this.mContext = context;
        this.mFilterController = filterController;
        this.mFilterCascadeParms = bundle;
    }

    @Override
    public View onCreateView(ViewGroup parent, final FilterBean filterBean) {
        // Inflated with attachToRoot false, so the caller must add the returned view to a parent
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_filter_layout_view, parent, false);
        mFilterBtnView = view;

        // When the controller's panel is dismissed, clear the highlighted slot so refreshText
        // treats the next tap on that slot as an open rather than a close.
        mFilterController.setDiaLogNotify(new FilterController.DiaLogNotify() {
            @Override
            public void onShow() {

            }

            @Override
            public void disMiss() {

                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
            }
        });

        // Slot views must be looked up before bindView, which dereferences them without null
        // checks.
        initSiftView(view);
        bindView(filterBean);

        return view;
    }

    /**
     * Returns early on a null bean, leaving the slots as inflated. index counts slots used so far
     * and is passed as the 1-based slot number to refreshSiftUnitView.
     */
    private void bindView(FilterBean filterBean) {
        if (filterBean == null) {
            return;
        }

        // Start with every slot hidden so only items present in this bean become visible.
        mFilterOneLayout.setVisibility(View.GONE);
        mFilterTwoLayout.setVisibility(View.GONE);
        mFilterThreeLayout.setVisibility(View.GONE);
        mFilterFourLayout.setVisibility(View.GONE);

        int index = 0;
        FilterItemBean localFilterItemBean = filterBean.getLocalFilterItemBean();
        if (localFilterItemBean != null) {
            ArrayList<FilterItemBean> filterBeans = localFilterItemBean.getSubList();
            if (filterBeans != null && filterBeans.size() > 0) {
                String selectContent = "";
                int filterCount = 0;
                // If several sub-items are selected, the last one's text wins; only items with
                // isShow count toward filterCount.
                for (FilterItemBean filterBean2 : filterBeans) {
                    if (filterBean2.isSelected()) {
                        selectContent = filterBean2.getSelectedText();
                    }
                    if (filterBean2.isShow()) {
                        filterCount++;
                    }
                }
                // Two or more shown sub-items pass the whole area bean; exactly one passes the
                // first sub-item with isOnlyShowArea true. With none shown, slot one stays free
                // for the next item.
                if (filterCount > 1) {
                    refreshSiftAreaView(localFilterItemBean, false, selectContent);
                    index++;
                } else if (filterCount == 1) {
                    refreshSiftAreaView(filterBeans.get(0), true, selectContent);
                    index++;
                }

            }
        }
        // Example: area present (slot 1) plus items one to four gives index 2, 3, 4, 5; the fourth
        // item gets pos 5 and refreshSiftUnitView drops it, as it also drops more and sort.
        FilterItemBean oneFilterItemBean = filterBean.getOneFilterItemBean();
        if (oneFilterItemBean != null) {
            index++;
            // Items with a sub-map use INDEXICON as source type, others CONDITIONS; the type
            // travels to the panel in the click Bundle.
            if (oneFilterItemBean.isHasSubMap()) {
                refreshSiftUnitView(oneFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
            } else {
                refreshSiftUnitView(oneFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.CONDITIONS);
            }
        }
        FilterItemBean twoFilterItemBean = filterBean.getTwoFilterItemBean();
        if (twoFilterItemBean != null) {
            index++;
            if (twoFilterItemBean.isHasSubMap()) {
                refreshSiftUnitView(twoFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
            } else {
                refreshSiftUnitView(twoFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.CONDITIONS);
            }
        }
        FilterItemBean threeFilterItemBean = filterBean.getThreeFilterItemBean();
        if (threeFilterItemBean != null) {
            index++;
            if (threeFilterItemBean.isHasSubMap()) {
                refreshSiftUnitView(threeFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
            } else {
                refreshSiftUnitView(threeFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.CONDITIONS);
            }
        }
        FilterItemBean fourFilterItemBean = filterBean.getFourFilterItemBean();
        if (fourFilterItemBean != null) {
            index++;
            if (fourFilterItemBean.isHasSubMap()) {
                refreshSiftUnitView(fourFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.INDEXICON);
            } else {
                refreshSiftUnitView(fourFilterItemBean, index, Constants.FilterConstants.SOURCE_TYPE.CONDITIONS);
            }
        }
        // More is labelled with its own text rather than the selected-text lookup; see
        // refreshSiftUnitView.
        FilterItemBean moreBeans = filterBean.getMoreBeans();
        if (moreBeans != null) {
            index ++;
            refreshSiftUnitView(moreBeans, index, Constants.FilterConstants.SOURCE_TYPE.MORE);
        }
        FilterItemBean sortBeans = filterBean.getSortBeans();
        if (sortBeans != null) {
            index ++;
            refreshSiftUnitView(sortBeans, index, Constants.FilterConstants.SOURCE_TYPE.SORT);
        }

        hideDiv();    // 所有筛选项都隐藏时隐藏整个筛选栏

        initTagListView(filterBean);
        // The navigation result is kept in the inherited hasNavigation field and forwarded to the
        // controller when one is set.
        hasNavigation = initNavigationView(mContext, filterBean, mFilterBtnView, mFilterController);
        if (mFilterController!= null){
            mFilterController.setHasNavigation(hasNavigation);
        }
    }

    /**
     * 初始化标签列表
     */
    private void initTagListView(final FilterBean filterBean) {
        // A null or empty tag list hides the tag row; otherwise a four-column grid is built whose
        // click handler rebuilds the parameters from all tags on each click.
        final List<CarFilterProfessionItemBean> tagList = filterBean.getTagList();
        RelativeLayout rlTabList = mFilterBtnView.findViewById(R.id.ll_tag_list);
        if (tagList != null && tagList.size() > 0) {
            RecyclerView mRecyclerView = (RecyclerView) mFilterBtnView.findViewById(R.id.filter_recyclerview);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            CarItemDecoration itemDecoration = new CarItemDecoration();
            itemDecoration.setEnumType(Constants.RecyclerViewDecorationType.FILTER_TAG_HC);
            itemDecoration.setItemMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_5), 0, mContext
                    .getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_5), 0);
            mRecyclerView.addItemDecoration(itemDecoration);

            FilterProfessionAdapter adapter = new FilterProfessionAdapter(mContext);
            adapter.setOnItemClickListener(new FilterProfessionAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, CarFilterProfessionItemBean filterProfessionBean,
                        List<CarFilterProfessionItemBean> datas) {
                    Bundle bundle = new Bundle();
                    HashMap<String, String> mFilterParamsMap = new HashMap<String, String>();
                    // Walks every tag in datas, not just the clicked one, so the map reflects the
                    // whole current selection.
                    for (CarFilterProfessionItemBean itemBean : datas) {
                        String mParentCateName = itemBean.getActiontype();
                        String mPvName = itemBean.getText();
                        if (itemBean.getSelected()) {//选中的点
                            // Tags with a list name write four fixed keys, so a later selected tag
                            // of this kind overwrites an earlier one; other tags add their cmcspid
                            // as key with their value.
                            if (!TextUtils.isEmpty(itemBean.getListName())) {
                                mFilterParamsMap.put("filtercate", itemBean.getListName());
                                mFilterParamsMap.put("cmcspid", itemBean.getCmcspid());
                                mFilterParamsMap.put("pk", itemBean.getId());
                                mFilterParamsMap.put("pv", itemBean.getValue());
                            } else {
                                mFilterParamsMap.put(itemBean.getCmcspid(),itemBean.getValue());
                            }
                        }
                        // Logged for each tag in datas, selected or not, with the tag's action
                        // type and text.
                        CarActionLogUtils.writeActionLog(mContext,"list", mParentCateName,
                                CarListBusinessUtils.getFullTypeFromFullPath(mFullPath),"",
                                null,mPvName);
                    }
                    // HashMap is Serializable, so the cast holds; the map goes to the controller
                    // with the huoche flag and an empty action string.
                    bundle.putSerializable("FILTER_SELECT_PARMS", (Serializable) mFilterParamsMap);
                    bundle.putBoolean("huoche", true);
                    mFilterController.onControllerAction("", bundle);
                }
            });
            adapter.setData(tagList);
            mRecyclerView.setAdapter(adapter);
            rlTabList.setVisibility(View.VISIBLE);
        } else {
            rlTabList.setVisibility(View.GONE);
        }
    }

    /**
     * 任一筛选项可见时显示筛选栏，否则隐藏
     */
    private void hideDiv() {

        if (isViewVisibility(mFilterOneLayout) || isViewVisibility(mFilterTwoLayout)
                || isViewVisibility(mFilterThreeLayout) || isViewVisibility(mFilterFourLayout)) {
            mFilterBtnView.setVisibility(View.VISIBLE);
        } else {
            mFilterBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取view是否显示
     *
     * @param view
     * @return
     */
    private boolean isViewVisibility(View view) {

        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 刷新筛选栏的区域项
     *
     * @param filterItemBean
     * @param isOnlyShowArea
     */
    private void refreshSiftAreaView(final FilterItemBean filterItemBean, final boolean isOnlyShowArea, String content) {

        // The area item always takes slot one; bindView relies on this by counting it as index 1.
        final View filterLayout = mFilterOneLayout;
        final TextView filterTextView = mFilterOneTextView;

        if (filterItemBean != null) {
            // The text is the selected sub-item text worked out by bindView, an empty string if
            // none was selected.
            filterTextView.setText(content);
            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // refreshText returns true when this tap closed the already open slot; the
                    // panel was dismissed there and nothing is sent.
                    if (refreshText(v)) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                    bundle.putBoolean("FILTER_ONLY_SHOW_AREA", isOnlyShowArea);
                    // The subway action log is written only when the full area bean, not a single
                    // sub-item, is opened.
                    if (!isOnlyShowArea) {

                        ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                    }
                    bundle.putSerializable("FILTER_SOURCE_TYPE", Constants.FilterConstants.SOURCE_TYPE.AREA);
                    // Area data, subway data, route, area pid, full path and tab key come from
                    // inherited fields.
                    bundle.putSerializable("FILTER_AREA_DATA", (Serializable) mAreas);
                    bundle.putSerializable("FILTER_SUB_BUNDLE", (Serializable) mSubWays);
                    bundle.putString("FILTER_ROUTE", mAreaRoute);
                    bundle.putString("FILTER_SQL_AREA_PID", mAreaPid);
                    bundle.putString("FILTER_FULL_PATH", mFullPath);
                    bundle.putString("FILTER_LOG_TAB_KEY", mTabKey);
                    mFilterController.setBundle(bundle);
                    mFilterController.showView();

                }
            });
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新筛选项的条件项
     *
     * @param filterItemBean
     * @param pos
     * @param fromType
     */
    private void refreshSiftUnitView(final FilterItemBean filterItemBean, final int pos, final Constants.FilterConstants.SOURCE_TYPE fromType) {

        // Positions above four have no slot, so items after the fourth are not shown; bindView
        // always passes at least 1.
        if (pos > 4) {
            return;
        }

        View filterLayout = null;
        TextView filterTextView = null;
        switch (pos) {

            case 1:
                filterTextView = mFilterOneTextView;
                filterLayout = mFilterOneLayout;
                break;
            case 2:
                filterTextView = mFilterTwoTextView;
                filterLayout = mFilterTwoLayout;
                break;
            case 3:
                filterTextView = mFilterThreeTextView;
                filterLayout = mFilterThreeLayout;
                break;
            case 4:
                filterTextView = mFilterFourTextView;
                filterLayout = mFilterFourLayout;
                break;
            default:
                break;
        }

        if (filterItemBean != null) {
            // More shows its own text; every other type shows the selected text found by
            // getBtnText.
            if (fromType == Constants.FilterConstants.SOURCE_TYPE.MORE) {
                filterTextView.setText(filterItemBean.getText());
            } else {
                filterTextView.setText(getBtnText(filterItemBean));
            }

            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (refreshText(v)) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                    bundle.putSerializable("FILTER_SOURCE_TYPE", fromType);
                    // Cascade keys are added after the bean and source type, so a same-named
                    // cascade key replaces them; tab key, full path and slot position are put
                    // afterwards and override cascade keys.
                    if (mFilterCascadeParms != null) {
                        bundle.putAll(mFilterCascadeParms);
                    }
                    bundle.putString("FILTER_LOG_TAB_KEY", mTabKey);
                    bundle.putString("FILTER_FULL_PATH", mFullPath);
                    bundle.putInt("FILTER_BTN_POS", pos);
                    // The controller gets the tapped view first, then the Bundle, then the show
                    // request.
                    mFilterController.performClick(v);
                    mFilterController.setBundle(bundle);
                    mFilterController.showView();
                }
            });
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first selected leaf text found, searching the sub-list before the sub-map; a
     * '-1' marker from a child means the item's own selected text is used, as it also is when
     * nothing is selected. Example: a sub-list whose second child holds a selected leaf with text
     * 'A' returns 'A'.
     */
    private String getBtnText(FilterItemBean selectFilterItemBean) {

        ArrayList<FilterItemBean> filterBeans = selectFilterItemBean.getSubList();

        if (filterBeans != null) {
            for (FilterItemBean item : filterBeans) {
                // 递归选择
                String selectContent = getRecursiveText(item);
                if (!TextUtils.isEmpty(selectContent)) {
                    return "-1".equals(selectContent)?selectFilterItemBean.getSelectedText():selectContent;
                }
            }
        }
        // The sub-map is searched only when the sub-list yielded no selected text.
        filterBeans = selectFilterItemBean.getSubMap();

        if (filterBeans != null) {
            for (FilterItemBean item : filterBeans) {
                String selectContent = getRecursiveText(item);
                if (!TextUtils.isEmpty(selectContent)) {
                    return "-1".equals(selectContent)?selectFilterItemBean.getSelectedText():selectContent;
                }
            }
        }
        return selectFilterItemBean.getSelectedText();
    }

    /**
     * 获取叶子节点为选中状态的文字
     *
     * @param bean
     * @return
     */
    private String getRecursiveText(FilterItemBean bean) {

        // A bean with a non-null sub-list is a branch even when the list is empty, and then
        // returns an empty string; only beans whose sub-list is null are checked for selection.
        ArrayList<FilterItemBean> subList = bean.getSubList();

        if (subList != null) {
            for (FilterItemBean item : subList) {
                String text = getRecursiveText(item);
                if (!TextUtils.isEmpty(text)) {
                    return "-1".equals(text)?bean.getSelectedText():text;
                }
            }
        } else {
            if (bean.isSelected()) {
                // A selected leaf with id '-1' returns the marker so its direct parent substitutes
                // its own selected text. Example: parent P with selected text 'P text' over such a
                // leaf returns 'P text', and higher levels see that text.
                if ("-1".equals(bean.getId())) {
                    return "-1";
                } else {
                    return bean.getSelectedText();
                }
            }
        }
        return "";
    }

    /**
     * 顶部筛选栏的内容更新
     *
     * @param v view
     * @return 是否关闭当前筛选栏view
     */
    private boolean refreshText(View v) {

        // Keeps at most one slot highlighted; the selected flag of mFilterSelectLayout tells
        // whether its panel is open.
        boolean isClose = false;
        // 如果点击的未之前选中的点
        if (v.equals(mFilterSelectLayout)) {
            // 再次点击关闭自己
            if (v.isSelected()) {
                // Second tap on the open slot: unhighlight, dismiss and return true so the caller
                // does not reopen it.
                isClose = true;
                v.setSelected(false);
                disMissDialog();
            } else {
                // Same slot but not highlighted, for example after the dismiss callback cleared
                // it: highlight it again so the panel opens.
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
                v.setSelected(true);
                mFilterSelectLayout = v;
            }
        } else {

            // A different slot: move the highlight to it; the caller then replaces the panel
            // content.
            if (mFilterSelectLayout != null) {
                mFilterSelectLayout.setSelected(false);
            }
            v.setSelected(true);
            mFilterSelectLayout = v;
        }
        return isClose;
    }

    /**
     * Does nothing when no controller was given.
     */
    public void disMissDialog() {

        if (mFilterController != null) {
            mFilterController.disMissDialog();
        }
    }

    /**
     * Lookups run once per inflated view; bindView called before this would dereference null
     * layouts.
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
    }

    /**
     * Joins the first two slot labels. If slot one still shows the wb_sift_btn_text_area string,
     * the city name from preferences replaces it. Example: 'Beijing' and 'Price' give
     * 'Beijing#Price'; an empty second slot returns only the first text, which is null before
     * onCreateView.
     */
    @Override
    public String getRecentContent() {
        String firstCotent = null;
        if(mFilterOneTextView!=null){
            firstCotent = mFilterOneTextView.getText().toString();
            if(mContext.getResources().getString(R.string.wb_sift_btn_text_area).equals(firstCotent)){
                firstCotent = PublicPreferencesUtils.getCityName();
                LOGGER.d("carfilter","getRecentContent firstCotent = " + firstCotent);
            }
        }
        String secondCotent = null;
        if(mFilterTwoTextView!=null){
            secondCotent = mFilterTwoTextView.getText().toString();
        }
        if(TextUtils.isEmpty(secondCotent)){
            return firstCotent;
        }else{
            return firstCotent + RECENT_SIFT + secondCotent;
        }
    }
}
