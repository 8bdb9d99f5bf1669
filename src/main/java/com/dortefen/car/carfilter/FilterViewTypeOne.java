/*
 * Builds a filter bar of up to five button slots and a horizontal tag row from a FilterBean, and
 * routes taps on them to a FilterController. onCreateView inflates the layout, keeps the views and
 * arrow drawables in fields, registers dialog and drawer callbacks, then calls bindView. bindView
 * hides every slot, shows and wires each slot whose bean is present, and hides the whole bar when
 * none is visible. A slot tap packs its item, source type and the whole bean into a Bundle for the
 * controller, and mFilterSelectLayout records the selected slot so a second tap on it dismisses
 * the dialog. onCreateView must run before the other methods, since they use the fields it fills.
 */
package com.dortefen.car.carfilter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarFastFilterAdapter;
import com.dortefen.car.adapter.FilterProfessionAdapter;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarItemDecoration;
import com.dortefen.car.utils.Constants;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterViewTypeOne extends FilterViewType {
    /**
     * Separator that getRecentContent puts between the first and second slot texts.
     */
    public static final String RECENT_SIFT = "#";
    private TextView mSelectNum;
    private Drawable mArrowUp;
    private Drawable mArrowDown;
    /**
     * Extra parameters merged into every slot-click bundle; setSource writes "nsource_flag" into
     * it, so a source set before a tap is passed along with that tap.
     */
    private Bundle mFilterCascadeParms;
    private LinearLayout llCateOne;
    private LinearLayout llCateTwo;
    private LinearLayout llCateThree;
    private LinearLayout llCateFour;

    private LinearLayout ll;
    private ViewGroup mCateFiveGroup;
    private TextView mCateOne;
    private TextView mCateTwo;
    private TextView mCateThree;
    private TextView mCateFour;
    private TextView mCateFive;
    private FilterController mFilterController;
    private Context mContext;
    private View rootView;


    /**
     * No views exist yet; every view field stays null until onCreateView runs.
     */
    public FilterViewTypeOne(Context context, FilterController filterController, Bundle bundle) {
        mContext = context;
        mFilterController = filterController;
        mFilterCascadeParms = bundle;
    }

    @Override
    public View onCreateView(ViewGroup parent, final FilterBean filterBean) {

        // attachToRoot is false, so the caller must add the returned view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_filterview_styleone_layout, parent, false);
        rootView = view;

        // When the controller reports a dismissed dialog, the selected slot is cleared so the next
        // tap on it opens the panel again instead of closing it, and all arrows point down.
        mFilterController.setDiaLogNotify(new FilterController.DiaLogNotify() {
            @Override
            public void disMiss() {
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
                closeArrow();
            }

            @Override
            public void onShow() {

            }
        });

        // A closed drawer only resets the arrows; the selected slot in mFilterSelectLayout is left
        // as it is.
        mFilterController.setDrawerLayoutListener(new FilterController.DrawerLayoutListener() {
            @Override
            public void onOpenDrawer() {

            }

            @Override
            public void onCloseDrawer() {
                closeArrow();
            }
        });

        mCateOne = (TextView) view.findViewById(R.id.filter_cate_one);
        mCateTwo = (TextView) view.findViewById(R.id.filter_cate_two);
        mCateThree = (TextView) view.findViewById(R.id.filter_cate_three);
        mCateFour = (TextView) view.findViewById(R.id.filter_cate_four);
        mCateFive = (TextView) view.findViewById(R.id.filter_cate_five);

        mSelectNum = (TextView) view.findViewById(R.id.filter_num);

        llCateOne = (LinearLayout) view.findViewById(R.id.ll_filter_cate_one);
        llCateTwo = (LinearLayout) view.findViewById(R.id.ll_filter_cate_two);
        llCateThree = (LinearLayout) view.findViewById(R.id.ll_filter_cate_three);
        llCateFour = (LinearLayout) view.findViewById(R.id.ll_filter_cate_four);

        mCateFiveGroup = (ViewGroup) view.findViewById(R.id.filter_cate_five_viewgroup);

        ll = (LinearLayout) view.findViewById(R.id.ll_filter);


        mArrowUp = mContext.getResources().getDrawable(R.drawable.car_icon_new_filter_type_arrow_up);
        mArrowDown = mContext.getResources().getDrawable(R.drawable.car_icon_new_filter_type_arrow_expand);
        /**这一步必须要做,否则不会显示.*/
        mArrowUp.setBounds(0, 0, mArrowUp.getMinimumWidth(), mArrowUp.getMinimumHeight());
        mArrowDown.setBounds(0, 0, mArrowDown.getMinimumWidth(), mArrowDown.getMinimumHeight());
        // Runs after all view fields are assigned, because refreshSiftUnitView and hideDiv read
        // them.
        bindView(filterBean);

        return view;
    }

    private void bindView(FilterBean filterBean) {

        // All slots start hidden, and refreshSiftUnitView is only called for non-null beans, so a
        // slot whose bean is missing stays gone.
        llCateOne.setVisibility(View.GONE);
        llCateTwo.setVisibility(View.GONE);
        llCateThree.setVisibility(View.GONE);
        llCateFour.setVisibility(View.GONE);

        mCateFiveGroup.setVisibility(View.GONE);


        // 更新ONE
        FilterItemBean oneBean = filterBean.getOneFilterItemBean();

        if (oneBean != null) {
            //刷新按钮状态
            refreshSiftUnitView(oneBean, 1, getSourceType(oneBean), filterBean);
        }

        // 更新TWO
        FilterItemBean twoBean = filterBean.getTwoFilterItemBean();
        if (twoBean != null) {
            //刷新按钮状态
            refreshSiftUnitView(twoBean, 2, getSourceType(twoBean), filterBean);
        }

        // 更新THREE
        FilterItemBean threeBean = filterBean.getThreeFilterItemBean();
        if (threeBean != null) {
            //刷新按钮状态
            refreshSiftUnitView(threeBean, 3, getSourceType(threeBean), filterBean);

        }

        // 更新四个
        FilterItemBean fourBean = filterBean.getFourFilterItemBean();
        if (fourBean != null) {
            //刷新按钮状态
            refreshSiftUnitView(fourBean, 4, getSourceType(fourBean), filterBean);
        }

        // 更多
        FilterItemBean allBeans = filterBean.getMoreBeans();
        // A "sidemore" item uses SIDESLIPMORE, which also drives the count badge; any other type
        // of more-item uses MORE and shows only its text.
        if (allBeans != null) {
            //刷新按钮状态
            if ("sidemore".equals(allBeans.getType())) {
                refreshSiftUnitView(allBeans, 5, Constants.FilterConstants.SOURCE_TYPE.SIDESLIPMORE, filterBean);
            } else {
                refreshSiftUnitView(allBeans, 5, Constants.FilterConstants.SOURCE_TYPE.MORE, filterBean);
            }
        }

        //隐藏分割线
        hideDiv();
        initTagListView(filterBean);

        // The result is kept in the field and also passed to the controller when one exists.
        hasNavigation = initNavigationView(mContext, filterBean, rootView, mFilterController); //适应导航栏的高度

        if (mFilterController != null) {
            mFilterController.setHasNavigation(hasNavigation);
        }
    }

    private void initFastFilterView(FilterBean filterBean) {
        // Nothing happens when the quick-filter bean or its list is null or empty; rl_filter_list
        // then keeps its layout visibility.
        if (filterBean.getCarQuickFilterBean() != null && filterBean.getCarQuickFilterBean().getCarQuickFilterList() != null && filterBean.getCarQuickFilterBean().getCarQuickFilterList().size() != 0) {

            rootView.findViewById(R.id.rl_filter_list).setVisibility(View.VISIBLE);
            //左侧按钮
            RecyclerView recyclerView = rootView.findViewById(R.id.fast_recyclerview);
            //设置布局管理器
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            CarItemDecoration itemDecoration = new CarItemDecoration();
            itemDecoration.setEnumType(Constants.RecyclerViewDecorationType.FILTER_TAG);
            // Only the left margin is set; the other three edges get zero.
            itemDecoration.setItemMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_10),
                    0, 0, 0);

            recyclerView.addItemDecoration(itemDecoration);

            CarFastFilterAdapter carFastFilterAdapter = new CarFastFilterAdapter(mContext, filterBean.getCarQuickFilterBean());
            recyclerView.setAdapter(carFastFilterAdapter);
        }
    }

    private void initTagListView(FilterBean filterBean) {
        final List<CarFilterProfessionItemBean> itemBeanList = filterBean.getTagList();

        final RelativeLayout ll_tag_list = rootView.findViewById(R.id.ll_tag_list);
        // A null or empty tag list hides the whole tag row.
        if (itemBeanList != null && itemBeanList.size() > 0) {
            //左侧按钮
            RecyclerView recyclerView = rootView.findViewById(R.id.filter_recyclerview);
            //设置布局管理器
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            CarItemDecoration itemDecoration = new CarItemDecoration();
            itemDecoration.setEnumType(Constants.RecyclerViewDecorationType.FILTER_TAG);
            itemDecoration.setItemMargin(mContext.getResources().getDimensionPixelOffset(R.dimen.car_detail_dp_10),
                    0, 0, 0);

            recyclerView.addItemDecoration(itemDecoration);

            FilterProfessionAdapter filterProfessionAdapter = new FilterProfessionAdapter(mContext);
            filterProfessionAdapter.setOnItemClickListener(new FilterProfessionAdapter.OnItemClickListener() {
                @Override
                public void onClick(int positon, CarFilterProfessionItemBean itemBean, List<CarFilterProfessionItemBean> subList) {

                    // Every sub-item is written to the map: a selected one maps its id to its
                    // value or "", and an unselected one maps its id to "". Example: A selected
                    // with value "x" and B unselected give {A:"x", B:""}. When two sub-items share
                    // an id, the later one wins.
                    Bundle bundle = new Bundle();
                    HashMap<String, String> hashMap = new HashMap<>();
                    for (CarFilterProfessionItemBean subbean : subList) {

                        String text = subbean.getText();

                        String actiontype;
                        if (subbean.getSelected()) {
                            hashMap.put(subbean.getId(), TextUtils.isEmpty(subbean.getValue()) ? "" : subbean.getValue());
                            //车型添加点击事件埋点（点击）
                            actiontype = "fastsift";
                        } else {
                            //车型添加点击事件埋点（取消）
                            actiontype = "fastsiftcancel";
                            hashMap.put(subbean.getId(), "");
                        }
                        // One action log entry is written per sub-item, marked as a pick or a
                        // cancel by its selected state.
                        CarActionLogUtils.writeActionLog(mContext, "list", actiontype, "4,29",
                                "", null, text);
                    }

                    bundle.putSerializable("FILTER_SELECT_PARMS", hashMap);
                    // The map goes to the controller under "FILTER_SELECT_PARMS", with an empty
                    // action name.
                    mFilterController.onControllerAction("", bundle);
                }
            });
            filterProfessionAdapter.setData(itemBeanList);

            recyclerView.setAdapter(filterProfessionAdapter);

            ll_tag_list.setVisibility(View.VISIBLE);
        } else {
            ll_tag_list.setVisibility(View.GONE);
        }
    }


    private void hideDiv() {
        // The root view is hidden only when all four category layouts and the fifth group are all
        // not VISIBLE.
        if (!isViewVisibility(llCateOne) && !isViewVisibility(llCateTwo) && !isViewVisibility(llCateThree) && !isViewVisibility(llCateFour) && !isViewVisibility(mCateFiveGroup)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isViewVisibility(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Joins the first two slot texts, e.g. "Brand" and "Price" give "Brand#Price"; when the second
     * text is empty, only the first is returned.
     */
    @Override
    public String getRecentContent() {
        String firstContent = null;
        String secondContent = null;

        if (mCateOne != null) {
            firstContent = mCateOne.getText().toString();
        }
        if (mCateTwo != null) {
            secondContent = mCateTwo.getText().toString();
        }

        if (TextUtils.isEmpty(secondContent)) {
            return firstContent;
        } else {
            return firstContent + RECENT_SIFT + secondContent;
        }
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        if (mFilterCascadeParms != null) {
            mFilterCascadeParms.putString("nsource_flag", source);
        }
    }


    /**
     * 刷新标签视图
     *
     * @param type：策略 1/2/3/4 分别对应cate_one/two/three/four，5带 cate_five,同时切换更多单元
     */
    private void refreshSiftUnitView(final FilterItemBean filterItemBean, final int type, final Constants.FilterConstants.SOURCE_TYPE fromType, final FilterBean filterBean) {
        // Callers pass 1 to 5; higher values return early, before any view is touched.
        if (type > 5) {
            return;
        }

        final TextView textView;
        final View parent;
        switch (type) {
            case 1:
                textView = mCateOne;
                parent = llCateOne;
                break;
            case 2:
                textView = mCateTwo;
                parent = llCateTwo;
                break;
            case 3:
                textView = mCateThree;
                parent = llCateThree;
                break;
            case 4:
                textView = mCateFour;
                parent = llCateFour;
                break;
            case 5:
                textView = mCateFive;
                parent = mCateFiveGroup;
                break;
            default:
                parent = null;
                textView = null;
                break;
        }

        if (filterItemBean != null) {
            // text
            if (fromType == Constants.FilterConstants.SOURCE_TYPE.MORE) {
                textView.setText(filterItemBean.getText());
            } else if (fromType == Constants.FilterConstants.SOURCE_TYPE.SIDESLIPMORE) {
                textView.setText(filterItemBean.getText());
                // The badge shows the size of the history list FilterManager builds from the bean;
                // with 0 it becomes INVISIBLE, so its space in the layout is kept.
                int selectSize = filterBean != null ? FilterManager.getFilterHisToryText(filterBean).size() : 0;
                if (selectSize != 0) {
                    mSelectNum.setText("" + selectSize);
                    mSelectNum.setVisibility(View.VISIBLE);
                } else {
                    mSelectNum.setVisibility(View.INVISIBLE);
                }
            } else {
                // Other slots show the chosen leaf text. When that text differs from the item's
                // default selectedText, e.g. "Audi" against "Brand", the slot turns bold with the
                // filtered color; otherwise it gets the normal color and typeface.
                String btnText = getBtnText(filterItemBean);
                textView.setText(btnText);
                if (!TextUtils.isEmpty(btnText) && !TextUtils.isEmpty(filterItemBean.getSelectedText()) && !btnText.equals(filterItemBean.getSelectedText())) {
                    textView.setTextColor(ContextCompat.getColorStateList(mContext,
                            R.color.car_filter_btn_filtered_textcolor));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTextColor(ContextCompat.getColorStateList(mContext,
                            R.color.car_filter_btn_textcolor));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            // 显示
            parent.setVisibility(View.VISIBLE);

            // 监听
            parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //再次点击已选中的按钮时收起弹窗
                    if (refreshText(v)) {
                        return;
                    }
                    closeArrow();
                    // A "sidemore" slot keeps its own icon, while any other slot shows the up
                    // arrow.
                    if (!"sidemore".equals(filterItemBean.getType())) {
                        changeArrowStatus(true, textView);
                    }
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                    dataBundle.putSerializable("FILTER_SOURCE_TYPE", fromType);
                    dataBundle.putSerializable("FILTER_ALL_BEAN", filterBean);
                    // putAll runs after the FILTER_* keys are written, so a cascade key with the
                    // same name would replace that value.
                    if (mFilterCascadeParms != null) {
                        dataBundle.putAll(mFilterCascadeParms);
                    }
                    dataBundle.putString("FILTER_LOG_TAB_KEY", mTabKey);

                    //埋点需要的参数：点击的按钮所在的path和pos
                    dataBundle.putString("FILTER_FULL_PATH", mFullPath);
                    // The slot number 1 to 5 is logged as the button position.
                    dataBundle.putInt("FILTER_BTN_POS", type);

                    // The bundle is handed over after performClick and before showView is called.
                    mFilterController.performClick(v);
                    mFilterController.setBundle(dataBundle);
                    mFilterController.showView();
                }
            });

        } else {
            parent.setVisibility(View.GONE);
        }
    }


    /**
     * The slot tapped last, or null before any tap; refreshText and the dismiss callback use it to
     * tell a repeat tap from a new one.
     */
    private View mFilterSelectLayout;

    /**
     * 筛选赋值
     */
    private boolean refreshText(View v) {
        // Cases: a first tap on A selects A and returns false; a tap on A while A is selected
        // clears it, dismisses and returns true; a tap on B while A is selected moves the
        // selection to B and returns false; a tap on A after a dismiss cleared it selects A again
        // and returns false.
        boolean isSelected = false;

        if (v.equals(mFilterSelectLayout)) {
            if (v.isSelected()) {
                v.setSelected(false);
                disMissDialog();
                isSelected = true;
            } else {
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
                v.setSelected(true);
                mFilterSelectLayout = v;
            }
        } else {
            if (mFilterSelectLayout != null) {
                mFilterSelectLayout.setSelected(false);
            }
            v.setSelected(true);
            mFilterSelectLayout = v;
        }
        return isSelected;
    }

    /**
     * Does nothing when no controller is set.
     */
    private void disMissDialog() {
        if (mFilterController != null) {
            mFilterController.disMissDialog();
        }
    }

    //指定末端对应的value作为title，如果child则inner产生title
    private String getBtnText(FilterItemBean filterItemBean) {
        // Searches subList depth first and then subMap, and the first non-empty leaf text wins.
        // The "-1" marker is replaced by this item's own selectedText. With no selected leaf,
        // selectedText is the result.
        String text = null;
        if (filterItemBean.getSubList() != null) {
            for (FilterItemBean item : filterItemBean.getSubList()) {
                String titleText = getRecursiveText(item);
                if (!TextUtils.isEmpty(titleText)) {
                    return "-1".equals(titleText) ? filterItemBean.getSelectedText() : titleText;
                }
            }
        }

        if (filterItemBean.getSubMap() != null) {
            for (FilterItemBean item : filterItemBean.getSubMap()) {
                String titleText = getRecursiveText(item);
                if (!TextUtils.isEmpty(titleText)) {
                    return "-1".equals(titleText) ? filterItemBean.getSelectedText() : titleText;
                }
            }
        }
        text = filterItemBean.getSelectedText();

        return text;
    }

    private String getRecursiveText(FilterItemBean filterItemBean) {
        // Only a leaf, meaning a null subList, can supply text from its selected state; a node
        // with a subList ignores its own isSelected, and an empty subList yields "".
        if (filterItemBean.getSubList() != null) {
            for (FilterItemBean item : filterItemBean.getSubList()) {
                String titleText = getRecursiveText(item);
                if (!TextUtils.isEmpty(titleText)) {
                    return "-1".equals(titleText) ? filterItemBean.getSelectedText() : titleText;
                }
            }
        } else {
            //subList为空并且已选中时是需要显示的选中项
            if (filterItemBean.isSelected()) {
                // A selected leaf with id "-1" passes "-1" up, and the first ancestor level that
                // receives it replaces it with that ancestor's selectedText.
                if ("-1".equals(filterItemBean.getId())) {
                    return "-1";
                }
                return filterItemBean.getSelectedText();
            }
        }
        return "";
    }


    /**
     * Only the right-hand compound drawable is set, and the other three are cleared.
     * setCompoundDrawables uses the bounds given in onCreateView, which is why those setBounds
     * calls are needed.
     */
    private void changeArrowStatus(boolean open, TextView t) {
        if (t == null) {
            return;
        }
        if (open) {
            t.setCompoundDrawables(null, null, mArrowUp, null);
        } else {
            t.setCompoundDrawables(null, null, mArrowDown, null);
        }
    }

    /**
     * Slot five is reset only when it shows the open arrow, so a "sidemore" icon is kept.
     */
    private void closeArrow() {
        // changeArrowStatus skips null views, so calling this before onCreateView is harmless.
        changeArrowStatus(false, mCateOne);
        changeArrowStatus(false, mCateTwo);
        changeArrowStatus(false, mCateThree);
        changeArrowStatus(false, mCateFour);
        if (mCateFive != null && mCateFive.getCompoundDrawables()[2] == mArrowUp) {
            changeArrowStatus(false, mCateFive);
        }
    }

    /**
     * Removes entries whose value is empty or "-1" from the given map itself and returns that same
     * map; e.g. {a:"", b:"-1", c:"3"} becomes {c:"3"}.
     */
    private HashMap<String, String> removeEmptyParms(HashMap<String, String> param) {
        Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue()) || "-1".equals(entry.getValue())) {
                iterator.remove();
            }
        }
        return param;
    }

}
