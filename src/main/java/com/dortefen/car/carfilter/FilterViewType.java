/*
 * Holds search context given through setters and builds an optional navigation tab bar above a
 * filter panel, while subclasses supply the filter view itself and its recent-content text.
 * Callers set the source and full path before calling initNavigationView, because it reads both of
 * them. initNavigationView fills the shared fragment and title lists that the inner pager adapter
 * reads. It links the tab strip to a view pager and forwards tab taps to the controller as
 * "daohang" actions. It also opens on the tab whose category id appears in the full path.
 */
package com.dortefen.car.carfilter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortefen.car.R;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.Constants;
import com.dortefen.car.youxin.carpicture.HackyViewPager;
import com.dortefen.car.youxin.carreport.EmptyCardFragment;
import com.dortefen.car.youxin.widget.SlidingTabLayout;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.search.NativeSearchResultActivity;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.view.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class FilterViewType {

	protected boolean hasNavigation = false;
	
	protected String mFullPath;
	protected String mTabKey;
	protected String mSource;
	protected String mAreaPid;
	protected String mAreaRoute;
	protected List<AreaBean> mAreas;
	protected List<AreaBean> mSubWays;

	/**
	 * Parallel lists indexed by tab position: entry i of each belongs to tag i, and MyPagerAdapter
	 * reads both, so they are cleared and refilled together before the adapter is attached.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private List<String> mTitles = new ArrayList<>();

	public FilterViewType() {
	}
	
	public void setFullPath(String fullPath){
		mFullPath = fullPath;
	}
	
	public void setTabKey(String tabKey){
		mTabKey = tabKey;
	}
	
	public void setSource(String source){
		mSource = source;
	}
	
	public void setAreaPid(String areaPid){
		mAreaPid = areaPid;
	}
	
	public void setAreaRoute(String areaRoute){
		mAreaRoute = areaRoute;
	}
	
	public void setAreas( List<AreaBean> areas){
		mAreas = areas;
	}
	
	public void setSubWays( List<AreaBean> subways){
		mSubWays = subways;
	}
	
	/**
	 * The type string is checked before the sub-map flag, so a "sideslipbrand" item that also has
	 * a sub map still maps to SIDESLIPBRAND. A null type matches neither literal and falls through
	 * to the sub-map check.
	 */
	protected Constants.FilterConstants.SOURCE_TYPE getSourceType(FilterItemBean mData) {
		if ("sideslipbrand".equals(mData.getType())) {
			return Constants.FilterConstants.SOURCE_TYPE.SIDESLIPBRAND;
		} else if ("sidemore".equals(mData.getType())) {
			return Constants.FilterConstants.SOURCE_TYPE.SIDESLIPMORE;
		} else if (mData.isHasSubMap()) {
			return Constants.FilterConstants.SOURCE_TYPE.INDEXICON;
		} else {
			return Constants.FilterConstants.SOURCE_TYPE.CONDITIONS;
		}
	}
	
	public abstract View onCreateView(ViewGroup container, FilterBean filterBean);
	public abstract String getRecentContent();

	/**
	 * 初始化头部导航栏
	 *
	 * @param context         上下文
	 * @param filterBean      数据源
	 * @param filterRootView  根View
	 * @param mFilterController 页面监听
	 * @return 是否展示头部导航栏
	 */
	public boolean initNavigationView(Context context, final FilterBean filterBean, View filterRootView, final FilterController mFilterController){
		// Each early return happens before any view is touched, so ll_filter_nav keeps whatever
		// visibility it already had.
		if(!ListBusinessUtils.isSou(mSource)){
			return false;
		}

		//com.norsafen 包不展示导航栏入口
		if (context.getPackageName().equals("com.norsafen")){
			return false;
		}

		boolean isAssign = false;
		// The context must be an Activity (and, further down, a FragmentActivity), and the bar is
		// built only when it is a NativeSearchResultActivity.
		Activity activity = (Activity) context;
		if(activity instanceof NativeSearchResultActivity){
			isAssign = true;
		}

		if (!isAssign) {
			return false;
		}

		final ArrayList<NewSearchResultBean.SearchResultItemBean> tagList = (ArrayList<NewSearchResultBean.SearchResultItemBean>) filterBean.getNavigationBarList();
		View llNavigation = filterRootView.findViewById(R.id.ll_filter_nav);
		// An empty or missing tag list returns false before the navigation layout is made visible.
		if(tagList == null || tagList.isEmpty()){
			return false;
		}
		if(llNavigation != null){
			llNavigation.setVisibility(View.VISIBLE);
		}

		// Defaults to the first tab. When several tags match, the last one wins: if the ids at
		// positions 1 and 3 both appear in mFullPath, cateIndex ends as 3.
		int cateIndex = 0;
		int size = tagList.size();

		mFragments.clear();
		mTitles.clear();
		for(int i=0;i<size;i++){
			// Every tag gets a fragment and a title, including tags with an empty cate id, so the
			// page count always equals the title count.
			mFragments.add(EmptyCardFragment.getInstance());
			mTitles.add(i,tagList.get(i).getCateName());
			String cateId = tagList.get(i).getCateId();
			if (TextUtils.isEmpty(cateId)) {
				continue;
			}
			if(CarListBusinessUtils.cateIdInFullPath(mFullPath, cateId)){
				cateIndex = i;
			}
		}

		MyPagerAdapter mMyPagerAdapter = new MyPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
		HackyViewPager mViewPager = (HackyViewPager) filterRootView.findViewById(R.id.view_pager);
		final SlidingTabLayout stlNavigation = (SlidingTabLayout) filterRootView.findViewById(R.id.stl_navigation);

		// Asks the tab layout to refuse a position that is out of range or whose tag links to a
		// new-car list page.
		stlNavigation.setOnCheckCanSelectListener(new SlidingTabLayout.CheckCanSelectListener() {
			@Override
			public boolean canSelect(int position) {
				if(position < tagList.size()){
					NewSearchResultBean.SearchResultItemBean navBarBean = tagList.get(position);
					return isXinChe(navBarBean);
				}
				return false;
			}
		});

		// Select and reselect send the same bundle, so tapping the current tab again fires the
		// controller action again.
		stlNavigation.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
			@Override
			public void onTabSelect(int index) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECT_NAV_BEAN", tagList.get(index));
				mFilterController.onControllerAction("daohang", mBundle);
			}
			@Override
			public void onTabReselect(int index) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SELECT_NAV_BEAN", tagList.get(index));
				mFilterController.onControllerAction("daohang", mBundle);
			}
		});
		mViewPager.setAdapter(mMyPagerAdapter);
		stlNavigation.setViewPager(mViewPager);
		// Runs after the adapter and tab layout are attached, so the tab strip opens on the
		// matched category.
		mViewPager.setCurrentItem(cateIndex);

		// The button is optional in the layout, and its clicks are passed to the controller only
		// when one is present.
		Button mButton = (Button) filterRootView.findViewById(R.id.search_select_cate_button);
		if(mButton != null){
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFilterController != null) {
						mFilterController.performClick(v);
					}
				}
			});
		}

		// Logged only on the path where the navigation bar is actually shown.
		CarActionLogUtils.writeActionLog(context, "searchlistdaohang", "daohangshow", mFullPath, "", null);

		return true;
	}

	/**
	 * Returns false only when the jump JSON parses and content.pagetype equals "newCarList".
	 * Empty, malformed or content-less JSON returns true, so such tabs stay selectable.
	 */
	private boolean isXinChe(NewSearchResultBean.SearchResultItemBean tagBean){
		String jumpJson = tagBean.getJumpJson();
		if(!TextUtils.isEmpty(jumpJson)){
			try {
				JSONObject jsonObject = new JSONObject(jumpJson);
				JSONObject contentObject = jsonObject.optJSONObject("content");
				if(contentObject != null){
					String pagetype = contentObject.optString("pagetype");
					if("newCarList".equals(pagetype)){
						return false;
					}
				}
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Reads the outer lists on each call, so the page count and titles follow whatever
	 * initNavigationView last put there.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}
}
