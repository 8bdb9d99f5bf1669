/*
 * Shows a list of map markers in a full-window TransitionDialog that slides in and out below a
 * given title view. The dialog, its list and adapter are built once on the first show call and
 * reused after that. Each show call replaces the adapter data, makes the window fill the screen,
 * sizes the content view to fit the space below the title view, logs an action and opens the
 * dialog. Taps on the background and the back key both close it with the exit animation.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.model.MarkerBean;
import com.dortefen.views.TransitionDialog;

import java.util.ArrayList;

/**
 * 地图列表弹出浮层
 * 
 */
public class MapListPopController implements TransitionDialog.TransitionDialogListener {

	private static final String TAG = "MapListPopController";

	private Context mContext;

	private View mtitleView;

	private TransitionDialog mDialog;

	private ListView mListView;
	private PopListAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;
	private int listItemUDheight;
	private View mContentView;


	/**
	 * The context must be an Activity, since setListViewHeight casts it to one.
	 */
	public MapListPopController(Context context,AdapterView.OnItemClickListener listener,View titleView) {
		this.mtitleView = titleView;
		mContext = context;
		mListener = listener;
	}


	/**
	 * 如果dialog正在显示，关闭dialog
	 */
	public void dismissDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 显示dialog
	 */

	public void show(ArrayList<MarkerBean> markerBeans) {
		// Only the first call builds the dialog; later calls just refresh data and size.
		if (mDialog == null) {
			mDialog = new TransitionDialog(mContext, 0);
			Window window = mDialog.getWindow();
			// 直接去掉默认的title,自定义给出背景透明了多余部分
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(params);
			// 设置dialog弹入弹出效果 top push
			Animation top_push = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_top_group_use);
			Animation bottom_out = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_bottom);
			mDialog.setBackgroundTransition(top_push, bottom_out);
			mDialog.setTransitionDialogListener(this);
			mDialog.setContentView(R.layout.nearmap_list_pop_view);
			// Tapping the transparent background closes the dialog with its exit animation.
			mDialog.findViewById(R.id.TransitionDialogBackground)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismissOut();
						}
					});
			setDialogContent();
		}
		// mAdapter is never null here, because setDialogContent ran when the dialog was first
		// built.
		mAdapter.setMarkerBeans(markerBeans);
		Window window = mDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setListViewHeight();
		// 列表页:切换区域浮层展示
		ActionLogUtils.writeActionLogNC(mContext, "area", "show");
		mDialog.show();
	}

	private void setDialogContent(){

		mListView= (ListView) mDialog.findViewById(R.id.pop_map_list);
		mAdapter = new PopListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mListener);
		mContentView = mDialog.findViewById(R.id.content_layout);
		// Extra height for the list's top and bottom: the dimension plus 4 pixels, added once to
		// the content height.
		listItemUDheight= +mContext.getResources().getDimensionPixelSize(R.dimen.map_popview_list_item_up_height)+4;
	}
	@Override
	public boolean onTransitionDialogBack() {
		return onBack();
	}

	/**
	 * Always dismisses with animation and reports the back press as handled.
	 */
	private boolean onBack() {
		mDialog.dismissOut();
		return true;
	}

	private void setListViewHeight() {

		int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.map_popview_list_item_height);
		int[] customLocationOnScreen = new int[2];
		mtitleView.getLocationOnScreen(customLocationOnScreen);
		//(总高度-顶部高度)/每个item的高度
		int maxItemCount=(DeviceInfoUtils.getScreenHeight((Activity) mContext)-customLocationOnScreen[1])/itemHeight;
		
		// Keeps a margin: 13 becomes 9, 6 becomes 4, and 4 or fewer stay unchanged.
		if(maxItemCount>7){
			maxItemCount=maxItemCount-4;
		}else if(maxItemCount>4){
			maxItemCount=maxItemCount-2;
		}
		int itemCount = mAdapter.getCount();

		ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
		//不超过最大显示个数时显示全部
		if(itemCount<= maxItemCount)
			layoutParams.height = itemCount * itemHeight
					+ listItemUDheight;
		else
			layoutParams.height = maxItemCount * itemHeight
					+ listItemUDheight;
		mContentView.setLayoutParams(layoutParams);
	}

	@Override
	public void showAfterAnimation() {

	}
	
	
}
