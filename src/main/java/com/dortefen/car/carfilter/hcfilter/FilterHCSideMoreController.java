/*
 * Drives the "more filters" side page. It takes a copy of the filter item tree from the incoming
 * bundle, shows that tree's sub-items through an adapter, and rebuilds the selected parameter map
 * from each item's selection state. The adapter and child controllers report changes through
 * dispatch and onControllerAction, which merge the changes and request fresh filter data on an IO
 * thread. The response replaces the item tree and refreshes the page. Reset clears all collected
 * parameters and records their keys, and confirm sends the parameters, removed keys and reset flag
 * to the parent. onCreateView must run before any update or request, because those steps use the
 * views it creates.
 */
package com.dortefen.car.carfilter.hcfilter;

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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多（更多筛选） 筛选-更多页面
 * <p>筛选页点击“更多” 控制筛选-更多页面展示</p>
 */

public class FilterHCSideMoreController extends SubViewController implements ActionListener {
    /** 筛选参数*/
    private HashMap<String, String> mFilterParams = new HashMap<>();
    /**
     * Collects every map merged through update, except maps that contain the price key param5864;
     * cleared on reset.
     */
    private HashMap<String, String> mFilterParamsAll = new HashMap<>();
    /**
     * Replaced by the data map or text map of each select_to_previous result from a child
     * controller; cleared on reset.
     */
    private HashMap<String, String> parentMap = new HashMap<>();
    /**
     * Keys dropped by reset or by update receiving an empty value, kept without duplicates; sent
     * on confirm as FILTER_AREA_REMOVE_KEY.
     */
    private ArrayList<String> mRemoveKeys = new ArrayList<>();

    private FilterHCSideMoreAdapter mAdapter;

    /** “确定”按钮*/
    private Button mConfirmBtn;
    /** 传入的筛选bundle*/
    private Bundle mBundle;
    /** true 表示点击了“重置”按钮；false 表示没点击“重置”按钮*/
    private boolean hasReset = false;
    /** 大类别对应的筛选项数据*/
    private FilterItemBean mFilterItemBean;
    /**
     * Full filter bean from the bundle; in this class it is only the first source of tagList.
     */
    private FilterBean mFilterBean;
    /**
     * URL and list name are passed unchanged to CarHttpApi.getPageInfo on each request.
     */
    private String mRequestUrl;
    private String mListName;
    /**
     * Category path from FILTER_FULL_PATH; used only as the action-log parameter.
     */
    private String mCateId;
    /**
     * Request parameters read from the bundle; reset and every request change this map in place.
     */
    private HashMap<String, String> mRequestParams;
    private FilterMoreLoadingView mLoadingView;
    /**
     * The request in flight; a new request cancels it, so only the latest response refreshes the
     * page.
     */
    private Subscription mSubscription;
    /** 侧滑布局*/
    private DrawerLayout drawerLayout;
    /** 根布局*/
    private RelativeLayout rlRoot;
    private ImageView ivBack;
    /** 是否需要顶部的padding*/
    private boolean isPaddTop;
    /** 选中的价格项*/
    private FilterItemBean priceItemBean;
    /**
     * Profession tags, first taken from mFilterBean and replaced by each response;
     * initFilterParams applies them last.
     */
    private List<CarFilterProfessionItemBean> tagList;

    /**
     * FILTER_LIST_BEAN must be in the bundle, because clone is called on it without a null check;
     * the other keys may be absent.
     */
    public FilterHCSideMoreController(ViewController viewController, Bundle mBundle) {
        super(viewController);
        this.mBundle = mBundle;
        /** 复制一份筛选数据*/
        this.mFilterItemBean = ((FilterItemBean) mBundle.getSerializable("FILTER_LIST_BEAN")).clone();
        this.mFilterBean = (FilterBean) mBundle.getSerializable("FILTER_ALL_BEAN");
        this.mRequestUrl = mBundle.getString("FILTER_CASCADE_URL");
        this.mListName = mBundle.getString("FILTER_CASCADE_LISTNAME");
        this.mCateId = mBundle.getString("FILTER_FULL_PATH");
        this.mRequestParams = (HashMap<String, String>) mBundle.getSerializable("FILTER_CASCADE_PARMS");

        // Without FILTER_ALL_BEAN, tagList stays null and initFilterParams skips the tag step.
        if(mFilterBean != null){
            tagList = mFilterBean.getTagList();
        }
    }

