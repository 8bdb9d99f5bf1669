/*
 * Shows one level of a filter panel as a list. The constructor reads the chosen item, logging keys
 * and the parent FilterBean from a Bundle. onCreateView reshapes the item's children by type,
 * sizes the dialog and wires a FilterHCListAdapter. Row, category-grid and price-grid taps all end
 * in doItemClick, which builds a Bundle of selected parameters. It then either pushes a range
 * controller, opens the next level through navigate("forward"), or reports a final choice through
 * navigate("select"). onCreateView must run first, because onShow and doItemClick use the adapter
 * and mSelectItemBean it sets; onShow reopens the next level of the first selected parent row.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.carfilter.FilterRangeController;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.ListBusinessUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级列表
 */
public class FilterHCListController extends SubViewController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "FilterHCListController";
    /**
     * Value of FILTER_BTN_POS from the opening bundle, copied into the bundles this controller
     * sends and into the FilterRangeController it creates.
     */
    private int onClickBtnPos;
    private FilterBean mParentFilterBean;
    private FilterItemBean mFilterItemBean;
    /**
     * Set in onCreateView only for a leixing item whose filtercate is huochec; doItemClick
     * compares its id with the tapped item to decide on FILTER_HC_REMOVE_PARAMS.
     */
    private FilterItemBean mSelectItemBean;
    private FilterHCListAdapter mFilterListAdapter;
    private String mFilterLogListName;
    /**
     * The whole opening bundle; doItemClick and onShow copy all of it into the next level's
     * bundle, so its keys travel down unless overwritten.
     */
    private Bundle mBundle;
    private String logFullPath;
    private boolean logIdSort;
    private String logTabKey;
    /**
     * May be null; when set, onCreateView gives it a fixed height for most filter types.
     */
    private View mDialogParent;
    private String mSource;

    public FilterHCListController(ViewController viewController
            , Bundle params
            , View dailogParent
    ) {
        // onCreateView reads mFilterItemBean's type at once and navigate always reads
        // mParentFilterBean, so both bundle entries must be present.
        super(viewController);
        this.mFilterItemBean = (FilterItemBean) params
                .getSerializable("FILTER_LIST_BEAN");
        mFilterLogListName = params.getString("FILTER_LOG_LISTNAME");
        mBundle = params;
        logFullPath = params.getString("FILTER_FULL_PATH");
        logIdSort = params.getBoolean("FILTER_LOG_SORT");
        logTabKey = params.getString("FILTER_LOG_TAB_KEY");
        onClickBtnPos = params.getInt("FILTER_BTN_POS");
        mSource = params.getString("nsource_flag");
        mParentFilterBean = (FilterBean) params
                .getSerializable("filter_parent_bean");
        mDialogParent = dailogParent;
    }

    @Override
    public View onCreateView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dv = inflater.inflate(R.layout.car_hc_filter_listview, null);
        dv.findViewById(R.id.filter_layout).setBackgroundColor(getContext().getResources()
                .getColor(R.color.tradeline_filter_list_item_bg));
        ListView lv = (ListView) dv.findViewById(R.id.filter_list);

        ArrayList<FilterItemBean> list;
        RelativeLayout.LayoutParams params = null;

        // The item's type picks both the list shape and the dialog height, e.g. jiage regroups
        // children into a price grid plus slider at 370dp, while baozhang wraps the item itself
        // and leaves params null so the dialog keeps its size.
        if ("jiage".equals(mFilterItemBean.getType())) {// 价格
            lv.setBackgroundColor(dv.getContext().getResources().getColor(R.color.car_colorWhite));
            list = pareserPriceSubList(mFilterItemBean.getSubList());
            ActionLogUtils.writeActionLog(getContext(), "carlist", "priceshow", logFullPath);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getContext(), 370));
        } else if ("leixing".equals(mFilterItemBean.getType())) {// 类型
            // For huoche parent filters the children are listed directly at 570dp; otherwise they
            // are wrapped in one categorygrid row and the dialog height is left alone.
            if ("huoche".equals(mParentFilterBean.getFilterType())) {
                list = mFilterItemBean.getSubList();
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(getContext(), 570));
            } else {
                list = pareserCategorySubList(mFilterItemBean.getSubList());
            }
            ActionLogUtils.writeActionLog(getContext(), "carlist", "leixingshow", logFullPath);
        } else if ("baozhang".equals(mFilterItemBean.getType())) {// 保障
            list = pareserGuaranteeSubList(mFilterItemBean);
            ActionLogUtils.writeActionLog(getContext(), "carlist", "baozhangshow", logFullPath);
        } else if ("nianxian".equals(mFilterItemBean.getType())) {// 保障
            // nianxian and cheling use the same one-row wrapping as baozhang and differ only in
            // height, 370dp against 170dp.
            list = pareserGuaranteeSubList(mFilterItemBean);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getContext(), 370));
        } else if ("cheling".equals(mFilterItemBean.getType())) {// 保障
            list = pareserGuaranteeSubList(mFilterItemBean);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getContext(), 170));
        } else {
            // Any other type shows the raw children on a grey background at 570dp.
            lv.setBackgroundColor(dv.getContext().getResources().getColor(R.color.car_color_F6F6F6));
            list = mFilterItemBean.getSubList();
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getContext(), 570));
        }

        // params stays null for baozhang and non-huoche leixing, so the dialog parent is resized
        // only when a height was chosen.
        if (mDialogParent != null && params != null) {
            mDialogParent.setLayoutParams(params);
        }

        mFilterListAdapter = new FilterHCListAdapter(getContext(), list, 0, logFullPath);
        mFilterListAdapter.setParentFilterItemBeans(mFilterItemBean);
        mFilterListAdapter.setFilterSelectListener(new FilterHCListAdapter.FilterSelectListener() {
            @Override
            public void click(Bundle data) {
                navigate("select", data);
            }
        });
        // Final copy for the anonymous listeners below, which read row 0 as a grid row whose
        // children are the cells.
        final ArrayList<FilterItemBean> finalList = list;
        mFilterListAdapter.setCategoryGridClickListener(new FilterHCListAdapter.CategoryGridClickListener() {
            @Override
            public void click(int index) {
                // When row 0 is the categorygrid row from pareserCategorySubList, its children are
                // mFilterItemBean's own sublist, so index is passed to doItemClick unchanged.
                if (finalList != null && finalList.get(0).getSubList() != null) {
                    ActionLogUtils.writeActionLog(getContext(), "carlist", "leixingclick", logFullPath,
                            finalList.get(0).getSubList().get(index).getFiltercate());
                }
                doItemClick(index, true);
            }
        });
        mFilterListAdapter.setGridPriceItemClickListener(new FilterHCListAdapter.GridPriceClickListener() {
            @Override
            public void click(int index) {
                if (finalList != null && finalList.get(0).getSubList() != null) {
                    CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "priceclick", logFullPath, "","",null,finalList.get(0).getSubList().get(index).getValue());
                }
                // The grid row holds only the gridprice children, so index is mapped back to the
                // full sublist with indexOf: children [slider, A, B] give grid [A, B], and tapping
                // index 1 (B) calls doItemClick(2).
                doItemClick(mFilterItemBean.getSubList().indexOf(finalList.get(0).getSubList().get(index)), true);
            }
        });
        lv.setAdapter(mFilterListAdapter);
        lv.setOnItemClickListener(this);
        // Restores an earlier choice: each selected row is highlighted, but only when the parent
        // bean carries a second-level item.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    if (mParentFilterBean.getTwoFilterItemBean() != null) {
                        mFilterListAdapter.setSelectPos(i);
                        // For a leixing or cover second-level item, or an HC filter whose
                        // second-level text equals the hard-coded literal, that item's subMap (or
                        // its subList when subMap is null) replaces the children of the entry at
                        // index i in mFilterItemBean's sublist.
                        if ("leixing".equals(mParentFilterBean.getTwoFilterItemBean().getType())
                                || "cover".equals(mParentFilterBean.getTwoFilterItemBean().getType())
                                || (FilterManager.isHC(mParentFilterBean.getFilterType()) && "悬挂形式".equals(mParentFilterBean.getTwoFilterItemBean().getText()))) {
                            // 覆盖
                            if (mParentFilterBean.getTwoFilterItemBean().getSubMap() == null) {
                                mFilterItemBean.getSubList().get(i).setSubList(mParentFilterBean.getTwoFilterItemBean().getSubList());
                            } else {
                                mFilterItemBean.getSubList().get(i).setSubList(mParentFilterBean.getTwoFilterItemBean().getSubMap());
                            }
                        }
                        if ("huochec".equals(mFilterItemBean.getFiltercate()) && "leixing".equals(mFilterItemBean.getType())) {
                            // Remembers the selected row so doItemClick can tell when the user
                            // picks a different leixing entry.
                            mSelectItemBean = list.get(i);
                        }
                    }
                }
            }
        }
        return dv;
    }

    /**
     * 类型解析
     */
    private ArrayList<FilterItemBean> pareserCategorySubList(ArrayList<FilterItemBean> subList) {
        // Wraps all children in one synthetic non-parent row of type categorygrid, so the returned
        // list always has exactly one element.
        ArrayList<FilterItemBean> list = new ArrayList<>();
        FilterItemBean filterItemBean = new FilterItemBean();
        filterItemBean.setSubList(subList);
        filterItemBean.setType("categorygrid");
        filterItemBean.setParent(false);
        list.add(0, filterItemBean);
        return list;
    }

    /**
     * 保障解析
     */
    private ArrayList<FilterItemBean> pareserGuaranteeSubList(FilterItemBean subList) {
        // Returns a one-element list holding the given item itself, not its children.
        ArrayList<FilterItemBean> list = new ArrayList<>();
        list.add(0, subList);
        return list;
    }

    /**
     * 价格解析
     */
    private ArrayList<FilterItemBean> pareserPriceSubList(ArrayList<FilterItemBean> subList) {
        // Row 0 is a synthetic gridprice row with every gridprice child in original order; each
        // bubbleslider is then inserted at index 1, so several sliders end up reversed after the
        // grid, and other types are dropped. Example: [gridprice A, bubbleslider S, gridprice B]
        // becomes [grid{A, B}, S].
        ArrayList<FilterItemBean> list = new ArrayList<>();
        ArrayList<FilterItemBean> groupGridList = new ArrayList<>();
        for (int i = 0; i < subList.size(); i++) {
            if ("gridprice".equals(subList.get(i).getType())) {
                groupGridList.add(subList.get(i));
            }
        }
        FilterItemBean filterItemBean = new FilterItemBean();
        filterItemBean.setSubList(groupGridList);
        filterItemBean.setType("gridprice");
        filterItemBean.setParent(false);
        list.add(0, filterItemBean);
        for (int i = 0; i < subList.size(); i++) {
            if ("bubbleslider".equals(subList.get(i).getType())) {
                list.add(1, subList.get(i));
            }
        }
        return list;
    }

    /**
     * True when at least one direct child is a parent row; a null or empty sublist gives false.
     */
    private boolean filterHasChild() {
        ArrayList<FilterItemBean> subBeans = mFilterItemBean.getSubList();
        if (subBeans == null || subBeans.size() == 0)
            return false;
        for (FilterItemBean child : subBeans) {
            if (child.isParent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onControllerAction(String action, Bundle data) {
        return super.onControllerAction(action, data);
    }

    @Override
    public void navigate(String direction, Bundle values) {
        // Always overwrites filter_type from the parent bean, so the value doItemClick copies from
        // mBundle before a select is replaced.
        values.putString("filter_type", mParentFilterBean.getFilterType());
        if ("forward".equals(direction)) {
            // A next controller already on the stack is refreshed with the new values; a
            // FilterIndexIconHCController is built only when none exists. Directions other than
            // forward and select are ignored.
            if (getControllerStack().hasNextController(this)) {
                getControllerStack().refreshNextController(values, this);
            } else {
                values.putSerializable("filter_parent_bean", mParentFilterBean);
                FilterIndexIconHCController child = new FilterIndexIconHCController(mViewController, values);
                getControllerStack().pushController(child, false, false);
            }
        } else if ("select".equals(direction)) {
            getOnControllerActionListener().onControllerAction("select", values);
        }
    }

    @Override
    public boolean onBack() {
        // Back handling is left to the action listener; this returns whatever it returns for a
        // back action.
        return getOnControllerActionListener().onControllerAction("back", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        doItemClick(position, true);
    }

    /**
     * position indexes mFilterItemBean's own sublist, not the regrouped adapter list; needNet is
     * only sent in the bundle for parent rows.
     */
    private void doItemClick(int position, boolean needNet) {
        LOGGER.d(TAG, "onItemClick:" + position);
        if (mFilterItemBean == null) {
            return;
        }
        final FilterItemBean item = mFilterItemBean.getSubList().get(position);
        if (item == null) {
            return;
        }
        final Bundle values = new Bundle();
        if ("leixing".equals(mFilterItemBean.getType())) {
            // Switching between two different leixing ids, with the remembered one not -1, sets
            // FILTER_HC_REMOVE_PARAMS; with no remembered choice nothing is set.
            if (mSelectItemBean != null && !"-1".equals(mSelectItemBean.getId()) && !mSelectItemBean.getId().equals(item.getId())) {
                values.putBoolean("FILTER_HC_REMOVE_PARAMS", true);
            }
        }
        // Id -1000 opens a range editor: a clone given the parent filter's id is passed to a new
        // FilterRangeController, leaving the listed item untouched.
        if ("-1000".equals(item.getId())) {
            FilterItemBean selfBean = item.clone();
            selfBean.setId(mFilterItemBean.getId());
            FilterRangeController child = new FilterRangeController(getContext(), mViewController, selfBean, onClickBtnPos);
            getControllerStack().pushController(child, true, true);
        } else if (item.isParent()) {
            mFilterListAdapter.setSelectPos(position);
            values.putAll(mBundle);
            values.putInt("FILTER_BTN_POS", onClickBtnPos);
            values.putSerializable("FILTER_LIST_BEAN", item);
            values.putString("FILTER_FULL_PATH", logFullPath);
            values.putString("FILTER_LOG_TAB_KEY", logTabKey);
            values.putBoolean("needNet", needNet);
            HashMap<String, String> selectParms = new HashMap<>();
            // With no filtercate on parent or row, the parent id maps to the row value: parent id
            // p and value v give {p: v}, a missing value gives {p: ""}. Otherwise filtercate keys
            // are used.
            if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty((item.getFiltercate()))) {
                selectParms.put(mFilterItemBean.getId(), TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
            } else {
                // Id -1 sends empty filtercate and cmcspid and an empty select text; other rows
                // send their filtercate and add cmcspid only when non-empty.
                if ("-1".equals(item.getId())) {
                    selectParms.put("filtercate", "");
                    selectParms.put("cmcspid", "");
                } else {
                    selectParms.put("filtercate", item.getFiltercate());
                    if (!TextUtils.isEmpty(item.getCmcspid())) {
                        selectParms.put("cmcspid", item.getCmcspid());
                    }
                }
            }
            String selectTxt = "-1".equals(item.getId()) ? "" : item.getText();
            String selectAction = "";
            // A non-empty action replaces the parameters: the map is emptied and only the action
            // string is sent.
            if (!TextUtils.isEmpty(item.getAction())) {
                selectAction = item.getAction();
                selectParms.clear();
            }
            values.putString("FILTER_SELECT_ACTION", selectAction);
            values.putBoolean("FILTER_LOG_SORT", logIdSort);
            // In sort mode the choice is logged as a sequence event, with the full path when
            // known, and FILTER_LOG_SAVE_ORDER is set; otherwise the button position and display
            // text are sent.
            if (logIdSort) {
                String sortType = item.getText();
                if (TextUtils.isEmpty(logFullPath)) {
                    ActionLogUtils.writeActionLogNC(getContext(), "list", "sequence", sortType, TextUtils.isEmpty(logTabKey) ? "" : logTabKey, ListBusinessUtils.isSou(mSource) ? "search" : "");
                } else {
                    ActionLogUtils.writeActionLog(getContext(), "list", "sequence", logFullPath, logFullPath, sortType, TextUtils.isEmpty(logTabKey) ? "" : logTabKey, ListBusinessUtils.isSou(mSource) ? "search" : "");
                }
                values.putSerializable("FILTER_LOG_SAVE_ORDER", true);
            } else {
                values.putInt("FILTER_BTN_POS", onClickBtnPos);
                values.putString("FILTER_SELECT_TEXT", selectTxt);
            }
            values.putSerializable("FILTER_SELECT_PARMS", selectParms);
            navigate("forward", values);
        } else {
            // Leaf rows build the same parameters as parent rows but finish the selection through
            // navigate("select") instead of opening another level.
            HashMap<String, String> selectParms = new HashMap<>();
            if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty((item.getFiltercate()))) {
                selectParms.put(mFilterItemBean.getId(), TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
            } else {
                if ("-1".equals(item.getId())) {
                    selectParms.put("filtercate", "");
                    selectParms.put("cmcspid", "");
                } else {
                    selectParms.put("filtercate", item.getFiltercate());
                    if (!TextUtils.isEmpty(item.getCmcspid())) {
                        selectParms.put("cmcspid", item.getCmcspid());
                    }
                }
            }
            String selectTxt = "-1".equals(item.getId()) ? "" : item.getText();
            String selectAction = "";
            if (!TextUtils.isEmpty(item.getAction())) {
                selectAction = item.getAction();
                selectParms.clear();
            }
            values.putString("FILTER_SELECT_ACTION", selectAction);
            values.putBoolean("FILTER_LOG_SORT", logIdSort);
            if (logIdSort) {
                String sortType = item.getText();
                if (TextUtils.isEmpty(logFullPath)) {
                    ActionLogUtils.writeActionLogNC(getContext(), "list", "sequence", sortType, TextUtils.isEmpty(logTabKey) ? "" : logTabKey, ListBusinessUtils.isSou(mSource) ? "search" : "");
                } else {
                    ActionLogUtils.writeActionLog(getContext(), "list", "sequence", logFullPath, logFullPath, sortType, TextUtils.isEmpty(logTabKey) ? "" : logTabKey, ListBusinessUtils.isSou(mSource) ? "search" : "");
                }
                values.putSerializable("FILTER_LOG_SAVE_ORDER", true);
            } else {
                values.putInt("FILTER_BTN_POS", onClickBtnPos);
                values.putString("FILTER_SELECT_TEXT", selectTxt);
            }
            values.putSerializable("FILTER_SELECT_PARMS", selectParms);
            // navigate replaces this filter_type with the parent bean's value before the select is
            // passed on.
            values.putString("filter_type", mBundle.getString("filter_type"));
            navigate("select", values);
        }
    }

    @Override
    public void onShow() {
        // Uses the adapter made in onCreateView. The for-each loop tracks the row index in i, and
        // break stops after the first selected row with children that is a parent or has id -1, so
        // one level is opened per show.
        ArrayList<FilterItemBean> list = mFilterItemBean.getSubList();
        if (list == null) {
            return;
        }
        FilterItemBean item;
        ArrayList<FilterItemBean> subItems;
        int i = -1;
        for (FilterItemBean filterItem : list) {
            item = filterItem;
            subItems = item.getSubList();
            i++;
            if (!item.isSelected() || subItems == null) {
                continue;
            }
            if (item.isParent() || "-1".equals(item.getId())) {
                mFilterListAdapter.setSelectPos(i);
                Bundle values = new Bundle();
                values.putAll(mBundle);
                values.putSerializable("FILTER_LIST_BEAN", item);
                values.putSerializable("filter_parent_bean", mParentFilterBean);
                // Joins the list name, this item's text and the row's text with plus signs, e.g.
                // L, T and C give L+T+C.
                values.putString("FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME", mFilterLogListName + "+" + mFilterItemBean.getText() + "+" + item.getText());
                values.putString("FILTER_FULL_PATH", logFullPath);
                values.putString("FILTER_LOG_TAB_KEY", logTabKey);
                navigate("forward", values);
                break;
            }
        }
    }
}
