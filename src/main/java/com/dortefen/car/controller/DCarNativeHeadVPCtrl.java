/*
 * Builds a header of auto-playing pages, where each page is a grid of item cells, with a row of
 * indicator views below. onCreateView inflates the layout, gives the indicator layout to the pager
 * and caches a 6dp pixel delta. attachBean ignores its bean, so data arrives later through
 * initData, which must run after onCreateView because it uses the pager and indicator fields. With
 * exactly two pages, scroll callbacks drive setAnimView, which resizes and fades the first two
 * indicator children. A click on a grid cell is passed to the caller's listener, with the clicked
 * item set as the view's tag.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dortefen.car.R;
import com.dortefen.car.adapter.NativeHeadItemsAdapter;
import com.dortefen.car.model.DCarNativeHeadItemsBean;
import com.dortefen.car.view.AutoPlayViewPager;
import com.dortefen.car.view.CarBaseViewPagerAdapter;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;

public class DCarNativeHeadVPCtrl extends DCtrl {

	private AutoPlayViewPager viewPager;
	private LinearLayout ll_yuan;
	private Context mContext;
	private WubaDraweeView view_bg;
	/**
	 * Pixel size of 6dp, the width the two indicators trade with each other as a page scrolls.
	 */
	private int diff;

	@Override
	public void attachBean(DBaseCtrlBean bean) {
	}

	@Override
	public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap mLogParamsMap) {
		this.mContext = context;
		View inflate = inflateView(context, parent);
		view_bg = (WubaDraweeView) inflate.findViewById(R.id.view_vp_bg);
		viewPager = (AutoPlayViewPager) inflate.findViewById(R.id.my_pager);
		ll_yuan = (LinearLayout) inflate.findViewById(R.id.ll_yuan);
		viewPager.setYuanLayout(ll_yuan);
		diff=DisplayUtil.dip2px(mContext, 6);
		return inflate;
	}
	private View inflateView(Context context, ViewGroup parent) {
		return super.inflate(context, R.layout.car_layout_native_vp,
				parent);
	}

	public void initData(final List<DCarNativeHeadItemsBean> list,
			final View.OnClickListener listener) {
		// A null or empty list returns before any adapter is set, so the pager stays empty.
		if (null == list || list.isEmpty()) {
			return;
		}
		// The animated indicator is wired up only for exactly two pages, because setAnimView
		// touches only children 0 and 1.
		if (list.size()==2) {
			viewPager.setPageScrolledListener(new AutoPlayViewPager.PageScrolledListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					setAnimView(position,positionOffset);
				}
			});
			// Posted, so the resting state for the first page is applied on a later pass of the UI
			// thread, after the rest of initData, including notifyYuanLayout, has run.
			ll_yuan.post(new Runnable() {
				@Override
				public void run() {
					setAnimView(0,0);
				}
			});
		}

		// The indicator count passed to the pager equals the page count.
		viewPager.notifyYuanLayout(list == null ? 0 : list.size());
		viewPager.setAdapter(new CarBaseViewPagerAdapter<DCarNativeHeadItemsBean>(list,R.layout.car_native_head_items_banner,false) {

			@Override
			public void getView(View view, final DCarNativeHeadItemsBean t, int position) {
				GridView gridView = (GridView) view
						.findViewById(R.id.gv_items);
				gridView.setAdapter(new NativeHeadItemsAdapter(
						mContext, t.getList(),
						R.layout.car_native_head_item_banner));
				gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								// Here position is the grid cell index, not the page index; the
								// cell's bean goes into the tag so the listener can read it back
								// from the view.
								if (listener != null
										&& t.getList() != null) {
									view.setTag(t.getList()
											.get(position));
									listener.onClick(view);
								}
							}
						});
			}
		});
	}

	/**
	 * 根据偏移量，决定指示器的动画效果
	 */
	public void setAnimView(int state, float positionOffset) {
		// state is the page index from the scroll callback; comparing it with currentItem shows
		// whether the user is swiping forward from page 0 or back toward it. On page 0 with offset
		// 0.5, each indicator is 9dp wide and the alphas are 0.5 and 0.8; at offset 0 they are
		// 12dp and 6dp, with alphas 1.0 and 0.3.
		int currentItem = viewPager.getCurrentItem();
		float yuanAlpha1=0.3f,yuanAlpha2=positionOffset;
		View childAt1 = ll_yuan.getChildAt(0);
		View childAt2 = ll_yuan.getChildAt(1);

		// Both indicators are 3dp high, and only the first gets a right margin, taken from the
		// pager's selected-icon margin.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(mContext,3));
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(mContext,3));
		layoutParams1.rightMargin=viewPager.getSelectIconMargin();

		if (currentItem == 0) {
			layoutParams1.width= (int) (DisplayUtil.dip2px(mContext,12)-diff*positionOffset);
			layoutParams2.width= (int) (DisplayUtil.dip2px(mContext,6)+diff*positionOffset);
			yuanAlpha1=1.0f- positionOffset;
			yuanAlpha2=positionOffset + 0.3f;
		}else if (currentItem == 1) {

			// Callback position 1 while page 1 is current means the pager rests on the second
			// page, so that indicator is drawn full width and fully opaque.
			if(currentItem == state){
				layoutParams2.width= DisplayUtil.dip2px(mContext,12);
				layoutParams1.width= DisplayUtil.dip2px(mContext,6);
				yuanAlpha2=1.0f;
			}else{
				// Swiping back toward page 0: with offset 0.25 the first indicator is 6dp + 0.75 ×
				// diff = 10.5dp, the second is 7.5dp, and yuanAlpha2 keeps the offset value from
				// its initialiser.
				layoutParams1.width= (int) (DisplayUtil.dip2px(mContext,6)+diff*(1.0f-positionOffset));
				layoutParams2.width= (int) (DisplayUtil.dip2px(mContext,12)-diff*(1.0f-positionOffset));
				yuanAlpha1=1.3f- positionOffset;
			}
		}else {
			// Any other current page only resets the alphas, and both widths stay WRAP_CONTENT.
			yuanAlpha1=1.0f;
			yuanAlpha2=0.3f;
		}
		childAt1.setLayoutParams(layoutParams1);
		childAt1.setAlpha(yuanAlpha1);
		childAt2.setLayoutParams(layoutParams2);
		childAt2.setAlpha(yuanAlpha2);
	}

	/**
	 * Does nothing before onCreateView has set view_bg or when the string is empty; otherwise it
	 * loads the image and shows the background.
	 */
	public void setViewBg(String drawable) {
		if (null != view_bg&&!TextUtils.isEmpty(drawable)) {
			view_bg.setImageURI(UriUtil.parseUri(drawable));
			view_bg.setVisibility(View.VISIBLE);
		}
	}
}
