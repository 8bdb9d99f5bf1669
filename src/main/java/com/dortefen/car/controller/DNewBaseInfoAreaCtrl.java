/*
 * Renders a list of label/value pairs as a two-column grid, and makes a pair clickable when it
 * carries an action. attachBean stores the bean. onCreateView keeps the context and jump bean in
 * fields, inflates the layout and builds the grid from the bean's item list, so attachBean must
 * run before onCreateView. onBindView writes a show log on the first bind only. The adapter's
 * click handlers go through jumpXianqian, which logs and then navigates using the fields set in
 * onCreateView.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.DNewBaseInfoAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

public class DNewBaseInfoAreaCtrl extends DCtrl {

	public static String TAG_NAME = "new_carbaseinfo_area";

	private DNewBaseInfoAreaBean mBean;
	private Context mContext;
	private JumpDetailBean mJumpBean;

	@Override
	public void attachBean(DBaseCtrlBean data) {
		// The cast is unchecked, so any other DBaseCtrlBean subtype throws ClassCastException
		// here.
		mBean = (DNewBaseInfoAreaBean) data;

	}

	@Override
	public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap extraCache) {
		// Both fields outlive this call: the adapter inflates item views with mContext, and
		// jumpXianqian logs and jumps with mContext and mJumpBean when a pair is tapped.
		mContext = context;
		mJumpBean = jumpDetailBean;
		View view = inflate(context, R.layout.car_new_base_info_layout, parent);
		RecyclerView rv_base_car_info = (RecyclerView) view.findViewById(R.id.rv_base_car_info);
		initRecyclerView(context, rv_base_car_info);
		return view;
	}

	@Override
	protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap extraCache, View fakeView, ViewHolder viewCache, int position, RecyclerView.Adapter parentAdapter, List allAdapters) {
		super.onBindView(context, jumpDetailBean, extraCache, fakeView, viewCache, position, parentAdapter, allAdapters);
		// isFirstBind keeps the show log to one write, however often the view is rebound. The log
		// reads mJumpBean, so onCreateView must have run first.
		if (isFirstBind()) {
			ActionLogUtils.writeActionLog(context, "detail", "jibenxinxishow", mJumpBean.full_path);
		}
	}

	/**
	 * 初始化 RecyclerView
	 * @param rv_base_car_info
	 */
	private void initRecyclerView(Context context, RecyclerView rv_base_car_info) {
		// If the layout has no grid view, the area stays empty and no adapter is created.
		if (rv_base_car_info == null) {
			return;
		}
		// With a span count of 2, items fill row by row, so five items give three rows and the
		// last row holds one item.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
		rv_base_car_info.setLayoutManager(layoutManager);
		// The bean's list is handed over as is. mBean must be attached by now, but the list itself
		// may be null, because getItemCount treats null as empty.
		CarInfoAdapter carInfoAdapter = new CarInfoAdapter(mBean.items_base);
		rv_base_car_info.setAdapter(carInfoAdapter);
	}


	/**
	 * CarInfoAdapter
	 */
	private class CarInfoAdapter extends RecyclerView.Adapter<BaseInfoViewHolder> {

		/**
		 * This may be null. The only guard is in getItemCount.
		 */
		List<DNewBaseInfoAreaBean.DItemBean> itemBases;

		public CarInfoAdapter(List<DNewBaseInfoAreaBean.DItemBean> items_base) {
			itemBases = items_base;
		}

		@Override
		public BaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View itemView = inflater.inflate(R.layout.car_detail_new_carinfo_baseinfo_item_horizontal_layout, parent, false);
			return new BaseInfoViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(BaseInfoViewHolder holder, int position) {
			final DNewBaseInfoAreaBean.DItemBean dItemBean = itemBases.get(position);
			holder.titleView.setText(dItemBean.title);
			holder.descView.setText(dItemBean.content);

			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on other strings. A null or empty color keeps the layout's
			// title color.
			if (!TextUtils.isEmpty(dItemBean.color)) {
				holder.titleView.setTextColor(Color.parseColor(dItemBean.color));
			}

			// Both the title and the value act as tap targets for the same jump. Items without an
			// action get no listener here.
			if (dItemBean.action != null) {
				holder.descView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpXianqian(dItemBean);
					}
				});
				holder.titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpXianqian(dItemBean);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// A null list reports zero items, so nothing is bound.
			return itemBases != null ? itemBases.size() : 0;
		}
	}

	private void jumpXianqian(DNewBaseInfoAreaBean.DItemBean dItemBean) {
		// The click is logged with the category id taken from the jump bean before the page jump
		// happens.
		CarActionLogUtils.writeActionLog(mContext, "detail", "APP_xiangqingycxxq", JumpBeanUtils.getCateId(mJumpBean), "-", null);
		PageTransferManager.jump(mContext, dItemBean.action);
	}

	/**
	 * BaseInfoViewHolder
	 */
	private class BaseInfoViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView descView;

		/**
		 * Both TextViews are looked up once per holder and reused for every item bound to it.
		 */
		public BaseInfoViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.item_title);
			descView = (TextView) itemView.findViewById(R.id.item_desc);
		}
	}
}
