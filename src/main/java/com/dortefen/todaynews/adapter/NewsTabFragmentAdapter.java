/*
 * Supplies one NewsListFragment per tab to a ViewPager, with page titles taken from the tabs.
 * Fragments the pager destroys go into mCacheFragments, and getItem reuses them by rewriting their
 * arguments with the new tab's category name, town id and city id; mHoldFragments tracks the
 * fragments currently handed out. getItemPosition always returns POSITION_NONE, so
 * notifyDataSetChanged, as called by setDatas, makes the pager rebuild every page.
 */
package com.dortefen.todaynews.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.todaynews.fragment.NewsListFragment;
import com.dortefen.todaynews.model.NewsListTabBean;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList<NewsListFragment> mCacheFragments = new ArrayList<>();
	private ArrayList<NewsListFragment> mHoldFragments = new ArrayList<>();

	private Fragment mCurrentPrimaryItem = null;

	private List<NewsListTabBean.ResultBean.TabsBean> mTabs;
	private NewsListTabBean mTabbean;

	public NewsTabFragmentAdapter(FragmentManager fm, NewsListTabBean tabbean) {
		super(fm);
		mTabs = tabbean.getResult().getTabs();
		mTabbean = tabbean;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("catename", mTabs.get(position).getCateName());
		bundle.putString("townid", mTabbean.getResult().getTownId());
		bundle.putString("cityid", mTabbean.getResult().getCityId());

		NewsListFragment mNewsListFragment = null;

		LOGGER.d("NewsTabFragmentAdapter", "getItem,mCacheFragments.size():"+mCacheFragments.size() + ",mHoldFragments.size():" + mHoldFragments.size());

		// Reuse happens when the cache holds more than one fragment, or holds one while at least
		// three are handed out: cache 1 and held 3 reuse, cache 2 reuses, cache 1 and held 2
		// creates a new one. The taken fragment leaves the cache either way.
		if ((mCacheFragments.size() > 0 && mHoldFragments.size() >= 3)
				|| mCacheFragments.size() > 1) {
			mNewsListFragment = mCacheFragments.get(0);
			mCacheFragments.remove(0);
			if (mNewsListFragment != null && !mNewsListFragment.isAdded()) {
				// The arguments bundle is rewritten in place instead of calling setArguments
				// again; cached fragments got a bundle when they were created, so getArguments is
				// not null here.
				mNewsListFragment.getArguments().clear();
				mNewsListFragment.getArguments().putAll(bundle);
			}else{
                //已被添加的fragment不复用，重新创建
                mNewsListFragment = null;
            }
		}
		if (mNewsListFragment == null) {
			mNewsListFragment = new NewsListFragment();
			mNewsListFragment.setArguments(bundle);
		}
		// The fragment stays in this list until destroyItem moves it back into the cache.
		mHoldFragments.add(mNewsListFragment);
		return mNewsListFragment;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		NewsListFragment fragment = (NewsListFragment) object;
		// The fragment is cached before super.destroyItem detaches it from the fragment manager.
		mCacheFragments.add(fragment);
		mHoldFragments.remove(fragment);
		LOGGER.d("NewsTabFragmentAdapter", "destroyItem,mCacheFragments.size():"+mCacheFragments.size() + ",mHoldFragments.size():" + mHoldFragments.size());
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getText();
	}

	public List<NewsListTabBean.ResultBean.TabsBean> getTabsbean() {
		return mTabs;
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// Records the page the pager now shows, which getCurrentPrimaryFragment returns.
		mCurrentPrimaryItem = (Fragment)object;
		super.setPrimaryItem(container, position, object);
	}

	public Fragment getCurrentPrimaryFragment(){
       return mCurrentPrimaryItem;
    }

	public void setDatas(NewsListTabBean tabbean) {
		mTabbean = tabbean;
		notifyDataSetChanged();
	}
}
