/*
 * Builds a RecyclerView list of news items from mDataSource, with an optional weather header at
 * position 0 and a synthetic footer item after the last data row. Delegates registered in the
 * constructor pick a view from each item's type string, and FallbackDelegate handles items no
 * delegate claims. addAll puts a refresh batch in front and appendData adds a page at the end, and
 * both can insert a "history" marker item whose index in mDataSource is held in mHistoryIndex.
 * clearData resets the data, the header and the marker together.
 */
package com.dortefen.todaynews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.adapterdelegates.AbsDelegateAdapter;
import com.dortefen.todaynews.adapterdelegate.FallbackDelegate;
import com.dortefen.todaynews.adapterdelegate.HistoryItemDelegate;
import com.dortefen.todaynews.adapterdelegate.NewsFooterDelegate;
import com.dortefen.todaynews.adapterdelegate.NormalVHDelegate;
import com.dortefen.todaynews.adapterdelegate.OneImgVHDelegate;
import com.dortefen.todaynews.adapterdelegate.ThreeImgHolderDelegate;
import com.dortefen.todaynews.adapterdelegate.ThreelineVHDelegate;
import com.dortefen.todaynews.adapterdelegate.WeatherItemDelegate;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.model.NewsWeatherItemBean;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends AbsDelegateAdapter<NewsItemBean> {

	/**
	 * Fixed view type ids passed to the delegate manager for the history, footer and weather
	 * header delegates; they must stay distinct from each other.
	 */
	public static int HISTORY_VIEW_TYPE = 1000;

	public static int FOOTER_VIEW_TYPE = 1001;

	public static int HEADER_VIEW_TYPE = 1002;

	private String mCateName;

	public NewsWeatherItemBean newsWeatherItemBean;

	/**
	 * -1 means no history marker is in mDataSource; otherwise it is the marker's index in
	 * mDataSource, which is one less than its adapter position when a weather header is shown.
	 */
	private int mHistoryIndex = -1;// 当前记录坐标

	private RecyclerView mRecyclerView; // 防止重复对象多次赋值

	private Context mContext;
    private NewsItemBean mWeatherHeaderBean;//用于处理列表前端天气组件额外type = weather的数据

    public NewsListAdapter(Context context, RecyclerView recyclerView) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		if (recyclerView == null) {
			throw new IllegalArgumentException("RecyclerView must not be null");
		}
		mContext = context;
		if (mRecyclerView != recyclerView) {
			mRecyclerView = recyclerView;
		}
		// Each delegate claims items by comparing the item's type string with its own literal;
		// FallbackDelegate claims none through isForViewType and is set as the fallback instead.
		mDelegatesManager.addDelegate(new ThreeImgHolderDelegate(mContext));
		mDelegatesManager.addDelegate(new OneImgVHDelegate(mContext));
		mDelegatesManager.addDelegate(new ThreelineVHDelegate(mContext));
		mDelegatesManager.addDelegate(new NormalVHDelegate(mContext));
		mDelegatesManager.addDelegate(HISTORY_VIEW_TYPE, true,new HistoryItemDelegate(mContext));
		mDelegatesManager.setFallbackDelegate(new FallbackDelegate(mContext));
        mDelegatesManager.addDelegate(HEADER_VIEW_TYPE, true,new WeatherItemDelegate(mContext));
    }

	public void setCateName(String cateName){
        mCateName = cateName;
    }

	/**
	 * A View can have only one parent, and adding an attached view to another parent throws
	 * IllegalStateException, so the footer view is detached before NewsFooterDelegate gets it.
	 */
	public void addFooterItemView(View footerItemView) {
		ViewGroup parent = (ViewGroup) footerItemView.getParent();
		if (parent != null) {
			parent.removeView(footerItemView);
		}
		mDelegatesManager.addDelegate(FOOTER_VIEW_TYPE, true, new NewsFooterDelegate(mContext, footerItemView));
	}

	public void addWeatherHeaderItemBean(NewsWeatherItemBean newsWeatherItemBean) {
		this.newsWeatherItemBean = newsWeatherItemBean;
		// Clearing the cached wrapper makes getItem build a new header bean that holds the new
		// weather bean.
		mWeatherHeaderBean = null;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public NewsItemBean getItem(int pos) {

		// With weather data and 3 news items: position 0 gives the header, positions 1 to 3 give
		// data 0 to 2, and position 4 falls past the data and gives a footer.
		if(newsWeatherItemBean != null){
			if( pos == 0){
                // The header bean is built once and reused. It keeps the weather bean it was built
                // with until clearData or addWeatherHeaderItemBean resets it.
                if(mWeatherHeaderBean == null){
                    mWeatherHeaderBean = new NewsItemBean();
                    mWeatherHeaderBean.type = "weather";
                    mWeatherHeaderBean.weatherItemBean = newsWeatherItemBean;
                }
				return mWeatherHeaderBean;
			}
			pos = pos - 1;
		}
		if (mDataSource != null) {
			if (pos < mDataSource.size()) {
				return mDataSource.get(pos);
			}

			// Every position at or past the end of the data gets a new footer bean on each call,
			// carrying the current category name.
			NewsItemBean newsItemBean = new NewsItemBean();
			newsItemBean.type = "footer";
			newsItemBean.cateName = mCateName;
			return newsItemBean;
		}

		NewsItemBean newsItemBean = new NewsItemBean();
		newsItemBean.type = "footer";
		return newsItemBean;

	}

	public int getDateSize() {
		if (mDataSource != null) {
			// Leaves out the history marker when one is recorded, so 10 entries including a marker
			// count as 9 news items.
			int dataSize = mHistoryIndex == -1 ? mDataSource.size() : mDataSource.size() - 1;
			return dataSize;
		}

		return 0;
	}

	//正常数据+底部加载view+天气item view(如果存在）
	@Override
	public int getItemCount() {
		int weatherOffest = newsWeatherItemBean == null ? 0 : 1;
		// News items plus one footer plus one weather header if set: 3 items with weather gives 5,
		// and with no data list only header and footer remain.
		return mDataSource != null ? mDataSource.size() + 1+ weatherOffest: weatherOffest + 1;
	}

	public void addAll(List<NewsItemBean> list,int ypos) {
		if (list == null || list.size() == 0) {
			return;
		}

        // Removes the old marker before the new batch is put in front, while the recorded index
        // still points at it, so the list keeps at most one marker from earlier refreshes.
        if(mHistoryIndex != -1){
            mDataSource.remove(mHistoryIndex);
        }
		// The batch goes to the front of mDataSource, so the marker's index in the batch is also
		// its index in the data list: a batch of 5 with ypos 2 puts the marker at index 2 and the
		// batch grows to 6.
		if(ypos != -1 && ypos < list.size()){
			NewsItemBean newsItemBean = new NewsItemBean();
			newsItemBean.type = "history";
			newsItemBean.cateName = mCateName;
			list.add(ypos, newsItemBean);
			mHistoryIndex = ypos;
		}else if(mDataSource.size() != 0){
			NewsItemBean newsItemBean = new NewsItemBean();
			newsItemBean.type = "history";
			newsItemBean.cateName = mCateName;
			list.add(newsItemBean);
			mHistoryIndex = list.size() -1;
			LOGGER.d("wyc","mHistoryIndex addAll "+mHistoryIndex);
		}

		// Index 0 puts the refresh batch before all existing items.
		mDataSource.addAll(0,list);
		notifyDataSetChanged();
	}

	public void appendData(List<NewsItemBean> list,int ypos) {
		if(list == null || list.size() == 0){
			return;
		}
		int dataSize = mDataSource.size();
		// A marker is added only if none is recorded; the batch goes after existing items, so its
		// index is offset by the old size: 20 items and ypos 3 give index 23.
		if(mHistoryIndex == -1 && ypos != -1 && ypos < list.size()){
			NewsItemBean newsItemBean = new NewsItemBean();
            newsItemBean.type = "history";
            newsItemBean.cateName = mCateName;
            list.add(ypos, newsItemBean);
            mHistoryIndex = dataSize + ypos;
            LOGGER.d("wyc","mHistoryIndex appendData "+mHistoryIndex);
        }
		mDataSource.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		// A new list replaces the old one instead of clearing it, so a list returned earlier by
		// getCopyDate keeps its contents.
		mDataSource = new ArrayList<>();
		newsWeatherItemBean = null;
        mWeatherHeaderBean = null;
		mHistoryIndex = -1;
		notifyDataSetChanged();
	}

	public List<NewsItemBean> getCopyDate() {
		// Returns the list the adapter itself renders, not a copy; changing it changes the
		// adapter's data without any notify call.
		return this.mDataSource;
	}

	public NewsWeatherItemBean getNewsWeatherItemBean(){
		return newsWeatherItemBean;
	}

	public int getHistoryIndex() {
		return mHistoryIndex;
	}

	public void setHistoryIndex(int index) {
		// addAll removes the element at this index, so the value must match the marker's actual
		// place in the data list.
		mHistoryIndex = index;
	}

	public void onDestory() {
		clearData();
	}

}
