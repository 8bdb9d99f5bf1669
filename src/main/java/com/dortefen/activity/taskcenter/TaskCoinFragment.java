/*
 * Lists one category of coin records page by page, ten per page, and reports the coin total to the
 * hosting activity. loadData advances mCurrentPager and asks CoinDetailLoadManager for that page;
 * onLoadResult passes the result to setData, which appends records, picks the next LoadState and
 * reports the total. setStateView uses full-screen loading, empty and error layouts for page 1 and
 * the list footer for later pages. Scrolling to the bottom in SUCCESS loads the next page, and an
 * error click retries the same page.
 */
package com.dortefen.activity.taskcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.model.TaskCoinListBean;

import java.util.List;

public class TaskCoinFragment extends Fragment implements CoinDetailLoadManager.LoadCallBack {

	private static final String TAG = TaskCoinFragment.class.getSimpleName();

    /**
     * Serves as the requested page size and as the last-page test: a page shorter than this ends
     * paging.
     */
    private static final int NUM_PER_PAGE = 10;

	public static final String TYPE_KEY = "type_key";

	private TaskCoinLoadCallBack mCallback;

	/**
	 * Null until the first non-empty page arrives; later pages are appended to it.
	 * onActivityCreated uses null to choose between a fresh load and restoreData.
	 */
	private List<TaskCoinListBean.Record> mRecordList;

	private CoinDetailLoadManager mLoadManager;

	private ListView mListView;
	private TaskCoinAdapter mAdapter;

	private View mEmptyLayout;
	private View mErrorLayout;
	private View mLoadingLayout;
	private View mFootView;
	private LoadingFootLayout mFootLayout;

	/**
	 * 当前页码
	 */
	private int mCurrentPager = 0;

	/**
	 * Null before the first load, which loadData treats like any non-error state.
	 */
	private LoadState mLoadState;

	public interface TaskCoinLoadCallBack {
		void onCoinCount(int count);
	}