    /**
     * 控制是否需要顶部的padding
     * @param paddTop
     */
    public void setPaddTop(boolean paddTop) {
        // Read only inside onCreateView, so it must be set before the view is created to take
        // effect.
        isPaddTop = paddTop;
    }

    /**
     * Handed on to the brand controller that dispatch pushes.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * 创建筛选-更多页面
     */
    @Override
    public View onCreateView() {
        /** 获取筛选-更多页面的布局*/
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_filter_side_more_layout, null);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_more_list);
        ivBack = (ImageView) view.findViewById(R.id.iv_filter_more_back);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FilterHCSideMoreAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAdapter);

        // 加载错误页
        mLoadingView = (FilterMoreLoadingView) view.findViewById(R.id.loading_view);
        // The retry button sends the request again with the current mFilterParams.
        mLoadingView.setErrorListener("重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilterData();
            }
        });

        rlRoot = (RelativeLayout) view.findViewById(R.id.filter_layout);
        if(isPaddTop){
            // Adds 25dp of top padding, converted to pixels for the screen density.
            rlRoot.setPadding(0, DisplayUtil.dip2px(view.getContext(), 25),0,0);
        }

        /** 重置*/
        view.findViewById(R.id.btn_more_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every current key is recorded as removed before the map is cleared, so confirm
                // still reports those keys.
                for (String key : mFilterParams.keySet()) {
                    if (!mRemoveKeys.contains(key)) {
                        mRemoveKeys.add(key);
                    }
                }
                hasReset = true;
                mFilterParams.clear();
                parentMap.clear();
                mFilterParamsAll.clear();
                // Drops the "key" entry so the next request no longer carries it.
                if(null != mRequestParams && mRequestParams.containsKey("key")){
                    mRequestParams.remove("key");
                }

                // Only second-level children are deselected; the top-level beans' own state is
                // left as it is, and getSubList is assumed non-null here.
                List<FilterItemBean> itemBeans = mFilterItemBean.getSubList();
                for (FilterItemBean bean : itemBeans){
                    if(bean.getSubList() != null && bean.getSubList().size() > 0){
                        for (FilterItemBean childBean : bean.getSubList()) {
                            childBean.setSelected(false);
                        }
                    }
                }
                // Reset neither calls initFilterParams nor sends a request, so mFilterParams stays
                // empty until the next update or confirm.
                mAdapter.setList(itemBeans);
                mAdapter.notifyDataSetChanged();
                ActionLogUtils.writeActionLog(getContext(), "carlist", "qingkongclick", mCateId);
            }
        });

        /** “确定”按钮*/
        mConfirmBtn = (Button) view.findViewById(R.id.btn_more_ok);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("FILTER_LOG_SAVE_MORE", true);
                bundle.putBoolean("FILTER_SELECT_CLICK_RESET", hasReset);
                bundle.putSerializable("FILTER_SELECT_PARMS", mFilterParams);
                bundle.putSerializable("FILTER_AREA_REMOVE_KEY", mRemoveKeys);
                bundle.putString("filter_type", mBundle.getString("filter_type"));
                getOnControllerActionListener().onControllerAction("select", bundle);
                confirmLog();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this controller first, then tells the parent "back" with no bundle.
                getControllerStack().popController();
                getOnControllerActionListener().onControllerAction("back",null);
            }
        });
        // Fills the list and the parameters from the copied bundle data before the view is
        // returned.
        refresh();
        ActionLogUtils.writeActionLog(getContext(), "carlist", "gengduoshow", mCateId);
        return view;
    }

    /** 刷新页面*/
    private void refresh() {
        if (mFilterItemBean == null) {
            return;
        }
        ArrayList<FilterItemBean> list = mFilterItemBean.getSubList();
        mAdapter.setList(list);
        // Rebuilds mFilterParams from the selection state, which replaces anything update merged
        // before.
        initFilterParams(list);
        // Also restores the button label that requestFilterData changed to its loading text.
        if(!TextUtils.isEmpty(mFilterItemBean.getConfirmText())){
            mConfirmBtn.setText(mFilterItemBean.getConfirmText());
        }else{
            mConfirmBtn.setText("确定");
        }
    }

    /**
     * 请求接口数据
     */
    private void requestFilterData() {
        mLoadingView.statusToLoading();
        mConfirmBtn.setText("正在筛选中...");

        // mFilterParams is serialised to JSON, and the action value asks for both list info and
        // filter info.
        mRequestParams.put("filterParams", JsonUtils.hashMapToJson(mFilterParams));
        mRequestParams.put("ct", "filter");
        mRequestParams.put("isShowList", "false");
        mRequestParams.put("action", "getListInfo,getFilterInfo");
        // hasReset is never set back to false in this class, so every request after a reset sends
        // an empty "params".
        if (hasReset) {
            mRequestParams.put("params", "");
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The blocking HTTP call runs on the IO scheduler and results arrive on the main thread;
        // any exception goes to onError.
        mSubscription = Observable.create(new Observable.OnSubscribe<BaseListBean>() {
            @Override
            public void call(Subscriber<? super BaseListBean> subscriber) {
                try {
                    BaseListBean baseListBean = CarHttpApi.getPageInfo(mRequestUrl, mListName, mRequestParams);
                    subscriber.onNext(baseListBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shows the error state; its retry button calls requestFilterData again.
                mLoadingView.statusToError("呀，网络好像不太好哟，刷新一下试试");
            }

            @Override
            public void onNext(BaseListBean baseListBean) {
                mLoadingView.statusToNormal();
                // The server's more-beans replace the local item tree, so options and selections
                // come from the response; refresh then rebuilds mFilterParams from it.
                mFilterItemBean = baseListBean.getFilter().getMoreBeans();
                tagList = baseListBean.getFilter().getTagList();
                refresh();
            }
        });
    }

    @Override
    public void dispatch(CommonAction action) {
        if ("update".equals(action.type)) {
            update((HashMap<String, String>) action.getValue(0));
        } else if ("push_brand".equals(action.type)) {
            if (!this.getControllerStack().hasNextController(this)) {
                FilterItemBean bean = (FilterItemBean) action.getValue(0);
                if(action.values.length >= 2){
                    String itemIdKey = (String) action.getValue(1);
                    mBundle.putString("itemIdKey", itemIdKey);
                } else {
                    mBundle.remove("itemIdKey");
                }
                mBundle.putSerializable("FILTER_LIST_BEAN", bean);
                FilterSideslipBrandController carBrandController = new FilterSideslipBrandController(mViewController, mBundle);
                carBrandController.setDrawerLayout(drawerLayout);
                carBrandController.setPaddTop(isPaddTop);
                this.getControllerStack().pushDrawerController(carBrandController);
            }
        }
    }

    /**
     * Without a text map, data itself becomes parentMap, so adding selectedText also changes data.
     * Example: data {brand:"12"}, textData null, defaultText "X": data becomes {brand:"12",
     * selectedText:"X"}, and both entries are merged into mFilterParams.
     */
    private void update(HashMap<String, String> data, HashMap<String, String> textData, String defaultText) {
        if (textData == null) {
            parentMap = data;
            if (!TextUtils.isEmpty(defaultText) && !parentMap.containsKey("selectedText")) {
                parentMap.put("selectedText", defaultText);
            }
        } else {
            parentMap = textData;
        }
        update(data);
    }

    /**
     * Merges the map, then strips empty values and records their keys. Example: mFilterParams
     * {a:"1"}, map {a:"", b:"2"}: after putAll it is {a:"", b:"2"}, a is removed and added to
     * mRemoveKeys, and the request carries {b:"2"}. The iterator's remove avoids
     * ConcurrentModificationException.
     */
    private void update(HashMap<String, String> map) {
        if (!map.containsKey("param5864")) { // 过滤掉价格
            mFilterParamsAll.putAll(map);
        }
        mFilterParams.putAll(map);
        for (Iterator<Map.Entry<String, String>> it = mFilterParams.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            if (TextUtils.isEmpty(item.getValue())) {
                it.remove();
                if (!mRemoveKeys.contains(item.getKey())) {
                    mRemoveKeys.add(item.getKey());
                }
            }
        }
        requestFilterData();
    }

    @Override
    public boolean onControllerAction(String action, Bundle params) {
        // Result from a child controller, such as the brand page; any other action is left to the
        // superclass.
        if ("select_to_previous".equals(action)) {
            update((HashMap<String, String>) params.getSerializable("FILTER_SELECT_PARMS"),
                    (HashMap<String, String>) params.getSerializable("FILTER_SELECT_PARMS_TXT"),
                    (String) params.get("FILTER_SELECT_TEXT"));
            return true;
        }
        return super.onControllerAction(action, params);
    }

    /**
     * Rebuilds mFilterParams from scratch. An item with no selections (other than youzhicheyuan)
     * contributes its own filter pairs. Any other item maps its id to the values of its selected
     * children joined by "|". Example: selected children "a" and "c" give "a|c", and no selected
     * children give "".
     */
    private void initFilterParams(List<FilterItemBean> itemBeans) {
        if (itemBeans == null) {
            return;
        }
        mFilterParams.clear();
        for (FilterItemBean itemBean : itemBeans) {
            if (itemBean.getSelectCount() == 0
                    && !"youzhicheyuan".equals(itemBean.getId())) {
                Pair<String, String>[] pairs = itemBean
                        .getFilterParms();
                if (pairs != null) {
                    for (Pair<String, String> pair : pairs) {
                        mFilterParams.put(pair.first, pair.second);
                    }
                }
            } else {
                StringBuilder sb = new StringBuilder();
                if (itemBean.getSubList() != null) {
                    for (FilterItemBean subBean : itemBean.getSubList()) {
                        if (subBean.isSelected()) {
                            if (sb.length() > 0) {
                                sb.append("|");
                            }
                            sb.append(subBean.getValue());
                        }
                    }
                }
                mFilterParams.put(itemBean.getId(), sb.toString());
            }
            // Child parameters are written after the item's own, so they overwrite matching keys.
            if (itemBean.getUseChildSelected()) {
                Pair<String, String>[] pairs = itemBean
                        .getChildFilterParams();
                if (pairs != null) {
                    for (Pair<String, String> pair : pairs) {
                        mFilterParams.put(pair.first, pair.second);
                    }
                }
            }
            // Keeps the last selected price child; priceItemBean is not cleared when none is
            // selected, and getSubList is assumed non-null here.
            if ("param5864".equals(itemBean.getId())) {
                //priceList
                for (FilterItemBean subBean : itemBean.getSubList()) {
                    if (subBean.isSelected()) {
                        priceItemBean = subBean;
                    }
                }
            }
            // 根据所选状态保存有质车源的值
            if("youzhicheyuan".equals(itemBean.getId())){
                HashMap<String, String> youzhi = new HashMap<String, String>();
                if(itemBean.getSubList()!=null){
                    for(FilterItemBean childBean : itemBean.getSubList()){
                        // A selected "-1" child empties youzhi and stops the loop. Example:
                        // children "-1" (selected) and "3" (selected) add nothing beyond the
                        // joined value under the item id.
                        if("-1".equals(childBean.getId()) && childBean.isSelected()){
                            youzhi.clear();
                            break;
                        }else if(childBean.isSelected()){ // 选中的状态而且并没有包含所有的子类id
                            youzhi.put(childBean.getId(), childBean.getValue());
                        }
                    }
                    mFilterParams.putAll(youzhi);
                }
            }
        }
        // 处理专业标签
        if(tagList != null && !tagList.isEmpty()){
            // Tags are applied after all items, so they override matching keys; an unselected tag
            // removes its key even when an item set it.
            for(CarFilterProfessionItemBean tagItemBean : tagList){
                if (tagItemBean.getSelected()) {
                    mFilterParams.put(tagItemBean.getId(), tagItemBean.getValue());
                }else{
                    mFilterParams.remove(tagItemBean.getId());
                }
            }
        }
    }


    /**
     * 埋点
     */
    private void confirmLog() {
        // Logs one entry per top-level item, keyed by type with its selected text; when two items
        // share a type, the later one overwrites the earlier.
        if (mFilterItemBean == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        List<FilterItemBean> subList = mFilterItemBean.getSubList();
        for (FilterItemBean itemBean : subList) {
            params.put(itemBean.getType(), itemBean.getSelectedText());
        }
        CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "quedingclick", mCateId, "", "", params);
    }

    @Override
    public void onDestory() {
        // Cancels the pending request so no callback touches views after destruction.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
