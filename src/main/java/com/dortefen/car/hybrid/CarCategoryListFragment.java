/*
 * Extends the shared web category list with car-specific actions that the page's script can
 * trigger, and with search settings read from the "protocol" argument. onAttach keeps the activity
 * as the tab-change listener and the car-click listener when it implements those interfaces.
 * onMatchActionCtrl passes them into the action controllers it creates. onCreateView reads the
 * search title and the show_search_btn flag from the protocol JSON and hides the title bar when
 * the flag is false. A fragment recreated from saved state loads its URL again the next time it is
 * shown.
 */
package com.dortefen.car.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.car.R;
import com.dortefen.car.hybrid.action.CarFilterCtrl;
import com.dortefen.car.hybrid.action.ChangeTabCtrl;
import com.dortefen.car.hybrid.action.GetSifthistoryCtrl;
import com.dortefen.car.hybrid.action.LoadPageCtrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.SearchUtils;
import com.dortefen.webfragment.CategoryListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是:二手车类二级页
 */
public class CarCategoryListFragment extends CategoryListFragment {

    protected ChangeTabCtrl.ChangeTabListener mChangeTabListener;

    private GetSifthistoryCtrl getSifthistoryCtrl;

    private LoadPageCtrl.DaleiCarClickListener mDaleiCarClickListener;

    /**
     * Set only when the fragment is recreated from saved state. onHiddenChanged uses it once and
     * then resets it.
     */
    private boolean loadUrl = false;
    public String searchTitle;
    private static final String SEARCH_TITLE="search_title";

    private View titleView;

    /**
     * Defaults to true, so a missing flag or unparsable JSON keeps the title bar visible.
     */
    private boolean showTitle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            loadUrl = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSearchTitle();
        String contentProtocolJson=getContentProtocolJson();
        try {
            JSONObject jsonObject= new JSONObject(contentProtocolJson);
            showTitle= jsonObject.optBoolean("show_search_btn",true);
        } catch (JSONException ignored) {
        }
        if(!showTitle){
            titleView=view.findViewById(R.id.title_layout);
            setTitleViewVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 获取json
     */
    private String getContentProtocolJson() {
        // Both the search title and the show_search_btn flag are read from this same JSON string.
        return getArguments().getString("protocol");
    }

    private String getSearchTitleText(String params) {
        JSONObject jsonObject;
        String value = null;
        try {
            jsonObject = new JSONObject(params);
            if (jsonObject.has(SEARCH_TITLE)) {
                value = jsonObject.getString("search_title");
            }
        } catch (JSONException e) {
            // Unparsable JSON gives a null title. navigate2Search then uses the bare "搜索" label.
            value = null;
            LOGGER.d("CarCategoryListFragment", "getSearchTitleText params=" + params);
        }
        return value;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ChangeTabCtrl.ChangeTabListener) {
            mChangeTabListener = (ChangeTabCtrl.ChangeTabListener) activity;
        }
        if (activity instanceof LoadPageCtrl.DaleiCarClickListener) {
            mDaleiCarClickListener = (LoadPageCtrl.DaleiCarClickListener) activity;
        }
    }

    /**
     * 这里各种事件监听处理
     */
    @Override
    protected ActionCtrl onMatchActionCtrl(String actionType) {
        // Controllers from the parent class win. Only actions the parent does not match reach the
        // car cases below, and anything else gets null.
        ActionCtrl actionCtrl = super.onMatchActionCtrl(actionType);
        if (actionCtrl != null) {
            return actionCtrl;
        } else if ("changetab".equals(actionType)) {//这个是切换tab的H5回调
            return new ChangeTabCtrl(mChangeTabListener);
        } else if ("getsifthistory".equals(actionType)) {//获取用户已经选择的筛选历史记录
            // One GetSifthistoryCtrl is created lazily, reused, and destroyed in onDestroy. The
            // other controllers are created fresh for each action.
            if (getSifthistoryCtrl == null)
                getSifthistoryCtrl = new GetSifthistoryCtrl();
            return getSifthistoryCtrl;
        } else if ("get_filtrate_history".equals(actionType)) {//获取用户已经选择的筛选历史记录V2
            return new CarFilterCtrl(getContext());
        } else if ("dalei_car_click".equals(actionType)){
            return new LoadPageCtrl(getContext(),mDaleiCarClickListener);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getSifthistoryCtrl != null)
            getSifthistoryCtrl.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && loadUrl) {
            tryToLoadUrl();
            loadUrl = false;
        }
    }

    @Override
    public void navigate2Search() {
        if (getPageJumpBean()==null) {
            return;
        }
        // Does nothing when there is no page jump bean. The search label is "搜索" followed by the
        // title, or just "搜索" when the title is null.
        SearchUtils.jumpToSearchActivity(getContext(), getCateId(),getPageJumpBean().getTitle(),
                getCategoryName(), "indexsdpage", "index", "car", "搜索" + (searchTitle == null ? "" : searchTitle));
    }

    public void setTitleViewVisibility(int state){
        // Changes visibility only when it differs. It also does nothing when titleView was never
        // looked up, which happens whenever show_search_btn is true.
        if(titleView!=null&&titleView.getVisibility()!=state){
            titleView.setVisibility(state);
        }
    }

    public void setSearchTitle(){
        String contentProtocolJson=getContentProtocolJson();
        searchTitle = getSearchTitleText(contentProtocolJson);
        // The search hint is updated only when the title is non-empty and both the title bar
        // holder and its search view exist.
        if(!TextUtils.isEmpty(searchTitle)&&getTitlebarHolder()!=null&&getTitlebarHolder().mSearchView!=null){
            getTitlebarHolder().mSearchView.setText(String.format("搜索%s", searchTitle));
        }
    }
}