	private View.OnClickListener onReloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reloadData();
		}
	};

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The hosting activity must implement TaskCoinLoadCallBack, otherwise this cast throws.
	    mCallback = (TaskCoinLoadCallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Arguments must carry TYPE_KEY as the activity's tabs set it; type and page size stay
	    // fixed in the manager for this fragment's life.
	    int type = this.getArguments().getInt(TYPE_KEY);
	    mLoadManager = new CoinDetailLoadManager(getActivity(), this, type, NUM_PER_PAGE);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	LOGGER.d(TAG, "onCreateView : " + mLoadState + ", " + mCurrentPager);

        View contentView = inflater.inflate(R.layout.task_coin_fragment_layout, container, false);

        mListView = (ListView) contentView.findViewById(R.id.detail_list);
        mEmptyLayout = contentView.findViewById(R.id.list_empty_layout);
		mLoadingLayout = contentView.findViewById(R.id.list_loading_layout);
		mErrorLayout = contentView.findViewById(R.id.list_error_layout);
		contentView.findViewById(R.id.list_error_button).setOnClickListener(
				onReloadClickListener);

		mListView.setOnScrollListener(mScrollListener);

		mFootView = inflater.inflate(R.layout.task_coin_list_footer,
				mListView, false);

		mFootLayout = new LoadingFootLayout(mFootView);
		// The footer is added again on every view creation; restoreData removes it when no more
		// pages remain.
		mListView.addFooterView(mFootView);

		mAdapter = new TaskCoinAdapter(getActivity());
		mListView.setAdapter(mAdapter); 

		return contentView;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null list means nothing has been kept, so paging restarts at page 1; otherwise the
		// fragment outlived its view and the kept records are shown again.
		if (mRecordList == null) {
			mCurrentPager = 0;
			mLoadState = null;
			loadData();
		} else {
		    restoreData();
		}
	}

    /**
     * 界面重建后，恢复上次加载的数据
     */
    private void restoreData() {
        // NONE and COMPLETE mean no more pages, so the footer just added in onCreateView comes
        // off.
        if (!mLoadState.showLoadingFootView()) {
            mListView.removeFooterView(mFootView);
        }
        if (mLoadState == LoadState.ERROR) {
            mFootLayout.showError();
            mFootView.setOnClickListener(onReloadClickListener);
        }
        mListView.setVisibility(View.VISIBLE);
        mAdapter.setData(mRecordList);
    }

	private void reloadData() {
		LOGGER.d(TAG, "reload data");
		// Only acts after a failure, so clicks while a load is running start no extra request.
		if (mLoadState != LoadState.ERROR) {
			return;
		}
		loadData();
	}

	private void loadData() {
	    // After an error the page number is kept so the failed page is requested again; from null
	    // or any other state it moves on. Example: page 2 fails, and reload asks for page 2 again.
	    if (mLoadState != LoadState.ERROR) {
	        mCurrentPager ++;
	    }
	    LOGGER.d(TAG, "loadData : " + mCurrentPager);
		setStateView(LoadState.LOADING);
		mLoadManager.startLoad(mCurrentPager);
	}

	private void setData(TaskCoinListBean list) {
	    if (list == null) {
	        // Reporting -1 lets the activity show its failure text if no total has arrived yet.
	        mCallback.onCoinCount(-1);
	        setStateView(LoadState.ERROR);
	    } else {
	        mCallback.onCoinCount(list.getTotalGoldCoins());
	        List<TaskCoinListBean.Record> datas = list.getList();
	        if (datas == null || datas.size() == 0) {
	            setStateView(LoadState.NONE);
	        } else {
	            // Example: 7 records give COMPLETE and the footer is removed; 10 give SUCCESS,
	            // letting the scroll listener request the next page.
	            LoadState state = datas.size() < NUM_PER_PAGE ? LoadState.COMPLETE : LoadState.SUCCESS;
	            if (mRecordList != null){
	            	mRecordList.addAll(list.getList());
	            }else{
	            	// The first page's list is kept and later pages are appended to it.
	            	mRecordList = datas;
	            }
                
	            setStateView(state);
	            mAdapter.setData(mRecordList);
	        }
	    }
	}
	
	/**
	 * 设置数据加载状态布局显示
	 *
	 */
	private void setStateView(LoadState state){
		
		LOGGER.d(TAG, "setStateView : " + state + ", " + mCurrentPager);
		
		mLoadState = state;
		// Each case branches on page 1, which uses the full-screen layouts, versus later pages,
		// which use the list footer.
		switch(state){		
		
		case NONE:
			if (mCurrentPager == 1) {	
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mErrorLayout.setVisibility(View.GONE);
			}else {
                // An empty later page means the previous page was exactly full, so only the footer
                // is removed.
                if (mFootView != null) {
                    mListView.removeFooterView(mFootView);
                }
			}
			break;
		case ERROR:		
			if(mCurrentPager == 1){
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.VISIBLE);
			}else{		
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);				
				mFootLayout.showError();
				mFootView.setOnClickListener(onReloadClickListener);				
			}	
			break;
		case LOADING:			
			if(mCurrentPager == 1){	
				mLoadingLayout.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);
			}else{
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);	
				mFootLayout.showLoadingView();				
			}			
			break;
		
		case SUCCESS:			
			if(mCurrentPager == 1){		
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
			}else{
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);		
				// The footer keeps its loading look after a full page, ready for the next request.
				mFootLayout.showLoadingView();
			}
			break;
        case COMPLETE:
            mListView.setVisibility(View.VISIBLE);
            if (mFootView != null) {
                mListView.removeFooterView(mFootView);
            }
            if (mCurrentPager == 1) {
                mLoadingLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
            break;
		default:				
			break;
		}
	}

	/**
	 * 数据加载状态
	 */
	enum LoadState{
		LOADING, ERROR, SUCCESS, NONE, COMPLETE;

	    /**
	     * False for the two states that end paging.
	     */
	    public boolean showLoadingFootView() {
	        return this != NONE && this != COMPLETE;
        }
	}

	/**
	 * 滑动监听
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int lastVisItem = view.getLastVisiblePosition();

				// getCount includes the footer, so this holds when the footer row is the last one
				// visible.
				boolean readyLoadItem = lastVisItem == view.getCount() - 1;

				// Requiring SUCCESS keeps a load from starting while one is running, after an
				// error, or after the last page.
				if (mLoadState == LoadState.SUCCESS  && readyLoadItem) {
					loadData();
				}

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;

			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

    /**
     * Result callback from CoinDetailLoadManager; a null list marks a failed request.
     */
    @Override
    public void onLoadResult(TaskCoinListBean list) {
            setData(list);
    }
}
