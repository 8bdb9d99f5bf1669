/*
 * Shows a side drawer of extra car filters, turns the user's selections into a flat parameter map,
 * and returns that map to the parent controller on confirm. The constructor reads the filter tree
 * and request settings from the bundle, and onCreateView builds the list and calls refresh. Each
 * later change re-requests the filter tree in requestFilterData: a tapped item reaches dispatch, a
 * child page replies to onControllerAction, or reset is pressed. A successful response replaces
 * mFilterItemBean and tagList, then refresh rebuilds mFilterParams from the new selection state.
 * setPaddTop and setDrawerLayout must be called before the view is created or a brand page is
 * pushed.
 */
package com.dortefen.car.carfilter.sidemore;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.action.CommonAction;
import com.dortefen.car.carfilter.sidemore.adapter.FilterSideMoreAdapter;
import com.dortefen.car.carfilter.sidemore.view.FilterMoreLoadingView;
import com.dortefen.car.carfilter.sideslipbrand.FilterSideslipBrandController;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's ActionListener, so list items send their CommonAction messages to
 * dispatch, while pushed child controllers answer through onControllerAction.
 */
public class FilterSideMoreController extends SubViewController implements ActionListener {

    private RecyclerView mMoreList;//更多filter列表
    private FilterSideMoreAdapter mAdapter;
    /**
     * Replaced by the server's more-filter bean after each successful request; its sub-list is
     * what the adapter shows.
     */
    private FilterItemBean mFilterItemBean;//更多Filter列表的bean
    private RelativeLayout rlRoot;
    private FilterMoreLoadingView mLoadingView;
    private String mRequestUrl;
    private String mListName;
    private String mCateId;
    /**
     * requestFilterData writes into this map with no null check, so the bundle must supply it
     * before any request, retry, reset or update runs.
     */
    private HashMap<String, String> mRequestParams;//请求中包含的参数
    private Subscription mSubscription;
    private Button mConfirmBtn;

    /**
     * Rebuilt from scratch by initFilterParams on every refresh, merged into by update, sent as
     * JSON with each request and handed back on confirm.
     */
    private HashMap<String, String> mFilterParams = new HashMap<>();//过滤参数集合
    /**
     * Receives every update payload except those that contain param5864, and is cleared on reset.
     */
    private HashMap<String, String> mFilterParamsAll = new HashMap<>();//点击跳转到车系厂商进行筛选的时候用
    private HashMap<String, String> parentMap = new HashMap<>();

    //是否需要顶部padding
    private boolean isPaddTop;
    private ImageView ivBack;

    /**
     * Collects, without duplicates, every key that was cleared by reset or emptied by an update;
     * nothing in this class removes entries, and the whole list is returned on confirm.
     */
    private ArrayList<String> mRemoveKeys = new ArrayList<>();

    /**
     * Once set by reset it stays true, so every later request sends an empty "params" value and
     * confirm reports the reset.
     */
    private boolean hasReset = false;//重置标志

    /**
     * Holds the last selected child of the param5864 item found during initFilterParams; it keeps
     * its old value when nothing there is selected.
     */
    private FilterItemBean priceItemBean;// 价格区间的FilterItemBean
    private Bundle mBundle;
    private FilterBean mFilterBean;
    //侧滑综合标签列表
    private List<CarFilterProfessionItemBean> tagList;

    private DrawerLayout drawerLayout;

