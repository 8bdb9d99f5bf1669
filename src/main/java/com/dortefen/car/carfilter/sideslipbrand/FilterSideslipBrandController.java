/*
 * Builds the first-level brand list of a side-sliding filter panel and routes taps on it. The
 * passed FilterItemBean is flattened into a hot title row, hot rows of up to five brands each,
 * then the bean's sub-map entries; that list feeds the adapter and a pinyin letter index. Tapping
 * a parent brand pushes a FilterSideslipBrandSecController into the view switcher through
 * ControllerUtils and locks the drawer open, while tapping a leaf builds selection params and
 * reports them to the action listener. onCreateView must run before onShow and navigate, since
 * they use the list, adapter, loading view and controllerUtils it creates.
 */
package com.dortefen.car.carfilter.sideslipbrand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.view.HSlidableListView;
import com.dortefen.car.view.PinyinIndexView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName:FilterSideslipBrandController
 * @Description: 侧滑品牌筛选一级列表
 */
public class FilterSideslipBrandController extends SubViewController implements AdapterView.OnItemClickListener {

    /**
     * Last second-level controller pushed; null or destroyed means none is showing, which back and
     * right fling check before deciding whether to leave this list or only close the second level.
     */
    private FilterSideslipBrandSecController filterSideslipBrandSecController;
    /**
     * When true, onCreateView adds top padding and the flag is handed on to each second-level
     * controller.
     */
    private boolean isPaddTop;

    private RequestLoadingWeb mRequestLoading;
    private View content;

    /**
     * Brand filter item read from "FILTER_LIST_BEAN": its sub list feeds the hot area, its sub map
     * the main rows, and its id and filtercate shape the params of a leaf selection.
     */
    private FilterItemBean mFilterItemBean;

    private FilterSideslipBrandAdapter mAdapter;

    /**
     * Flattened rows shown by the adapter; null when no bean was passed, in which case onShow
     * returns early.
     */
    private ArrayList<FilterItemBean> mData;
    /**
     * Maps an index letter to the position of the first row in its run.
     */
    private HashMap<String, Integer> mAlphaIndexer;
    private PinyinIndexView mLetterListView;
    private HSlidableListView mListView;
    /**
     * Original params; every bundle sent forward starts as a copy of it so later controllers
     * receive the same keys.
     */
    private Bundle mBundle;

    private RelativeLayout rlRoot;
    //一级品牌热门区，最多显示数量
    private int HOTBRAND_MAX_SIZE = 15;
    //一级品牌热门区，分行
    private int HOTBRAND_LINE_SIZE = 5;

    /**
     * Optional; locked open while a second level is pushed and unlocked in onDestory.
     */
    private DrawerLayout drawerLayout;

    /**
     * Whole filter, searched for its "leixing" item when the unlimited brand is chosen.
     */
    private FilterBean filterBean;
    private String fullpath;

    /**
     * Pinyin given to the hot rows so the letter index groups them as one run.
     */
    private static final String HOT_SECTION = "热";

    /**
     * Wraps the view switcher layout and is created in onCreateView, so navigate("forward") needs
     * that to have run first.
     */
    private ControllerUtils controllerUtils;

    public ControllerUtils getControllerUtils() {
        return controllerUtils;
    }

    /**
     * Keeps the bundle whole and reads the brand item, the path passed to every action log, and
     * the whole filter bean.
     */
    public FilterSideslipBrandController(ViewController viewController, Bundle params) {
        super(viewController);
        this.mFilterItemBean = (FilterItemBean) params.getSerializable("FILTER_LIST_BEAN");
        this.fullpath = params.getString("FILTER_FULL_PATH");
        this.filterBean = (FilterBean) params.getSerializable("FILTER_ALL_BEAN");
        this.mBundle = params;
    }

    public void setPaddTop(boolean isPaddTop) {
        this.isPaddTop = isPaddTop;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.car_filter_sideslipbrand_layout, null);

        content = view.findViewById(R.id.content);
        mRequestLoading = new RequestLoadingWeb(view, null, null);
        // The loading state shown here stays until onShow switches it back to normal.
        mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
        // Built before the adapter and the letter index, both of which read mData.
        mData = transformBean(mFilterItemBean);

