/*
 * Drives one level of a cascading car filter panel: it lists a filter item's children, either as a
 * pinyin-indexed list with an optional paged logo header and a letter bar, or as a plain list, and
 * turns a tap into either a deeper level or a final selection. The data comes from the
 * construction bundle, from the parent FilterBean, or from a network fetch. onCreateView calls
 * handleData, which calls setViews; refresh and the retry listener rebuild the views after
 * removing the header. Taps pass through onItemClick into navigate, which pushes or refreshes a
 * FilterListHCCascadeController on "forward" or reports "select" to the action listener, in some
 * cases only after a single-filter request decides which. The RequestLoadingWeb is switched
 * between loading, normal and error states on each of these paths.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityLetterListView;
import com.dortefen.car.R;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.carfilter.FilterRangeController;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.Constants;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.adapter.FilterLogoGridAdapter;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.SiftListView;
import com.dortefen.views.SiftSlidingPanelLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilterIndexIconHCController extends SubViewController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static String TAG = FilterIndexIconHCController.class.getSimpleName();

    /**
     * Root inflated in onCreateView; the loading view and the width passed to the list adapter
     * both hang off it.
     */
    private View mView;

    /**
     * Logo header holding the icon ViewPager. It is kept so refresh and retry can remove it before
     * handleData adds it again.
     */
    private View mLogoView;

    private SiftListView mSiftListView;

    private SiftSlidingPanelLayout sift;

    /**
     * Adapter for the sub-map list. setViews always creates it, so onItemClick and onShow may call
     * setSelectPos on it on either branch.
     */
    private FilterIndexIconHCListAdapter mFilterListAdapter;

    /**
     * Bundle last received from init or refresh. Later reads of filter_type, FILTER_SELECT_PARMS
     * and filter_parent_bean come from here, and forward bundles copy it with putAll.
     */
    private Bundle mBundle;

    /**
     * Item whose children this level shows. handleData, refresh and a successful fetch replace it.
     */
    private FilterItemBean mFilterItemBean;

    private String mFilterLogListName;

    private String logFullPath;

    private String logTabKey;

    private boolean logIdSort;

    /**
     * Request parameters for the cascade fetch. handleData and the GCC select path write a JSON
     * "filterParams" entry into this same map.
     */
    private HashMap<String, String> mParms;

    private CityLetterListView mLetterView;

    /**
     * Maps a pinyin initial to the sub-map index of the first item with that initial. The letter
     * bar listener uses it to jump the list.
     */
    private HashMap<String, Integer> mAlphaIndexer;

    private String mSource;

    /**
     * Page currently shown in the logo ViewPager. onItemClick uses it to turn a tap inside a page
     * into an index in the whole sub list.
     */
    private int mPageViewIndex;

    private String mFilterTaskUrl, mFilterListName, fullpath;

    /**
     * Each subscription blocks a second request of its kind while the first is still subscribed.
     */
    private Subscription mSubscription, mSingleSubscription;

    private FilterListHCCascadeController cascadeController;

    private RequestLoadingWeb mRequestLoading;

    private Constants.FilterConstants.SOURCE_TYPE mType;

    /**
     * Leaf or icon item tapped last. requsetSingleDate sends it as FILTER_LIST_BEAN when the
     * single request asks to go one level deeper.
     */
    private FilterItemBean mCurrentClickFilterBean;

    /**
     * Index of the filter button that opened this panel. It is copied into every bundle sent
     * onward.
     */
    private int onClickBtnPos;

    public FilterIndexIconHCController(ViewController viewController, Bundle bundle) {
        super(viewController);
        init(bundle);
    }


    /**
     * Only reads the bundle into fields; the views do not exist yet, so the data handling waits
     * for onCreateView.
     */
    private void init(Bundle bundle) {
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
        mFilterLogListName = bundle.getString("FILTER_LOG_LISTNAME");
        logFullPath = bundle.getString("FILTER_FULL_PATH");
        logTabKey = bundle.getString("FILTER_LOG_TAB_KEY");
        logIdSort = bundle.getBoolean("FILTER_LOG_SORT");

        mSource = bundle.getString("nsource_flag");
        mBundle = bundle;
        onClickBtnPos = bundle.getInt("FILTER_BTN_POS");
        mType = (Constants.FilterConstants.SOURCE_TYPE) bundle.getSerializable("FILTER_SOURCE_TYPE");
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is built with a null parent, so the layout params of its root are not taken
        // from any container.
        mView = inflater.inflate(R.layout.car_tradeline_filter_listview, null);
        mSiftListView = (SiftListView) mView.findViewById(R.id.filter_list);
        mLetterView = (CityLetterListView) mView.findViewById(R.id.letterListView);
        sift = (SiftSlidingPanelLayout) mView.findViewById(R.id.sift);

        // mAgainListener becomes the retry action of the loading view. The view starts transparent
        // and in the loading state until handleData picks data or a fetch result arrives.
        mRequestLoading = new RequestLoadingWeb(mView, mAgainListener, (View.OnClickListener) null);
        mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_transparent));
        mRequestLoading.statuesToInLoading();
        // Must run after mRequestLoading is created, because every path in handleData switches its
        // state.
        handleData();
        return mView;
    }

    private void handleData() {
        mFilterTaskUrl = mBundle.getString("FILTER_CASCADE_URL");
        mFilterListName = mBundle.getString("FILTER_CASCADE_LISTNAME");
        mParms = (HashMap<String, String>) mBundle.getSerializable("FILTER_CASCADE_PARMS");
        // The request map gets this copy of the selections with empty and "-1" values dropped. For
        // example {a:"1", b:"-1", c:""} is sent as {"a":"1"}. Removing through the iterator avoids
        // a ConcurrentModificationException.
        @SuppressWarnings("unchecked")
        HashMap<String, String> selectParams = (HashMap<String, String>) mBundle.getSerializable("FILTER_SELECT_PARMS");
        if (selectParams != null) {
            Iterator<Map.Entry<String, String>> iter = selectParams.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (TextUtils.isEmpty(entry.getValue()) || "-1".equals(entry.getValue())) {
                    iter.remove();
                }
            }
            mParms.put("filterParams", JsonUtils.hashMapToJson(selectParams));
        }
        fullpath = mBundle.getString("FILTER_FULL_PATH");

        // GKH_INDEXICON shows the bundle's item as given. Other types use the parent FilterBean's
        // second-level item when the bundle item already carries a sub list, and fetch over the
        // network otherwise.
        if (mType == Constants.FilterConstants.SOURCE_TYPE.GKH_INDEXICON) {
            mRequestLoading.statuesToNormal();
            setViews();
        } else {
            if (mFilterItemBean.getSubList() != null) {
                mFilterItemBean = ((FilterBean) mBundle.getSerializable("filter_parent_bean")).getTwoFilterItemBean();
                mRequestLoading.statuesToNormal();
                setViews();
            } else {
                requsetDate(mFilterTaskUrl, mFilterListName, mParms);
            }
        }
    }

    /**
     * Builds the list for mFilterItemBean. With a sub map, this is the logo pager header, the
     * pinyin index, the letter bar and FilterIndexIconHCListAdapter. Without one, it is a
     * FilterHCListAdapter over the sub list, whose leaf taps go straight to navigate("select").
     */
    @SuppressWarnings("deprecation")
    private void setViews() {
        mSiftListView.setInterceptTouchEvent();
        mSiftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging this list, a third controller on the stack is
                // popped and the sliding panel is moved by the first back offset from
                // moveDistance. For GCC filters, a second controller is popped too.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (getControllerStack().getStackSize() == 3) {
                        onBack();
                        sift.translateScrollTo(moveDistance(true)[0]);
                    }

                    if (FilterManager.isGCC(mBundle.getString("filter_type")) && getControllerStack().getStackSize() == 2) {
                        onBack();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mLogoView = LayoutInflater.from(getContext()).inflate(R.layout.car_sift_logo_layout, null);
        TextView tv = (TextView) mLogoView.findViewById(R.id.wb_sift_logo);

        tv.setBackgroundColor(getContext().getResources().getColor(R.color.car_color_F6F6F6));
        // The header title falls back to an empty string when the item has no hot title.
        tv.setText(!TextUtils.isEmpty(mFilterItemBean.getHotTitle()) ? mFilterItemBean.getHotTitle() : "");

        final View oneViewPagerTip = mLogoView.findViewById(R.id.sift_logo_viewPager_one_tip);
        final View twoViewPagerTip = mLogoView.findViewById(R.id.sift_logo_viewPager_two_tip);
        final View tipLayout = mLogoView.findViewById(R.id.sift_logo_viewPager_tip_layout);
        ViewPager viewPager = (ViewPager) mLogoView.findViewById(R.id.sift_logo_viewPager);

        // The pager is filled only when the item has both a sub map and a sub list. Otherwise the
        // logo header is hidden, and without a sub map the letter bar is hidden too.
        if (mFilterItemBean.isHasSubMap()) {
            if (mFilterItemBean != null && mFilterItemBean.getSubList() != null) {
                FilterCarLogoPagerAdapter filterCarLogoPagerAdapter = new FilterCarLogoPagerAdapter(getContext(), mFilterItemBean.getSubList(), mFilterItemBean.getFilterType());
                filterCarLogoPagerAdapter.setItemClickListener(this);
                viewPager.setAdapter(filterCarLogoPagerAdapter);
            } else {
                tipLayout.setVisibility(View.GONE);
                mLogoView.setVisibility(View.GONE);

            }
        } else {
            tipLayout.setVisibility(View.GONE);
            mLogoView.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
        }

        // Moves the selected marker between the two page dots. Any position above 1 only updates
        // mPageViewIndex.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageViewIndex = position;
                if (position == 0) {
                    oneViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_select);
                    twoViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_normal);
                } else if (position == 1) {
                    oneViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_normal);
                    twoViewPagerTip.setBackgroundResource(R.drawable.sift_logo_viewpager_tip_select);
                }
                LOGGER.d(TAG, "onPageSelected ,position:" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (mFilterItemBean.isHasSubMap()) {
            if (mFilterItemBean != null && mFilterItemBean.getSubList() != null) {

                int size = mFilterItemBean.getSubList().size();
                int viewpagerH;
                // size / 17 is above zero only for 17 or more icons. Those get a fixed height of
                // four rows plus the page dots. Fewer icons get one row per four icons with no
                // dots: 10 icons give (9 / 4 + 1) = 3 rows.
                if (size / 17 > 0) {
                    // 数量达到17个时可滚动
                    viewpagerH = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.wb_sift_list_item_height) * 4;
                } else {
                    // 不显示滚动
                    tipLayout.setVisibility(View.GONE);
                    viewpagerH = ((size - 1) / 4 + 1) * getContext().getResources()
                            .getDimensionPixelSize(R.dimen.wb_sift_list_item_height);
                }

                viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        viewpagerH));
                // The header is added before setAdapter, which older ListView versions require.
                // Its single slot is also why the letter listener adds 1 to positions when a sub
                // list exists.
                mSiftListView.addHeaderView(mLogoView);
            }
        }

        mFilterListAdapter = new FilterIndexIconHCListAdapter(getContext(), mFilterItemBean.getSubMap(), 0);
        mFilterListAdapter.setViewWidth(mView.getWidth());

        mAlphaIndexer = new HashMap<String, Integer>();
        if (mFilterItemBean.isHasSubMap()) {
            if (mFilterItemBean != null && mFilterItemBean.getSubMap() != null) {
                final int size = mFilterItemBean.getSubMap().size();
                // Starts at index 1, so each entry records where a new initial begins after the
                // item before it. For example, initials A, A, B, C store B→2 and C→3, and nothing
                // is stored for the first item.
                for (int i = 1; i < size; i++) {
                    String currentStr = StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i).getPinyin());
                    String previewStr = (i - 1) >= 0 ? StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i - 1).getPinyin()) : " ";
                    if (!previewStr.equals(currentStr)) {
                        String name = StringUtils.getAlpha(mFilterItemBean.getSubMap().get(i).getPinyin());
                        mAlphaIndexer.put(name, i);
                    }
                }
            }

            mLetterView.setVisibility(View.VISIBLE);
            // The letter bar background stays fully transparent until a letter is touched, when
            // the listener raises it to 70.
            mLetterView.getBackground().setAlpha(0);
            mLetterView.setOnTouchingLetterChangedListener(new LetterListViewListener());
            mLetterView.setOnTouchingLetterFinish(new LetterListFinishListener());

            mSiftListView.setAdapter(mFilterListAdapter);
            mSiftListView.setOnItemClickListener(this);

            // The letter bar lists the initials in sorted order, and "#" is always added last.
            String[] sections = new String[mAlphaIndexer.keySet().size() + 1];
            int index = 0;
            for (Iterator<String> it = mAlphaIndexer.keySet().iterator(); it.hasNext(); ) {
                sections[index] = it.next();
                index++;
            }
            Arrays.sort(sections, 0, index);
            sections[mAlphaIndexer.keySet().size()] = "#";
            mLetterView.setLetters(sections);

            // Items that are parents get the first-level background behind the list.
            if (filterHasChild()) {
                mView.findViewById(R.id.filter_layout).setBackgroundResource(R.drawable.wb_sift_list_first_bg);
            }
            if (mFilterItemBean != null && mFilterItemBean.getSubMap() != null) {
                // Every selected item updates the adapter and scrolls the list, so the last
                // selected index wins.
                for (int i = 0; i < mFilterItemBean.getSubMap().size(); i++) {
                    if (mFilterItemBean.getSubMap().get(i).isSelected()) {
                        mFilterListAdapter.setSelectPos(i);
                        mSiftListView.setSelection(i);
                    }
                }
            }
        } else {
            // Plain-list branch: no letter index or header. The FILTER_FULL_PATH value is given to
            // the adapter.
            FilterHCListAdapter filterHCListAdapter = new FilterHCListAdapter(getContext(), mFilterItemBean.getSubList(), 1, logFullPath);
            filterHCListAdapter.setParentFilterItemBeans(mFilterItemBean);
            filterHCListAdapter.setFilterSelectListener(new FilterHCListAdapter.FilterSelectListener() {
                @Override
                public void click(Bundle bundle) {
                    navigate("select", bundle);
                }
            });
            mSiftListView.setAdapter(filterHCListAdapter);
            mSiftListView.setOnItemClickListener(this);
            if (mFilterItemBean.getSubList() != null) {
                // Marks selected items in the plain adapter; the list is not scrolled on this
                // branch, and the last selected index wins.
                for (int i = 0; i < mFilterItemBean.getSubList().size(); i++) {
                    if (mFilterItemBean.getSubList().get(i).isSelected()) {
                        filterHCListAdapter.setSelectPos(i);
                    }
                }
            }
        }
        // Puts the loading view back to normal once either branch has built its adapter.
        mRequestLoading.statuesToNormal();
    }

    /**
     * True when at least one sub-map item is a parent node. A null or empty sub map gives false.
     */
    private boolean filterHasChild() {
        ArrayList<FilterItemBean> parentFilterItemBeans = mFilterItemBean.getSubMap();
        if (parentFilterItemBeans == null || parentFilterItemBeans.size() == 0) {
            return false;
        }

        boolean res = false;
        for (FilterItemBean filterItemBean : parentFilterItemBeans) {
            if (filterItemBean.isParent()) {
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean onControllerAction(String action, Bundle params) {
        return super.onControllerAction(action, params);
    }

    @Override
    public void navigate(String action, Bundle bundle) {
        // "forward" creates and pushes a cascade controller when none follows this one, marking
        // the bundle as coming from the icon level. If one already follows, that controller is
        // refreshed with the new bundle instead.
        if ("forward".equals(action)) {
            if (!getControllerStack().hasNextController(this)) {
                mFilterListAdapter.showArrow();
                bundle.putBoolean("IS_FROM_ICON_CONTROLLER", true);
                bundle.putBoolean("HIDE_MORE_BTN", true);
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                cascadeController = new FilterListHCCascadeController(mViewController, bundle);
                getControllerStack().pushController(cascadeController, false, false);
            } else {
                mRequestLoading.statuesToNormal();
                getControllerStack().refreshNextController(bundle, this);
            }
        } else if ("select".equals(action)) {
            HashMap<String, String> selectParams = (HashMap<String, String>) mBundle.getSerializable("FILTER_SELECT_PARMS");
            // For the guachekc category the bundle is flagged filter_isguache. When the current
            // selection has cmcspid 12176, that value is written into the outgoing parameters.
            if (selectParams != null && selectParams.containsKey("filtercate") && "guachekc".equals(selectParams.get("filtercate"))) {//过滤条件为挂车卖车
                bundle.putBoolean("filter_isguache", true);
                if (selectParams.containsKey("cmcspid") && "12176".equals(selectParams.get("cmcspid"))) {//挂车卖车直接传递12176的参数
                    HashMap<String, String> params = (HashMap<String, String>) bundle.getSerializable("FILTER_SELECT_PARMS");
                    params.put("cmcspid", "12176");
                    bundle.putSerializable("FILTER_SELECT_PARMS", params);
                }
            }

            // putString on the same key replaces this enum, so the listener receives the string
            // filter type.
            bundle.putSerializable("filter_type", mType);
            String type = mBundle.getString("filter_type");
            bundle.putString("filter_type", type);
            //请求单条
            if (FilterManager.isGCC(type)) {
                HashMap<String, String> params = (HashMap<String, String>) bundle.getSerializable("FILTER_SELECT_PARMS");
                mParms.put("filterParams", JsonUtils.hashMapToJson(params));
                if (params.containsKey("filtercate") && "cheliangmaimai".equals(params.get("filtercate"))) {
                    mRequestLoading.statuesToNormal();
                    getOnControllerActionListener().onControllerAction("select", bundle);
                } else {
                    requsetSingleDate(mFilterTaskUrl, mFilterListName, mParms, bundle);
                }
            } else {
                mRequestLoading.statuesToNormal();
                getOnControllerActionListener().onControllerAction("select", bundle);
            }
        }
    }

    /**
     * Same reads as init, after which the view state is rebuilt. The old logo header is removed
     * first so handleData does not add a second one.
     */
    @Override
    public void refresh(Bundle bundle) {
        super.refresh(bundle);
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
        mFilterLogListName = bundle.getString("FILTER_LOG_LISTNAME");
        logFullPath = bundle.getString("FILTER_FULL_PATH");
        logTabKey = bundle.getString("FILTER_LOG_TAB_KEY");
        logIdSort = bundle.getBoolean("FILTER_LOG_SORT");

        mSource = bundle.getString("nsource_flag");
        mBundle = bundle;
        onClickBtnPos = bundle.getInt("FILTER_BTN_POS");
        mType = (Constants.FilterConstants.SOURCE_TYPE) bundle.getSerializable("FILTER_SOURCE_TYPE");
        if (mSiftListView != null && mLogoView != null) {
            mSiftListView.removeHeaderView(mLogoView);
        }
        handleData();
    }

    @Override
    public boolean onBack() {
        return getOnControllerActionListener().onControllerAction("back", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        LOGGER.d("TAG", "onItemClick:" + position);

        if (mFilterItemBean == null) {
            return;
        }
        // Shown at once; each early return and each branch sets it back to normal, or leaves that
        // to navigate.
        mRequestLoading.statuesToInLoading();
        if (mFilterItemBean.isHasSubMap()) {
            FilterItemBean filterItemBean = null;
            int tempPosition = position;
            if (v.getTag(FilterLogoGridAdapter.ICON_GRIDAD_APTER_TAG) != null) {
                // 图标分页，每页16个
                position = mPageViewIndex * 16 + position;
                filterItemBean = mFilterItemBean.getSubList().get(position);
                mCurrentClickFilterBean = filterItemBean;
            } else {
                if (TextUtils.isEmpty(mFilterItemBean.getListIcon())) {
                    // Without a list icon the logo header sits at the top of the list, so header
                    // views are subtracted to reach the sub-map index.
                    position = position - mSiftListView.getHeaderViewsCount();
                } else {
                    mFilterListAdapter.setSelectPos(position);
                }
                filterItemBean = mFilterItemBean.getSubMap().get(position);
            }

            if (filterItemBean == null) {
                mRequestLoading.statuesToNormal();
                return;
            }

            Bundle bundle = new Bundle();

            // "-1000" marks a range item. A clone with the parent's id is given to the range
            // controller, so the tapped bean itself keeps its own id.
            if ("-1000".equals(filterItemBean.getId())) {
                FilterItemBean clonebean = filterItemBean.clone();
                clonebean.setId(mFilterItemBean.getId());
                FilterRangeController controller = new FilterRangeController(getContext(), mViewController, clonebean, onClickBtnPos);
                mRequestLoading.statuesToNormal();
                getControllerStack().pushController(controller, true, true);
                return;
            }

            // Joined with "+" from the log list name, the parent text and the tapped text, and
            // sent as FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME.
            String listName = mFilterLogListName + "+" + mFilterItemBean.getText() + "+" + filterItemBean.getText();
            if (filterItemBean.isParent()) {// 不是叶子节点 isParent
                mRequestLoading.statuesToNormal();
                // Selection uses the position before the header adjustment, while the leaf path
                // below uses the adjusted one.
                mFilterListAdapter.setSelectPos(tempPosition);

                bundle.putAll(mBundle);
                bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
                bundle.putBoolean("FILTER_HC_REMOVE_PARAMS", mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                bundle.putString("FILTER_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME", listName);
                navigate("forward", bundle);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                // When neither parent nor child has a category, the parameter is keyed by the
                // parent id and holds the child value, or "" if it has none. "-1" clears both
                // filtercate and cmcspid.
                if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty(filterItemBean.getFiltercate())) {
                    params.put(mFilterItemBean.getId(), TextUtils.isEmpty(filterItemBean.getValue()) ? "" : filterItemBean.getValue());
                } else {
                    if ("-1".equals(filterItemBean.getId())) {
                        params.put("filtercate", "");
                        params.put("cmcspid", "");
                    } else {
                        // For GCC filters, id "0" sends the cheliangmaimai category in place of
                        // the item's own.
                        if (FilterManager.isGCC(mBundle.getString("filter_type")) && "0".equals(filterItemBean.getId())) {
                            params.put("filtercate", "cheliangmaimai");
                        } else {
                            params.put("filtercate", filterItemBean.getFiltercate());
                        }
                        if (!TextUtils.isEmpty(filterItemBean.getCmcspid())) {
                            params.put("cmcspid", filterItemBean.getCmcspid());
                        }
                        // For HC filters, id "0" copies pk, pv and cmcspid from each first-level
                        // item whose category matches the tapped one, so the last match in that
                        // list wins.
                        if ("0".equals(filterItemBean.getId()) && FilterManager.isHC(mBundle.getString("filter_type"))) {
                            FilterBean filterBean = (FilterBean) mBundle.getSerializable("filter_parent_bean");
                            if (filterBean.getOneFilterItemBean() != null && filterBean.getOneFilterItemBean().getSubList() != null) {
                                for (FilterItemBean item : filterBean.getOneFilterItemBean().getSubList()) {
                                    if (filterItemBean.getFiltercate() != null && filterItemBean.getFiltercate().equals(item.getFiltercate())) {
                                        params.put("pk", item.getId());
                                        params.put("pv", item.getValue());
                                        params.put("cmcspid", item.getCmcspid());
                                    }
                                }
                            }
                        }
                    }
                }
                // A "-1" item is sent with empty display text.
                String showtext = "-1".equals(filterItemBean.getId()) ? "" : filterItemBean.getText();
                mCurrentClickFilterBean = filterItemBean;
                mFilterListAdapter.setSelectPos(position);
                mFilterListAdapter.notifyDataSetChanged();
                bundle.putBoolean("FILTER_HC_REMOVE_PARAMS", mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
                bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
                bundle.putString("FILTER_SELECT_TEXT", showtext);
                bundle.putSerializable("FILTER_SELECT_PARMS", params);
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                navigate("select", bundle);
            }
        } else {
            // Plain-list branch: positions index the sub list directly, with no header or page
            // offset.
            if (mFilterItemBean == null) {
                return;
            }
            FilterItemBean filterItemBean = mFilterItemBean.getSubList().get(position);
            if (filterItemBean == null) {
                mRequestLoading.statuesToNormal();
                return;
            }

            Bundle bundle = new Bundle();
            if ("-1000".equals(filterItemBean.getId())) {
                FilterItemBean clonebean = filterItemBean.clone();
                clonebean.setId(mFilterItemBean.getId());
                FilterRangeController controller = new FilterRangeController(getContext(), mViewController, clonebean, onClickBtnPos);
                mRequestLoading.statuesToNormal();
                getControllerStack().pushController(controller, true, true);
                return;
            }

            if (filterItemBean.isParent()) {// 不是叶子节点 isParent
                mRequestLoading.statuesToNormal();
                mFilterListAdapter.setSelectPos(position);

                bundle.putAll(mBundle);
                bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
                bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                // Unlike the sub-map path, the log path and tab key from this level are carried
                // into the next controller.
                bundle.putString("FILTER_FULL_PATH", logFullPath);
                bundle.putString("FILTER_LOG_TAB_KEY", logTabKey);
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                bundle.putBoolean("FILTER_HC_REMOVE_PARAMS", mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
                navigate("forward", bundle);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                if (TextUtils.isEmpty(mFilterItemBean.getFiltercate()) && TextUtils.isEmpty(filterItemBean.getFiltercate())) {
                    params.put(mFilterItemBean.getId(), TextUtils.isEmpty(filterItemBean.getValue()) ? "" : filterItemBean.getValue());
                } else {
                    if ("-1".equals(filterItemBean.getId())) {
                        params.put("filtercate", "");
                        params.put("cmcspid", "");
                    } else {
                        params.put("filtercate", filterItemBean.getFiltercate());
                        if (!TextUtils.isEmpty(filterItemBean.getCmcspid())) {
                            params.put("cmcspid", filterItemBean.getCmcspid());
                        }
                    }
                }
                String showtext = "-1".equals(filterItemBean.getId()) ? "" : filterItemBean.getText();
                String action = "";
                // A leaf with an action sends only that action; its parameters are cleared.
                if (!TextUtils.isEmpty(filterItemBean.getAction())) {
                    action = filterItemBean.getAction();
                    params.clear();
                }
                bundle.putString("FILTER_SELECT_ACTION", action);

                bundle.putBoolean("FILTER_LOG_SORT", logIdSort);

                // With sort logging on, the sort choice is logged, using writeActionLogNC when
                // there is no full path and marking search sources with "search". The bundle then
                // asks for the order to be saved, and no FILTER_SELECT_TEXT is sent. Otherwise the
                // button index and display text are sent.
                if (logIdSort) {
                    String sortLogStr = filterItemBean.getText();
                    String isAssC = "";
                    if (ListBusinessUtils.isSou(mSource)) {
                        isAssC = "search";
                    }
                    if (TextUtils.isEmpty(logFullPath)) {
                        String logKey = TextUtils.isEmpty(logTabKey) ? "" : logTabKey;
                        ActionLogUtils.writeActionLogNC(getContext(), "list", "sequence", sortLogStr, logKey, isAssC);
                    } else {
                        String logKey = TextUtils.isEmpty(logTabKey) ? "" : logTabKey;
                        ActionLogUtils.writeActionLog(getContext(), "list", "sequence", logFullPath, logFullPath, sortLogStr, logKey, isAssC);
                    }
                    bundle.putSerializable("FILTER_LOG_SAVE_ORDER", true);
                } else {
                    bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
                    bundle.putString("FILTER_SELECT_TEXT", showtext);
                }
                bundle.putBoolean("FILTER_HC_REMOVE_PARAMS", mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
                bundle.putSerializable("FILTER_SELECT_PARMS", params);
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                navigate("select", bundle);
            }
        }
    }

    @Override
    public void onShow() {

        // For GCC filters with a selected second-level item (any id other than "0"), the
        // second-level bean's sub map is copied into its sub list and stored in mBundle. A cascade
        // controller is then pushed directly, and the remaining steps are skipped.
        if (FilterManager.isGCC(mBundle.getString("filter_type"))) {//挂车查询，直接完成二级list的跳转
            FilterBean filterBean = (FilterBean) mBundle.getSerializable("filter_parent_bean");
            boolean hasSelect2 = false;
            for (FilterItemBean bean : mFilterItemBean.getSubMap() != null ? mFilterItemBean.getSubMap() : new ArrayList<FilterItemBean>()) {
                if (bean.isSelected() && !"0".equals(bean.getId())) {
                    hasSelect2 = true;
                    break;
                }
            }

            if (filterBean != null && hasSelect2) {
                FilterItemBean twoBean = filterBean.getTwoFilterItemBean();
                if (twoBean != null && twoBean.getSubMap() != null) {
                    twoBean.setSubList(twoBean.getSubMap());
                    mBundle.putSerializable("FILTER_LIST_BEAN", twoBean);


                    Bundle bundle = new Bundle();
                    bundle.putAll(mBundle);
                    bundle.putBoolean("FILTER_HC_REMOVE_PARAMS", mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
                    bundle.putString("filter_type", mBundle.getString("filter_type"));
                    cascadeController = new FilterListHCCascadeController(mViewController, bundle);
                    getControllerStack().pushController(cascadeController, false, false);
                    return;
                }
            }
        }

        // Walks the sub map, marking selected positions. It goes forward into the first item that
        // has a sub list, whether or not it is selected, and returns after that one.
        final ArrayList<FilterItemBean> mParentBeans = mFilterItemBean.getSubMap();
        if (mParentBeans == null) {
            return;
        }
        // Starts at -1 because the counter goes up before use, so the first item gets position 0.
        int position = -1;
        for (FilterItemBean bean : mParentBeans) {
            ArrayList<FilterItemBean> subBeans = bean.getSubList();
            position++;
            if (bean.isSelected()) {
                mFilterListAdapter.setSelectPos(position);
            }
            if (subBeans == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putAll(mBundle);
            bundle.putString("filter_type", mBundle.getString("filter_type"));
            bundle.putSerializable("FILTER_LIST_BEAN", bean);
            navigate("forward", bundle);
            return;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the filter tree, then shows the second-level item of the result through setViews.
     * The request runs on the io scheduler and its callbacks on the main thread, so view changes
     * happen there. A null result or null filter shows the error view with a white background.
     */
    private void requsetDate(String path, String tab, HashMap<String, String> parms) {

        // Skipped while an earlier fetch is still subscribed, so repeated calls do not start
        // parallel requests.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            try {
                mSubscription = CarHttpApi.fetchFilterData(path, tab, parms)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseListBean>() {
                            @Override
                            public void onStart() {
                                mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                                mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_colorWhite));
                            }

                            @Override
                            public void onNext(BaseListBean listdata) {

                                if (listdata == null || listdata.getFilter() == null) {
                                    mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                                    mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_colorWhite));
                                    return;
                                }

                                mRequestLoading.statuesToNormal();
                                mFilterItemBean = listdata.getFilter().getTwoFilterItemBean();
                                setViews();
                            }

                        });
            } catch (CommException | IOException | VolleyError e) {
                e.printStackTrace();
                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_colorWhite));
            }
        }
    }

    /**
     * Asks for the single-filter data of the current parameters. An empty answer, or one holding
     * only a "-1" item, reports the pending "select" bundle. Any other answer goes forward, where
     * the bundle is merged with mBundle and carries the last tapped bean.
     */
    private void requsetSingleDate(String path, String tab, HashMap<String, String> parms, final Bundle bundle) {

        if (mSingleSubscription == null || mSingleSubscription.isUnsubscribed()) {
            mSingleSubscription = CarHttpApi.rxFetchSingleFilterData(path, tab, parms)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseListBean>() {
                        @Override
                        public void onStart() {
                            mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                            mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_colorWhite));
                        }

                        @Override
                        public void onNext(BaseListBean listdata) {

                            if (listdata == null || listdata.getFilter() == null || listdata.getFilter().getSingleFilter() == null) {
                                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                                mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_colorWhite));
                                return;
                            }

                            if (listdata.getFilter().getSingleFilter().size() == 0 || (listdata.getFilter().getSingleFilter().size() == 1 && "-1".equals(listdata.getFilter().getSingleFilter().get(0).getId()))) {
                                bundle.putString("filter_type", mBundle.getString("filter_type"));
                                getOnControllerActionListener().onControllerAction("select", bundle);
                            } else {
                                // putAll copies every key of mBundle, so keys present in both
                                // bundles take mBundle's values.
                                bundle.putAll(mBundle);
                                if (mCurrentClickFilterBean != null) {
                                    bundle.putSerializable("FILTER_LIST_BEAN", mCurrentClickFilterBean);
                                }
                                bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
                                navigate("forward", bundle);
                            }
                            mRequestLoading.statuesToNormal();

                        }

                    });
        }
    }

    /**
     * Retry action of the loading view: restores the transparent background, drops the old header,
     * and runs handleData again.
     */
    private View.OnClickListener mAgainListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mRequestLoading.setLoadBg(mView.getContext().getResources().getColor(R.color.car_transparent));
            if (mSiftListView != null && mLogoView != null) {
                mSiftListView.removeHeaderView(mLogoView);
            }
            handleData();
        }
    };

    private class LetterListViewListener implements
            CityLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            mLetterView.getBackground().setAlpha(70);
            if (mAlphaIndexer.get(s) != null) {
                int position = mAlphaIndexer.get(s);
                if (mFilterItemBean != null && mFilterItemBean.getSubList() != null) {
                    mSiftListView.setSelection(position + 1);
                } else {
                    mSiftListView.setSelection(position);
                }
            } else if (s.equals("全")) {
                mSiftListView.setSelection(0);
            }
        }
    }

    private class LetterListFinishListener implements
            CityLetterListView.onTouchingLetterFinish {
        @Override
        public void onTouchingLetterFinish() {
            // When the touch on the letter bar ends, the pinyin use is logged and the letter bar
            // background is made transparent again.
            ActionLogUtils.writeActionLogNC(getContext(), "car", "pinyin");
            LOGGER.d(TAG, "onTouchingLetterChanged:sift_pinyin");
            mLetterView.getBackground().setAlpha(0);
        }
    }

    /**
     * 返回向左移动的间距
     */
    private int[] moveDistance(boolean ifBack) {
        // Offsets are negative fractions of the view stack width, truncated to int. For example, a
        // width of 900 with two views gives -400 when going back. Three views give -216 and -540.
        // Any other count gives null. When not going back, the result is {-400, -900}.
        int showWidth = getViewStack().getWidth();
        int viewCount = getViewStack().viewCount();
        if (ifBack) {
            switch (viewCount) {
                case 2:
                    return new int[]{(int) -(showWidth * 0.4444444444444444)};
                case 3:
                    return new int[]{(int) -(showWidth * 0.24), (int) -(showWidth * 0.6)};
                default:
                    return null;
            }
        } else {
            return new int[]{(int) -(showWidth * 0.4444444444444444), -showWidth};
        }
    }
}