    public FilterSideMoreController(ViewController viewController, Bundle bundle) {
        super(viewController);
        mBundle = bundle;
        // 此处clone一份，避免修改原对象
        mFilterItemBean = ((FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN")).clone();
        mFilterBean = (FilterBean) bundle.getSerializable("FILTER_ALL_BEAN");
        mRequestUrl = bundle.getString("FILTER_CASCADE_URL");
        mListName = bundle.getString("FILTER_CASCADE_LISTNAME");
        mCateId = bundle.getString("FILTER_FULL_PATH");
        mRequestParams = (HashMap<String, String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
        if (mFilterBean != null) {
            tagList = mFilterBean.getTagList();
        }
    }

    /**
     * Read in onCreateView and passed on to a pushed brand controller, so it has no effect on
     * views that already exist.
     */
    public void setPaddTop(boolean is) {
        isPaddTop = is;
    }

    /**
     * Stored only so it can be handed to a FilterSideslipBrandController created in dispatch.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .car_filter_side_more_layout, null);
        mMoreList = (RecyclerView) rootView.findViewById(R.id.rv_more_list);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_filter_more_back);
        mMoreList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FilterSideMoreAdapter(getContext(), this);
        mMoreList.setAdapter(mAdapter);
        mLoadingView = (FilterMoreLoadingView) rootView.findViewById(R.id.loading_view);
        // Retry resends the current mRequestParams and mFilterParams unchanged.
        mLoadingView.setErrorListener("重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilterData();
            }
        });

        rlRoot = (RelativeLayout) rootView.findViewById(R.id.filter_layout);
        if (isPaddTop) {
            // Adds 25dp of top padding when the caller asked for it.
            rlRoot.setPadding(0, DisplayUtil.dip2px(rootView.getContext(), 25), 0, 0);
        }
        rootView.findViewById(R.id.btn_more_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every active key is recorded before the map is cleared, so the parent can drop
                // those filters on confirm even though the local map is now empty.
                Set<String> keySet = mFilterParams.keySet();
                for (String key : keySet) {
                    if (!mRemoveKeys.contains(key)) {
                        mRemoveKeys.add(key);
                    }
                }
                mFilterParams.clear();
                parentMap.clear();
                mFilterParamsAll.clear();
                //点击重置后直接去请求数据
                //点击重置的时候，把输入框的key去掉
                if (mRequestParams != null) {
                    if (mRequestParams.containsKey("key")) {
                        mRequestParams.remove("key");
                    }
                }
                hasReset = true;
                // The fresh response replaces the filter tree, and refresh then rebuilds
                // mFilterParams from the server's default selection.
                requestFilterData();
                ActionLogUtils.writeActionLog(getContext(), "carlist", "qingkongclick",
                        mCateId);
            }
        });

        mConfirmBtn = (Button) rootView.findViewById(R.id.btn_more_ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定按钮，返回已选的filter信息
                Bundle lastBundle = new Bundle();
                // The parent receives the selected params, the removed keys and the reset flag
                // under the "select" action.
                lastBundle.putBoolean("FILTER_LOG_SAVE_MORE", true);
                lastBundle.putBoolean("FILTER_SELECT_CLICK_RESET", hasReset);
                lastBundle.putSerializable("FILTER_SELECT_PARMS", mFilterParams);
                lastBundle.putSerializable("FILTER_AREA_REMOVE_KEY", mRemoveKeys);
                getOnControllerActionListener().onControllerAction("select", lastBundle);
                confirmLog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this controller off the stack before telling the parent, so the parent sees
                // the stack without this page.
                FilterSideMoreController.this.getControllerStack().popController();
                getOnControllerActionListener().onControllerAction("back", null);
            }
        });
        refresh();
        ActionLogUtils.writeActionLog(getContext(), "carlist", "gengduoshow", mCateId);
        return rootView;
    }

    /**
     * Order matters: the adapter gets the new list first, then the params are recomputed from the
     * same list, then the confirm label is restored from the server text or falls back to the
     * default.
     */
    private void refresh() {
        if (mFilterItemBean == null) {
            return;
        }
        ArrayList<FilterItemBean> filterItemBeans = mFilterItemBean.getSubList();
        mAdapter.setList(filterItemBeans);
        initFilterParams(filterItemBeans);
        if (!TextUtils.isEmpty(mFilterItemBean.getConfirmText())) {
            mConfirmBtn.setText(mFilterItemBean.getConfirmText());
        } else {
            mConfirmBtn.setText("确定");
        }
    }

    // 根据保存的请求参数去请求filter数据
    private void requestFilterData() {
        mLoadingView.statusToLoading();
        mConfirmBtn.setText("正在筛选中...");
        // The current selection goes out as one JSON string; for example a map with param1=a
        // becomes the value of "filterParams".
        mRequestParams.put("filterParams", JsonUtils.hashMapToJson(mFilterParams));
        mRequestParams.put("ct", "filter");
        mRequestParams.put("isShowList", "false");
        mRequestParams.put("action", "getListInfo,getFilterInfo");
        if (hasReset) {
            mRequestParams.put("params", "");
        }
        // Cancels any request still in flight, so an older response cannot overwrite the result of
        // a newer selection.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = Observable.create(new Observable.OnSubscribe<BaseListBean>() {
            @Override
            public void call(Subscriber<? super BaseListBean> subscriber) {
                try {
                    // Runs on the io scheduler; any exception is passed to onError rather than
                    // thrown, and the results are delivered on the main thread.
                    BaseListBean baseListBean = CarHttpApi.getPageInfo(mRequestUrl,
                            mListName, mRequestParams);
                    subscriber.onNext(baseListBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error state with the retry button; the confirm button keeps
                        // its in-progress label because refresh does not run on this path.
                        mLoadingView.statusToError("呀，网络好像不太好哟，刷新一下试试");
                    }

                    @Override
                    public void onNext(BaseListBean baseListBean) {
                        mLoadingView.statusToNormal();
                        // Both the filter tree and tagList are taken from the new response before
                        // refresh, because initFilterParams reads both.
                        mFilterItemBean = baseListBean.getFilter().getMoreBeans();
                        //侧滑列表刷新的时候需要更新
                        tagList = baseListBean.getFilter().getTagList();
                        refresh();
                    }
                });
    }

    /**
     * 接受item发的消息
     */
    @Override
    public void dispatch(CommonAction action) {
        // Value 0 is a parameter map sent by a brand/series item; it is merged and triggers a new
        // request.
        if ("update".equals(action.type)) {//车系厂商选择部分更新
            HashMap<String, String> parentPars = (HashMap<String, String>) action.getValue(0);
            update(parentPars);
        } else if ("push_brand".equals(action.type)) {
            // If a controller is already stacked above this one, the push is skipped, so repeated
            // taps do not stack several brand pages.
            if (getControllerStack().hasNextController(this)) {
                return;
            }
            FilterItemBean data = (FilterItemBean) action.getValue(0);
            // The item id is optional. When absent, any itemIdKey from an earlier push is removed
            // from the shared bundle.
            if (action.values.length >= 2) {
                String itemId = (String) action.getValue(1);
                mBundle.putString("itemIdKey", itemId);
            } else {
                mBundle.remove("itemIdKey");
            }
            // Writes the tapped item into the shared bundle so the new brand controller opens on
            // that item's sub-tree.
            mBundle.putSerializable("FILTER_LIST_BEAN", data);
            FilterSideslipBrandController cascadeController = new FilterSideslipBrandController
                    (mViewController, mBundle);
            //抽屉布局传递
            cascadeController.setDrawerLayout(drawerLayout);
            cascadeController.setPaddTop(isPaddTop);
            getControllerStack().pushDrawerController(cascadeController);

        }
    }

    /**
     * Picks what parentMap becomes: without a text map it is the param map itself, and selectText
     * is added when "selectedText" is missing. For example, params {a:1} with text "X" give {a:1,
     * selectedText:X}. With a text map, parentMap is that text map. Either way the params are then
     * merged.
     */
    private void update(HashMap<String, String> filtterPars, HashMap<String, String> mapTxt, String selectText) {
        if (mapTxt == null){
            parentMap = filtterPars;
            if (!TextUtils.isEmpty(selectText) && !parentMap.containsKey("selectedText")) {
                parentMap.put("selectedText", selectText);
            }
        } else {
            parentMap = mapTxt;
        }
        update(filtterPars);
    }

    /**
     * 接受车系厂商发来的更新请求
     */
    private void update(HashMap<String, String> filtterPars) {
        // Payloads that carry the param5864 key are left out of mFilterParamsAll.
        if (!filtterPars.containsKey("param5864")) {// 除价格外，其余参数保存到mFilterParamsAll
            mFilterParamsAll.putAll(filtterPars);
        }
        //更新数据
        mFilterParams.putAll(filtterPars);
        // Entries with empty values are removed and their keys recorded; for example merging
        // {param1:""} removes param1 and adds it to mRemoveKeys.
        Iterator<Map.Entry<String, String>> it = mFilterParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> par = it.next();
            if (TextUtils.isEmpty(par.getValue())) {
                it.remove();
                if (!mRemoveKeys.contains(par.getKey())) {
                    mRemoveKeys.add(par.getKey());
                }
            }
        }
        requestFilterData();
    }

    /**
     * 接受子页面消息
     */
    @Override
    public boolean onControllerAction(String action, Bundle args) {
        // A child page returns its chosen params, an optional text map and an optional display
        // text, and all three are merged through update.
        if ("select_to_previous".equals(action)) {
            HashMap<String, String> listPars = (HashMap<String, String>) args.getSerializable("FILTER_SELECT_PARMS");
            HashMap<String, String> textPars = (HashMap<String, String>) args.getSerializable("FILTER_SELECT_PARMS_TXT");
            String selectText = (String) args.get("FILTER_SELECT_TEXT");
            update(listPars,textPars,selectText);
            return true;
        }
        return super.onControllerAction(action, args);
    }

    // 根据选中项生成过滤参数列表
    private void initFilterParams(List<FilterItemBean> filterItemBeans) {
        if (filterItemBeans == null) {
            return;
        }
        mFilterParams.clear();
        for (FilterItemBean itemBean : filterItemBeans) {
            /** youzhicheyuan 单独处理 */
            if (!"youzhicheyuan".equals(itemBean.getId())) {
                // With nothing selected, the item's own filter pairs are used; a "leixing" item
                // maps only its filtercate value to "leixing", and a cmcspid pair of "0" drops it,
                // but only when that pair comes after the filtercate pair.
                if (itemBean.getSelectCount() == 0) {
                    Pair<String, String>[] pairs = itemBean.getFilterParms();
                    String type = itemBean.getType();
                    boolean isLeixing = false;
                    if (!TextUtils.isEmpty(type) && "leixing".equals(type)) {
                        isLeixing = true;
                    }
                    if (pairs != null) {
                        for (Pair<String, String> pair : pairs) {
                            if (isLeixing) {
                                if ("filtercate".equals(pair.first)) {
                                    mFilterParams.put("leixing", pair.second);
                                }
                                if ("cmcspid".equals(pair.first) && "0".equals(pair.second)) {
                                    mFilterParams.remove("leixing");
                                }
                            } else {
                                mFilterParams.put(pair.first, pair.second);
                            }
                        }
                    }
                } else {
                    // Selected child values are joined with "|", so selecting a and b gives "a|b";
                    // with no selection the key is still stored with an empty string.
                    StringBuilder builder = new StringBuilder();
                    if (itemBean.getSubList() != null) {
                        for (FilterItemBean subItem : itemBean.getSubList()) {
                            if (subItem.isSelected()) {
                                if (builder.length() > 0) {
                                    builder.append("|");
                                }
                                builder.append(subItem.getValue());
                            }
                        }
                    }
                    mFilterParams.put(itemBean.getId(), builder.toString());
                }
            }

            // When the item uses its children's selection, those pairs are added on top of
            // whatever the branch above stored.
            if (itemBean.getUseChildSelected()) {
                Pair<String, String>[] split = itemBean.getChildFilterParams();
                if (split != null) {
                    for (Pair<String, String> pair : split) {
                        mFilterParams.put(pair.first, pair.second);
                    }
                }
            }
            if ("param5864".equals(itemBean.getId())) {
                for (FilterItemBean item : itemBean.getSubList()) {
                    if (item.isSelected()) {
                        priceItemBean = item;
                    }
                }
            }

            // Selected children are collected by id, but a selected "-1" child clears the
            // collection and stops the loop, so that item then adds no keys.
            if ("youzhicheyuan".equals(itemBean.getId())) {
                HashMap<String, String> youzhis = new HashMap<>();
                if (itemBean.getSubList() != null) {
                    for (FilterItemBean subItem : itemBean.getSubList()) {
                        if ("-1".equals(subItem.getId()) && subItem.isSelected()) {
                            youzhis.clear();
                            break;
                        } else if (subItem.isSelected()) {
                            youzhis.put(subItem.getId(), subItem.getValue());
                        }
                    }
                }

                mFilterParams.putAll(youzhis);
            }
        }
        //侧滑综合列表
        if (tagList != null && !tagList.isEmpty()) {
            for (CarFilterProfessionItemBean bean : tagList) {
                if (bean.getSelected()) {
                    mFilterParams.put(bean.getId(), bean.getValue());
                } else {
                    mFilterParams.remove(bean.getId());
                }
            }
        }
    }

    /**
     * Logs each top-level item's selected text keyed by its type; if two items share a type, the
     * later one wins.
     */
    private void confirmLog() {
        if (mFilterItemBean == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (FilterItemBean bean : mFilterItemBean.getSubList()) {
            String selectedText = bean.getSelectedText();
            map.put(bean.getType(), selectedText);
        }

        CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "quedingclick", mCateId, "", "", map);
    }

    @Override
    public void onDestory() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