        mListView = (HSlidableListView) view.findViewById(R.id.listview);
        RelativeLayout viewSwitcher = (RelativeLayout) view.findViewById(R.id.viewswitcher);
        controllerUtils = new ControllerUtils(viewSwitcher);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_slide_brand_root);
        //调整高度
        if (isPaddTop) {
            rlRoot.setPadding(0, DisplayUtil.dip2px(view.getContext(), 25f), 0, 0);
        }
        ImageButton back = (ImageButton) view.findViewById(R.id.title_left_btn);
        // 埋点
        if (isBottomView()) {
            // pinpaishow is logged when this is the only controller on the stack, pinpaishow01
            // when it sits above another.
            ActionLogUtils.writeActionLog(getContext(), "carlist", "pinpaishow", fullpath);
        } else {
            ActionLogUtils.writeActionLog(getContext(), "carlist", "pinpaishow01", fullpath);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no second level showing, pop this controller and report "back" once the
                // stack is empty; otherwise close only the second level.
                if (filterSideslipBrandSecController == null || filterSideslipBrandSecController.isDestroyed()) {
                    getControllerStack().popController();
                    if (getControllerStack().getStackSize() == 0) {
                        getOnControllerActionListener().onControllerAction("back", null);
                    }
                } else if (controllerUtils != null) {
                    popSecController();
                }
            }
        });

        mListView.setOnFlingListener(new HSlidableListView.OnFlingListener() {
            @Override
            public void onRightFling() {
                // Unlike the back button, a right fling does not pop the stack itself but reports
                // "back" straight away.
                if (filterSideslipBrandSecController == null || filterSideslipBrandSecController.isDestroyed()) {
                    getOnControllerActionListener().onControllerAction("back", null);
                } else if (controllerUtils != null) {
                    popSecController();
                }
            }

            @Override
            public void onLeftFling() {
            }
        });

        mAdapter = new FilterSideslipBrandAdapter(getContext(), mData);
        mAdapter.setItemClickListener(new FilterSideslipBrandAdapter.IHotBrandItemClickListener() {
            @Override
            public void onItemClick(FilterItemBean filterItemBean) {
                // Hot brand cells are not list rows, so list selection is cleared; only parent
                // brands open a second level and leaf hot brands are ignored.
                if (filterItemBean.isParent()) {
                    mAdapter.setSelectPos(-1);
                    Bundle bundle = new Bundle();
                    bundle.putAll(mBundle);
                    bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                    navigate("forward", bundle);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls made during layout before
            // any touch do not close the second level.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll that is not idle closes the open second-level controller.
                if (this.scrollState != SCROLL_STATE_IDLE) {
                    controllerUtils.popController();
                }

            }
        });
        mAlphaIndexer = new HashMap<>();

        mLetterListView = (PinyinIndexView) view.findViewById(R.id.MyLetterListView01);
        ArrayList<String> mLetters = new ArrayList<String>();

        if (mData != null) {
            // A letter is recorded wherever a row's alpha differs from the previous row's, with "
            // " standing in before row 0; e.g. alphas H, H, A, A, B give H at 0, A at 2 and B at
            // 4.
            for (int i = 0; i < mData.size(); i++) {
                String currentStr = StringUtils.getAlpha(mData.get(i).getPinyin(), true);
                String previewStr = (i - 1) >= 0 ? StringUtils.getAlpha(mData.get(i - 1).getPinyin(), true) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = currentStr;
                    if (name.length() > 1) {
                        // Only the first character is kept as the index letter.
                        name = name.substring(0, 1);
                    }
                    mAlphaIndexer.put(name, i);
                    mLetters.add(name);
                }

            }

        }
        View overlayview = view.findViewById(R.id.overlay);
        final TextView overlayText = (TextView) overlayview.findViewById(R.id.text_view);
        final ImageView overlayImage = (ImageView) overlayview.findViewById(R.id.image_view);
        mLetterListView.setLetters(mLetters);
        mLetterListView.setOverlayViewListener(new PinyinIndexView.OverlayViewListener() {
            @Override
            public void onShowView(String pinyinLetter) {
                overlayview.setVisibility(View.VISIBLE);
                // The "$" entry shows the search icon instead of a letter.
                if ("$".equals(pinyinLetter)) {
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayText.setVisibility(View.GONE);
                    overlayImage.setImageResource(R.drawable.display_search);
                } else {
                    overlayImage.setVisibility(View.GONE);
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(pinyinLetter);
                }
            }

            @Override
            public void onHideView() {
                overlayview.setVisibility(View.GONE);
            }
        });
        mLetterListView.setOnItemSelectedListener(new PinyinIndexView.OnItemSelectedListener() {

            @Override
            public void onSelected(int index, String letter) {
                // 该字母首次出现的位置
                if (mAlphaIndexer != null && mAlphaIndexer.get(letter) != null) {
                    // Letters with no indexed row are ignored.
                    int position = mAlphaIndexer.get(letter);
                    mListView.setSelection(position);
                }
            }

            @Override
            public void onTouchDown() {

            }
        });
        return view;
    }

    @Override
    public void onShow() {
        mRequestLoading.statuesToNormal();
        content.setVisibility(View.VISIBLE);
        if (mData == null) {
            return;
        }
        // With "itemIdKey" set, the matching row (row 0 if none matches) is scrolled to and passed
        // to onItemClick as if tapped, which may open a second level or report a selection.
        String itemId = mBundle.getString("itemIdKey");
        if (!TextUtils.isEmpty(itemId)) {
            int size = mData.size();
            int selectedPos = 0;
            for (int i = 0; i < size; i++) {
                FilterItemBean itemBean = mData.get(i);
                if (itemId.equals(itemBean.getId())) {
                    selectedPos = i;
                    break;
                }
            }
            mListView.setSelection(selectedPos);
            onItemClick(null, null, selectedPos, -1);
        } else {
            // Starts at -1 and is incremented before any skip, so it always equals the index of
            // the current item.
            int selectedPos = -1;
            for (FilterItemBean item : mData) {
                selectedPos++;
                if (!item.isSelected())
                    continue;
                mAdapter.setSelectPos(selectedPos);
                if (!"-1".equals(item.getId())) {
                    // The unlimited row, id "-1", is marked but not scrolled to.
                    mListView.setSelection(selectedPos);
                }
                // Selected rows without a sub list are skipped; the first selected row with one
                // opens its second level and ends the loop.
                if (item.getSubList() == null)
                    continue;
                Bundle bundle = new Bundle();
                bundle.putAll(mBundle);
                bundle.putSerializable("FILTER_LIST_BEAN", item);
                navigate("forward", bundle);
                break;
            }
        }
    }

    /**
     * Example: 12 hot brands give 12/5 = 2 plus 1 for the remainder, so 3 rows of 5, 5 and 2; 20
     * are capped at 15, giving 3 rows of 5. A null or empty sub list adds no title and no hot
     * rows.
     */
    private ArrayList<FilterItemBean> transformBean(FilterItemBean bean) {
        if (bean == null) {
            return null;
        }
        ArrayList<FilterItemBean> hotBrand = bean.getSubList();
        ArrayList<FilterItemBean> resultList = new ArrayList<>();

        int mHotSize = hotBrand == null ? 0 : hotBrand.size();
        if (mHotSize > HOTBRAND_MAX_SIZE) {
            mHotSize = HOTBRAND_MAX_SIZE;
        }
        //计算热门区显示行数
        int showLine = mHotSize / HOTBRAND_LINE_SIZE
                + (mHotSize % HOTBRAND_LINE_SIZE == 0 ? 0 : 1);
        for (int i = 0; i < mHotSize && i < showLine; i++) {
            //第0行添加一条标题
            if (i == 0) {
                FilterItemBean item = new FilterItemBean();
                item.setType("hottitle");
                item.setText(bean.getHotTitle());
                item.setPinyin(HOT_SECTION);
                // Added only on the first pass, so the title exists only when there is at least
                // one hot brand.
                resultList.add(0, item);
            }
            FilterItemBean hot = new FilterItemBean();
            int subStart = i * HOTBRAND_LINE_SIZE;
            int subEnd = HOTBRAND_LINE_SIZE + i * HOTBRAND_LINE_SIZE;
            if (subEnd > mHotSize) {
                subEnd = mHotSize;
            }
            // Copied into a new ArrayList so the row holds its own list rather than a view of
            // hotBrand.
            hot.setSubList(new ArrayList<>(hotBrand.subList(subStart, subEnd)));
            hot.setType("hotitem");
            hot.setPinyin(HOT_SECTION);
            resultList.add(hot);
        }
        if (bean.getSubMap() != null) {
            resultList.addAll(bean.getSubMap());
        }
        return resultList;
    }

    private boolean isBottomView(){
        // True when fewer than two controllers are stacked; chooses the log event names and
        // whether a selection is reported as "select" or "select_to_previous".
        return getControllerStack().getStackSize()<2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Also called from onShow with null parent and view, so only position is used.
        FilterItemBean item = mData.get(position);
        if ("hottitle".equals(item.getType()) || "hotitem".equals(item.getType())) {
            //热门区数据点击时候，重置适配器选中态
            mAdapter.setSelectPos(-1);
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<String,String> filterCascadeParms = (HashMap<String,String>)mBundle.getSerializable("FILTER_CASCADE_PARMS");
        // The "key" entry of the cascade params, when present, is removed before navigating either
        // way.
        if (null != filterCascadeParms) filterCascadeParms.remove("key");
        if (item.isParent()) {
            Bundle bundle = new Bundle();
            mAdapter.setSelectPos(position);
            bundle.putAll(mBundle);
            bundle.putSerializable("FILTER_LIST_BEAN", item);
            navigate("forward", bundle);
        } else {
            Bundle bundle = new Bundle();
            HashMap<String, String> params = new HashMap<>();
            // With no filtercate on either the brand item or the row, the params map the brand
            // item's id to the row's value, or "" when it has none.
            if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty(item.getFiltercate())) {
                params.put(mFilterItemBean.getId(), TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
            } else {
                // Id "-1" is the unlimited row: pk and pv are cleared, cmcspid comes from the
                // "leixing" filter item and filtercate from the brand item.
                if ("-1".equals(item.getId())) {
                    // 不限：清空pk和pv，cmcspid取类型筛选项的id
                    params.put("pk", "");
                    params.put("pv", "");
                    params.put("cmcspid", getLeixingCmspid(filterBean));
                    params.put("filtercate", mFilterItemBean.getFiltercate());
                    // 埋点
                    if (isBottomView()) {
                        CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "pinpaiclick", fullpath,"", "", null, "buxian", "buxian");
                    } else {
                        CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "pinpaiclick01", fullpath,"", "", null, "buxian", "buxian");
                    }
                } else {
                    // A specific brand sends its own filtercate, and cmcspid only when non-empty.
                    params.put("filtercate", item.getFiltercate());
                    if(!TextUtils.isEmpty(item.getCmcspid())){
                        params.put("cmcspid", item.getCmcspid());
                    }
                }
            }
            // The unlimited row reports an empty selection text.
            bundle.putString("FILTER_SELECT_TEXT", "-1".equals(item.getId()) ? "" : item.getText());
            bundle.putSerializable("FILTER_SELECT_PARMS", params);
            // The bottom controller reports "select"; deeper ones report "select_to_previous",
            // which navigate follows with popTillControllerAndView.
            if (isBottomView() ) {
                navigate("select", bundle);
            } else {
                navigate("select_to_previous", bundle);
            }
        }
    }

    /**
     * Returns the id of the first "leixing" item in the filter, or "" when the bean, its item list
     * or a match is missing.
     */
    private String getLeixingCmspid(FilterBean fullFilterBean) {
        if (fullFilterBean == null) {
            return "";
        }
        ArrayList<FilterItemBean> filterItemBeans = fullFilterBean.getFilterIiems();
        if (filterItemBeans == null) {
            return "";
        }
        for (FilterItemBean bean2 : filterItemBeans) {
            if ("leixing".equals(bean2.getType())) {
                return bean2.getId();
            }
        }
        return "";
    }

    @Override
    public void navigate(String action, Bundle params) {
        if ("forward".equals(action)) {
            // When refreshNextController returns true the existing second level is reused with the
            // new params and nothing is pushed.
            if (controllerUtils.refreshNextController(params))
                return;
            // A new second level gets a pop listener so it can ask this controller to close it.
            filterSideslipBrandSecController = new FilterSideslipBrandSecController(mViewController, params, isPaddTop);
            filterSideslipBrandSecController.setmPopControllerListener(new FilterSideslipBrandSecController.PopControllerListener() {
                @Override
                public void popController() {
                    if (controllerUtils != null) {
                        popSecController();
                    }
                }
            });
            controllerUtils.pushController(filterSideslipBrandSecController);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }
        } else if ("select".equals(action)) {
            getOnControllerActionListener().onControllerAction("select", params);

        } else if ("select_to_previous".equals(action)) {
            getOnControllerActionListener().onControllerAction(action, params);
            getControllerStack().popTillControllerAndView();
        }
    }

    private void popSecController() {
        // Closes the second-level controller through the view switcher without touching the
        // controller stack.
        controllerUtils.popController();
        getControllerStack().getStackSize();
    }

    @Override
    public boolean backToUpViewByReturnKey() {
        return true;
    }
    /**
     * Undoes the open lock set in navigate.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
