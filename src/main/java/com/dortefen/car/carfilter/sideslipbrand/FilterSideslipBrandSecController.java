/*
 * Shows the second level of a side-sliding brand filter: a header with the chosen first-level
 * item's icon and text, and a list of that item's sub-items. Inputs arrive in a Bundle through the
 * constructor or refresh, and bindView either shows the item's own sub-list or fetches one over
 * the network with parameters built from the item. Tapping a row builds a Bundle of filter
 * conditions and passes it to the controller action listener. That is a plain "select" when this
 * is the only controller on the stack, or "select_to_previous" followed by popping the stack
 * otherwise. A right fling asks the pop listener to remove this controller, and the single
 * subscription is cancelled on refresh and on destroy.
 */
package com.dortefen.car.carfilter.sideslipbrand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.view.HSlidableListView;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilterSideslipBrandSecController extends SubViewController implements AdapterView.OnItemClickListener {

    /**
     * Callback registered through setmPopControllerListener and called on a right fling, so the
     * owner can remove this controller.
     */
    public interface PopControllerListener {
        void popController();
    }

    private PopControllerListener mPopControllerListener;
    private HSlidableListView mListView;
    private FilterSideslipBrandSecAdapter mAdapter;
    private RequestLoadingWeb mRequestLoading;
    /**
     * First-level item whose sub-list is shown; when it is null, bindView returns at once and
     * nothing is requested.
     */
    private FilterItemBean mFilterItemBean;

    //二级接口的参数
    private String mFilterTaskUrl;   //获取二级的url
    private String mFilterListName;
    /**
     * Request parameters for the sub-list fetch; bindView either replaces a null value with
     * getParms() or adds those fields to it as JSON under "filterParams".
     */
    private HashMap<String, String> mParms;
    /**
     * Page path passed to both click action logs.
     */
    private String fullpath;

    private WubaDraweeView mBrandIcom;
    private TextView mTitle;
    /**
     * Target pixel size for decoding the brand icon, set once in onCreateView.
     */
    private int imgWidth, imgHeight;

    /**
     * Set only by onDestory and read through isDestroyed.
     */
    private boolean isDestroyed;
    private Bundle mBundle;

    public void setmPopControllerListener(PopControllerListener mPopControllerListener) {
        this.mPopControllerListener = mPopControllerListener;
    }

    private boolean isPaddTop;
    /**
     * Holds the one sub-list fetch; requsetDate starts a new request only when this is null or
     * already unsubscribed.
     */
    private Subscription mSubscription;

    /**
     * The Bundle must carry the keys read by init; init runs before onCreateView, so mAdapter is
     * still null at that point.
     */
    public FilterSideslipBrandSecController(ViewController genCtrl, Bundle bundle, boolean isPaddingTop) {
        super(genCtrl);
        this.isPaddTop = isPaddingTop;
        init(bundle);
    }


    /**
     * Reads every input from the Bundle, on construction and on each refresh. On refresh the
     * adapter already exists, so its selection is reset to -1 (none) before bindView marks
     * selected rows again.
     */
    private void init(Bundle bundle) {
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
        mFilterTaskUrl = bundle.getString("FILTER_CASCADE_URL");
        mFilterListName = bundle.getString("FILTER_CASCADE_LISTNAME");
        mParms = (HashMap<String, String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
        fullpath = bundle.getString("FILTER_FULL_PATH");
        mBundle = bundle;
        if (mAdapter != null) {
            mAdapter.setSelectPos(-1);
        }
    }

    /**
     * Retry handler for the loading view; repeats the fetch with the current URL, list name and
     * parameters.
     */
    private View.OnClickListener mAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requsetDate(mFilterTaskUrl, mFilterListName, mParms);
        }
    };

    @Override
    public View onCreateView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.car_filter_sideslipbrand_sec_layout, null);

        // Icon box is square, 32dp in pixels for the device density; for example, 64px on a 2x
        // screen.
        imgWidth = imgHeight = DisplayUtil.dip2px(getContext(), 32f);

        mListView = (HSlidableListView) mView.findViewById(R.id.listview);
        mBrandIcom = (WubaDraweeView) mView.findViewById(R.id.icon);
        mTitle = (TextView) mView.findViewById(R.id.title);
        mRequestLoading = new RequestLoadingWeb(mView, mAgainListener, null);

        RelativeLayout rl_siftslidelayout = (RelativeLayout) mView.findViewById(R.id.rl_siftslide_layout);
        // The adapter starts with the local sub-list, if any, and bindView later replaces the rows
        // either way.
        final ArrayList<FilterItemBean> filterItemBeans = mFilterItemBean != null ? mFilterItemBean.getSubList() : null;
        mAdapter = new FilterSideslipBrandSecAdapter(getContext(), filterItemBeans);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Only a right fling has an effect; a left fling is ignored.
        mListView.setOnFlingListener(new HSlidableListView.OnFlingListener() {
            @Override
            public void onRightFling() {
                if (mPopControllerListener != null) {
                    mPopControllerListener.popController();
                }
            }

            @Override
            public void onLeftFling() {

            }
        });

        // Must run after the views and adapter are created, because bindView writes to all of
        // them.
        bindView();

        return mView;
    }

    @Override
    public void refresh(Bundle bundle) {
        // Cancels any in-flight fetch first, so an old response cannot overwrite the new list and
        // requsetDate is free to start a new request.
        if (mSubscription != null) mSubscription.unsubscribe();
        init(bundle);
        bindView();
    }

    private void bindView() {
        if (mFilterItemBean == null) return;

        mTitle.setText(mFilterItemBean.getText());
        mBrandIcom.setResizeOptionsImageURI(UriUtil.parseUri(mFilterItemBean.getListIcon()), imgWidth, imgHeight);

        final ArrayList<FilterItemBean> filterItemBeans = mFilterItemBean.getSubList();

        // With no local sub-list, the rows are fetched. The first-level item's filtercate,
        // cmcspid, id and value are either the whole parameter map or, when the caller passed one,
        // are added to it as JSON.
        if (filterItemBeans == null) {
            HashMap<String, String> params = getParms();
            if (mParms == null) {
                this.mParms = params;
            } else {
                this.mParms.put("filterParams", JsonUtils.hashMapToJson(params));
            }
            requsetDate(mFilterTaskUrl, mFilterListName, mParms);
        } else {
            // Local sub-list path: clear any loading or error state and show the rows directly.
            mRequestLoading.statuesToNormal();
            mAdapter.setFilterItemBeans(filterItemBeans);
            // Counts positions from 0 while walking the list; each selected item moves the
            // selection, so with several selected the last one is applied last.
            int index = -1;
            final Iterator<FilterItemBean> iterator = filterItemBeans.iterator();
            while (iterator.hasNext()) {
                final FilterItemBean filterItemBean = iterator.next();
                index++;

                if (filterItemBean.isSelected()) {

                    mAdapter.setSelectPos(index);
                    mListView.setSelection(index);

                }
            }
        }
    }

    /**
     * Parameters for the sub-list fetch, taken from the first-level item.
     */
    private HashMap<String, String> getParms() {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("filtercate", mFilterItemBean.getFiltercate());
        parms.put("cmcspid", mFilterItemBean.getCmcspid());
        parms.put("pk", mFilterItemBean.getId());
        parms.put("pv", mFilterItemBean.getValue());
        return parms;
    }

    /**
     * True when the stack holds fewer than two controllers: a size of 1 gives "select", and a size
     * of 2 gives "select_to_previous".
     */
    private boolean isBottomView() {

        return (getControllerStack().getStackSize()) < 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no item does nothing.
        FilterItemBean filterItemBean = (FilterItemBean) mAdapter.getItem(position);
        if (filterItemBean == null) {
            return;
        }

        if ("title".equals(filterItemBean.getType())) {  //type == title 的条目点击不响应
            return;
        }

        Bundle arguments = new Bundle();
        HashMap<String, String> filtercondition = new HashMap<String, String>();

        if (!TextUtils.isEmpty(filterItemBean.getAction())) {
            String action = filterItemBean.getAction();
        }

        // 为-1时则取上级数据
        if ("-1".equals(filterItemBean.getId())) {

            // For the "-1" row, the conditions and display text all come from the first-level
            // item; filtercate and cmcspid are added only when non-empty.
            if (!TextUtils.isEmpty(mFilterItemBean.getFiltercate())) {
                filtercondition.put("filtercate", mFilterItemBean.getFiltercate());
            }
            if (!TextUtils.isEmpty(mFilterItemBean.getCmcspid())) {
                filtercondition.put("cmcspid", mFilterItemBean.getCmcspid());
            }
            filtercondition.put("pk", mFilterItemBean.getId());
            filtercondition.put("pv", mFilterItemBean.getValue());
            arguments.putString("FILTER_SELECT_TEXT", mFilterItemBean.getText());
        } else {
            // Other rows use their own values, falling back to the first-level filtercate when the
            // row has none. The parent's cmcspid, id, filtercate (as listName) and value also go
            // under FILTER_SELECT_PARMS_TXT.
            if (!TextUtils.isEmpty(filterItemBean.getFiltercate())) {
                filtercondition.put("filtercate", filterItemBean.getFiltercate());
            } else {
                filtercondition.put("filtercate", mFilterItemBean.getFiltercate());
            }
            if (!TextUtils.isEmpty(filterItemBean.getCmcspid())) {
                filtercondition.put("cmcspid", filterItemBean.getCmcspid());
            }
            filtercondition.put("pk", filterItemBean.getId());
            filtercondition.put("pv", filterItemBean.getValue());
            HashMap<String, String> getFilterParmsHashMap = new HashMap<String, String>();
            getFilterParmsHashMap.put("cmcspid", mFilterItemBean.getCmcspid());
            getFilterParmsHashMap.put("id", mFilterItemBean.getId());
            getFilterParmsHashMap.put("listName", mFilterItemBean.getFiltercate());
            getFilterParmsHashMap.put("value", mFilterItemBean.getValue());
            arguments.putSerializable("FILTER_SELECT_PARMS_TXT", getFilterParmsHashMap);
            arguments.putString("FILTER_SELECT_TEXT", filterItemBean.getText());
        }

        arguments.putSerializable("FILTER_SELECT_PARMS", filtercondition);

        // Log tag: "buxian" for the "-1" row, otherwise the row's own filtercate.
        String tradeline_tab_filter = "";

        if ("-1".equals(filterItemBean.getId())) {  //点的是不限
            tradeline_tab_filter = "buxian";
        } else {
            tradeline_tab_filter = filterItemBean.getFiltercate();
        }


        if (isBottomView()) {

            // Single-level case logs "pinpaiclick"; the parent link is set only after the listener
            // has already received the Bundle.
            CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "pinpaiclick", fullpath, mFilterItemBean.getFiltercate(), "", null, tradeline_tab_filter);

            navigate("select", arguments);
            //指定一级数据的上一级数据
            filterItemBean.setParentItemBean(mFilterItemBean);
        } else {

            // Multi-level case logs "pinpaiclick01" instead.
            CarActionLogUtils.writeActionLogWithTid(getContext(), "carlist", "pinpaiclick01", fullpath, mFilterItemBean.getFiltercate(), "", null, tradeline_tab_filter);

            navigate("select_to_previous", arguments);
        }

    }

    @Override
    public void navigate(String transName, Bundle bundles) {
        if ("select".equals(transName)) {
            getOnControllerActionListener().onControllerAction("select", bundles);
        } else if ("select_to_previous".equals(transName)) {  //两级时的操作，通知后回退控制器栈
            getOnControllerActionListener().onControllerAction(transName, bundles);
            getControllerStack().popTillControllerAndView();
        }
    }

    /**
     * 当一级的二级为空时候的加载接口
     **/
    private void requsetDate(String url, String listname, HashMap<String, String> pats) {

        // A fetch that is still live blocks a new one, so repeated retry taps during loading do
        // not start duplicate requests. The work runs on the io scheduler and the callbacks run on
        // the main thread, where the loading view and adapter are touched.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            mSubscription = CarHttpApi.rxFetchSingleFilterData(url, listname, pats)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new Subscriber<BaseListBean>() {
                                          @Override
                                          public void onStart() {
                                              // Shows the loading text as soon as the subscription
                                              // starts.
                                              mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));
                                          }

                                          @Override
                                          public void onCompleted() {

                                          }

                                          @Override
                                          public void onError(Throwable e) {

                                              // Any failure switches the loading view to the
                                              // failure message.
                                              mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                                          }

                                          @Override
                                          public void onNext(BaseListBean baseListBean) {
                                              // Rows are replaced only when the response has a
                                              // filter with a non-null single-filter list; any
                                              // other response shows the failure message. Fetched
                                              // rows get no selection.
                                              if (baseListBean != null
                                                      && (baseListBean.getFilter() != null)
                                                      && baseListBean.getFilter().getSingleFilter() != null) {
                                                  mRequestLoading.statuesToNormal();
                                                  mAdapter.setFilterItemBeans(baseListBean.getFilter().getSingleFilter());
                                              } else {
                                                  mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(R.string.request_loading_fail));
                                              }
                                          }
                                      });
        }
    }

    @Override
    public void onDestory() {

        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        isDestroyed = true;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }
}
