/*
 * Shows one level of a cascading filter list in a controller stack and turns taps into either a
 * deeper level or a final selection. The constructor and refresh both load this level's data from
 * a Bundle through init. onCreateView binds the current item's sub-list. onShow either rebinds
 * that sub-list and opens the first entry that has children, or, when there is no sub-list,
 * fetches one with SingleFilterTask. Taps on parent entries go "forward" and taps on leaves go up
 * as "select"; mBundle keeps the incoming Bundle so its keys reach outgoing ones.
 */
package com.dortefen.car.carfilter.hcfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.SubViewController;
import com.dortefen.car.carfilter.ViewController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表控制器
 */
public class FilterListHCCascadeController extends SubViewController implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "FilterListHCCascadeController";

	private ListView mListView;

	/**
	 * Rebuilt on every setAdapter call and null until onCreateView runs, so the reset in init only
	 * takes effect on refresh, not on first construction.
	 */
	private FilterHCListAdapter mFilterListAdapter;

	/** 数据 */
	private FilterItemBean mFilterItemBean;

	/** 当前点击的筛选按钮位置 */
	private int onClickBtnPos;

    /**
     * At most one fetch is kept here, because executeRequestMarkerTasFormMorek cancels the
     * previous task before storing a new one.
     */
    private SingleFilterTask mSingleFilterTask;
    private String mFilterTaskUrl;
    private String mFilterListName;
    /**
     * If the bundle gave no map, onShow replaces this with getParms(); otherwise onShow adds this
     * level's parameters to it as JSON under "filterParams".
     */
    private HashMap<String, String> mParms;

    /**
     * Created in onCreateView; the task callbacks and the retry listener both use it, so a fetch
     * needs the view to exist first.
     */
    private RequestLoadingWeb mRequestLoading;

	/**
	 * True turns the bottom button into a back button; false only tints the layout background.
	 */
	private boolean mIsFromIconController;

	private boolean mHideBackBtn;

	private Bundle mBundle;

	public static final String IS_FROM_ICON_CONTROLLER = "IS_FROM_ICON_CONTROLLER";
	public static final String HIDE_BACK_BTN = "HIDE_MORE_BTN";

	/**
	 * 构造器
	 */
	public FilterListHCCascadeController(ViewController vc, Bundle bundle) {
		super(vc);
		// The bundle must be non-null, and it must carry FILTER_LIST_BEAN, because onCreateView
		// and onShow dereference that bean.
		init(bundle);
		// Read only here and not in init, so a refresh keeps the button position given at
		// construction.
		onClickBtnPos = bundle.getInt("FILTER_BTN_POS");
	}

	private void init(Bundle bundle){
		mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
		mFilterTaskUrl = bundle.getString("FILTER_CASCADE_URL");
		mFilterListName = bundle.getString("FILTER_CASCADE_LISTNAME");
		mParms = (HashMap<String,String>) bundle.getSerializable("FILTER_CASCADE_PARMS");
		mIsFromIconController = bundle.getBoolean(IS_FROM_ICON_CONTROLLER);
		mHideBackBtn = bundle.getBoolean(HIDE_BACK_BTN);
        mBundle = bundle;
		// On refresh the old selection is cleared, so the following onShow marks only the entries
		// flagged selected in the new data.
		if(mFilterListAdapter != null){
			mFilterListAdapter.setSelectPos(-1);
		}
	}

	@Override
	public View onCreateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.car_filter_listview, null);
		if (mIsFromIconController) {
			Button button = (Button) contentView.findViewById(com.dortefen.tradeline.R.id.filter_more_ok);
			button.setOnClickListener(this);
			button.setText(com.dortefen.tradeline.R.string.wb_sift_btn_text_back);
			button.setTextColor(getContext().getResources().getColor(com.dortefen.tradeline.R.color.tradeline_filter_btn_text_pressed));
			button.setBackgroundResource(com.dortefen.tradeline.R.drawable.tradeline_more_back_select_background);
			if(mHideBackBtn){
				contentView.findViewById(com.dortefen.tradeline.R.id.filter_more_ok).setVisibility(View.GONE);
			}else {
				contentView.findViewById(com.dortefen.tradeline.R.id.filter_more_ok).setVisibility(View.VISIBLE);
			}
		}else{
			contentView.findViewById(com.dortefen.tradeline.R.id.filter_layout).setBackgroundColor(getContext().getResources().getColor(com.dortefen.tradeline.R.color.tradeline_filter_list_item_other_bg));
		}

        // The retry listener reruns the last request with the same url, list name and parameter
        // map.
        mRequestLoading = new RequestLoadingWeb(contentView, mAgainListener, null);
		mListView = (ListView) contentView.findViewById(com.dortefen.tradeline.R.id.filter_list);
		// The sub-list may be null; the adapter then starts without items until onShow fetches
		// them.
		setAdapter(mFilterItemBean.getSubList());

		return contentView;
	}

	private void setAdapter(ArrayList<FilterItemBean> filterItemBeanList){
		mFilterListAdapter = new FilterHCListAdapter(getContext(), filterItemBeanList, 1, "");
		mListView.setAdapter(mFilterListAdapter);
		mListView.setOnItemClickListener(this);

		// Each selected index is passed in ascending order. If items 1 and 3 are both selected,
		// the adapter receives 3 last.
		if(filterItemBeanList != null){
			for(int i = 0; i < filterItemBeanList.size(); i ++){
				FilterItemBean temp = filterItemBeanList.get(i);
				if(temp.isSelected()){
					mFilterListAdapter.setSelectPos(i);
				}
			}
		}
	}

	@Override
	public boolean onControllerAction(String action, Bundle bundle) {

		return super.onControllerAction(action, bundle);
	}

	@Override
	public void navigate(String action, Bundle bundle) {
		if ("forward".equals(action)) {
			// Reuses the controller already after this one in the stack by refreshing it;
			// otherwise a new instance with the same ViewController is pushed.
			if (getControllerStack().hasNextController(this)) {
				getControllerStack().refreshNextController(bundle, this);
			}else{
				FilterListHCCascadeController controller = new FilterListHCCascadeController(mViewController, bundle);
				getControllerStack().pushController(controller, true, false);
			}
		}else if("select".equals(action)){
			// Selection is handed to the listener; this controller changes nothing in the stack
			// itself.
			getOnControllerActionListener().onControllerAction("select", bundle);
		}
	}

	@Override
	public boolean onBack() {

		// Both the back key and the bottom button end here, and the listener's result decides
		// whether back was handled.
		return getOnControllerActionListener().onControllerAction("back", null);
	}

	@Override
	public void refresh(Bundle bundle){
		// Re-reads the fields from the new bundle, then onShow rebinds or refetches for the new
		// bean.
		init(bundle);
		onShow();
	}

	public void setList(ArrayList<FilterItemBean> filterBeanList) {
		setAdapter(filterBeanList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LOGGER.d(TAG, "onItemClick:" + position);
		if(mFilterItemBean != null){
			// This local shadows the field. Bare mFilterItemBean is the tapped entry, and
			// this.mFilterItemBean is the bean for the whole level.
			FilterItemBean mFilterItemBean = (FilterItemBean) parent.getAdapter().getItem(position);
			if (mFilterItemBean != null) {
				Bundle bundle = new Bundle();
				// Copied explicitly because the leaf branch never calls putAll(mBundle).
				bundle.putBoolean("FILTER_HC_REMOVE_PARAMS",mBundle.getBoolean("FILTER_HC_REMOVE_PARAMS"));
				if(mFilterItemBean.isParent()){
					mFilterListAdapter.setSelectPos(position);
					// putAll runs after the first put, so incoming keys win. FILTER_LIST_BEAN is
					// then replaced so the next level shows the tapped entry's sub-list.
					bundle.putAll(mBundle);
					bundle.putSerializable("FILTER_LIST_BEAN", mFilterItemBean);
					navigate("forward", bundle);
					bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
				}else{
					HashMap<String, String> parms = new HashMap<String, String>();
					String text = null;
					if(!TextUtils.isEmpty(mFilterItemBean.getAction())){
						String action = mFilterItemBean.getAction();
					}
					// An id of "-1" takes filtercate, cmcspid, pk, pv and text from this level's
					// own bean instead of from the tapped entry.
					if("-1".equals(mFilterItemBean.getId())){
						if(!TextUtils.isEmpty(this.mFilterItemBean.getFiltercate())) {
							parms.put("filtercate", this.mFilterItemBean.getFiltercate());
						}
						if(!TextUtils.isEmpty(this.mFilterItemBean.getCmcspid())) {
							parms.put("cmcspid", this.mFilterItemBean.getCmcspid());
						}
						parms.put("pk", this.mFilterItemBean.getId());
						parms.put("pv", this.mFilterItemBean.getValue());
						text = this.mFilterItemBean.getText();
					}else{
						// filtercate falls back to the level's value, while cmcspid is simply left
						// out when the tapped entry has none.
						if(!TextUtils.isEmpty(mFilterItemBean.getFiltercate())) {
							parms.put("filtercate", mFilterItemBean.getFiltercate());
						}else{
							parms.put("filtercate", this.mFilterItemBean.getFiltercate());
						}

						if(!TextUtils.isEmpty(mFilterItemBean.getCmcspid())) {
							parms.put("cmcspid", mFilterItemBean.getCmcspid());
						}
						parms.put("pk", mFilterItemBean.getId());
						parms.put("pv", mFilterItemBean.getValue());
						text = mFilterItemBean.getText();
					}
					bundle.putString("FILTER_SELECT_TEXT", text);
					bundle.putInt("FILTER_BTN_POS", onClickBtnPos);
					bundle.putString("filter_type", mBundle.getString("filter_type"));
					bundle.putSerializable("FILTER_SELECT_PARMS", parms);
					navigate("select", bundle);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(com.dortefen.tradeline.R.id.filter_more_ok == v.getId()) {
			onBack();
		}
	}

	/**
	 * Puts all four keys even when a getter returns null.
	 */
	private HashMap<String, String> getParms(){
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("filtercate", mFilterItemBean.getFiltercate());
		parms.put("cmcspid", mFilterItemBean.getCmcspid());
		parms.put("pk", mFilterItemBean.getId());
		parms.put("pv", mFilterItemBean.getValue());
		return parms;
	}

	@Override
	public void onShow() {
		ArrayList<FilterItemBean> list = mFilterItemBean.getSubList();
		if (list != null) {
			mFilterListAdapter.setFilterItemBeans(list);
			// Starts at -1 and is incremented before the check, so pos equals the index of the
			// current bean.
			int pos = -1;
			FilterItemBean filterItemBean = null;
			for(FilterItemBean bean : list){
				ArrayList<FilterItemBean> subItems = bean.getSubList();
				pos = pos + 1;
				if(bean.isSelected()){
					mFilterListAdapter.setSelectPos(pos);
					mListView.setSelection(pos);
				}
				// 遇到第一个带子列表的项时进入下一级
				if(subItems != null){
					// Entries after this one are never checked for selection, so only selections
					// up to the first parent are marked.
					filterItemBean = bean;
					break;
				}
			}

			// For a list [A without children, B with children, C], A and B are checked, then B is
			// opened as the next level.
			if (filterItemBean != null) {
				Bundle bundle = new Bundle();
				bundle.putAll(mBundle);
				bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
				navigate("forward", bundle);
			}
		}else{
			// 从网络加载筛选数据
			HashMap<String, String> params = getParms();
			if(mParms == null){
				mParms = params;
			}else{
				// The incoming map keeps its own keys and gets this level's filter in one JSON
				// value.
				mParms.put("filterParams", JsonUtils.hashMapToJson(params));
			}
			executeRequestMarkerTasFormMorek(mFilterTaskUrl, mFilterListName, mParms);
		}
    }

    private View.OnClickListener mAgainListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retries reuse mParms, including any "filterParams" already added to it.
            executeRequestMarkerTasFormMorek(mFilterTaskUrl, mFilterListName, mParms);
        }
    };

    private class SingleFilterTask extends ConcurrentAsyncTask<Void, Void, FilterBean> {

        /**
         * Set on the background thread and read in onPostExecute to pick the error state.
         */
        private Exception mException;

        private HashMap<String, String> mParams;

        private String mLoadUrl;

        private String mListName;

        public SingleFilterTask(String url, String listName, HashMap<String, String> params) {
            mLoadUrl = url;
            mParams = params;
            mListName = listName;
        }

        @Override
        protected void onPreExecute() {
            mRequestLoading.statuesToInLoading(getContext().getResources().getString(com.dortefen.tradeline.R.string.request_loading_info));
        }

        @Override
        protected FilterBean doInBackground(Void... params) {
            FilterBean filterBean = null;
            try {
                // mParams is the same map object as the caller's mParms, so "key" is removed from
                // mParms too, for this and every retry.
                mParams.remove("key");
                filterBean = CarHttpApi.fetchSingleFilterData(mLoadUrl, mListName, mParams);
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "", e);
            }

            return filterBean;
        }

        @Override
        protected void onPostExecute(FilterBean filterBean) {

            // An exception, a null result and a null single-filter list all show the same failure
            // view.
            if (mException != null || filterBean == null || filterBean.getSingleFilter() == null) {
                mRequestLoading.statuesToErrorGoneErrorView(getContext().getResources().getString(com.dortefen.tradeline.R.string.request_loading_fail));
            } else {
                mRequestLoading.statuesToNormal();
                // Only the adapter gets the fetched items; mFilterItemBean's sub-list is
                // unchanged, so a later onShow takes the network branch again.
                mFilterListAdapter.setFilterItemBeans(filterBean.getSingleFilter());
            }
        }

    }

    private void executeRequestMarkerTasFormMorek(String filterTaskUrl, String filterListName, HashMap<String, String> params) {
        // Cancels any running fetch first, so an older response cannot overwrite the list after a
        // newer request.
        cancelTasks();
        mSingleFilterTask = new SingleFilterTask(filterTaskUrl, filterListName, params);
        mSingleFilterTask.execute();
    }

    private void cancelTasks() {
        AsyncTaskUtils.cancelTaskInterrupt(mSingleFilterTask);
        mSingleFilterTask = null;
    }
}
