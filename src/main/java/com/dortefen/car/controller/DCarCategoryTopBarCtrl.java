package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DBaseTopBarCtrl;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.MessageCenterUtils;
import com.dortefen.utils.ActivityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category page top bar: a large title bar that gives way to a small sticky bar as the page
 * scrolls, each with a city label and an unread-message badge.
 */
public class DCarCategoryTopBarCtrl extends DCtrl implements View.OnClickListener {
	public static final String TAG = DCarCategoryTopBarCtrl.class.getName();

	private TextView mCityTv;
	private TextView mSmallCityTv;
	private View
			bigTopLayout, smallTopLayout, bigBackBtn, bigImBtn;
	private DBaseTopBarCtrl.BackListener backListener;

	private int beginPos;
	private int endPos;
	boolean isBigShow = true; // 标识当前是否是大标题
	/** 标题栏右边显示的菜单入口 */
	private WubaDraweeView menueView;
	private ImageView bigImRedDot;

	public ImageView smallRedDot;

	private TextView  bigImRedDotNumber;

	public TextView smallRedDotNumber;
	private MessageCenterUtils mMsgCenterUtils;

	public RelativeLayout smallMsgLayout;
	private Context mContext;

	public void setBackListener(DBaseTopBarCtrl.BackListener listener) {
		backListener = listener;
	}

	@Override
	public void attachBean(DBaseCtrlBean paramDCtrlBean)  {

	}

	@Override
	public View onCreateView(Context paramContext, ViewGroup paramViewGroup, JumpDetailBean paramJumpDetailBean, HashMap paramHashMap) {
		mContext = paramContext;
		View view = inflateView(paramContext, paramViewGroup);

		bigTopLayout = view.findViewById(R.id.big_top_layout);

		bigBackBtn = view.findViewById(R.id.big_title_left_btn);
		bigImBtn = view.findViewById(R.id.big_detail_top_bar_big_im_btn);

		bigImRedDot = (ImageView) view.findViewById(R.id.big_detail_top_bar_big_im_red_dot);
		bigImRedDotNumber = (TextView) view.findViewById(R.id.big_detail_top_bar_big_im_red_number);
		
		if (bigBackBtn != null) {
			bigBackBtn.setOnClickListener(this);
		}
		bigImBtn.setOnClickListener(this);

		mCityTv = view.findViewById(R.id.tv_sticky_city);

		if (mCityTv != null) {
			mCityTv.setOnClickListener(this);
		}

		menueView = view.findViewById(R.id.tradeline_top_bar_right_expand_icon);
		menueView.setVisibility(View.GONE);

		initData();
		
		// In the package checked here, the large bar's message entry is hidden; inflateView also
		// picks a different layout for the same package.
		if(mContext.getPackageName().equals("com.norsafen")) {
			View mBigIMlayout = view.findViewById(R.id.big_title_right_im_layout);
			mBigIMlayout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * The listener stays registered until onDestroy releases mMsgCenterUtils. Because
	 * configIMRedLogic also updates the small bar's badge, setSmallTopLayout must have run before
	 * the first count arrives.
	 */
	private void initData() {
		mMsgCenterUtils = new MessageCenterUtils(mContext);
		mMsgCenterUtils.addUnlookedMessageLister("1|3",
				new MessageCenterUtils.IMessageLister() {
					@Override
					public void onChange(boolean isLogin, int counter) {
						configIMRedLogic(isLogin, counter);
					}
				});
	}
	
	
	protected View inflateView(Context paramContext, ViewGroup paramViewGroup)
	{
		return super.inflate(paramContext, getCar_tab_category_big_title_layout(), paramViewGroup);
	}

	/**
	 * Reads mContext, so it needs onCreateView to have set it before inflating.
	 */
	private int getCar_tab_category_big_title_layout() {
		if(mContext.getPackageName().equals("com.norsafen")) {//判断是否是mj APP ，进行相应UI 的切换
			return R.layout.car_tab_category_big_title_majia_layout;
		}
		return R.layout.car_tab_category_big_title_layout;
	}
	
	/**
	 * Must be called with the small bar's root view before scrollYChanged or any unread count is
	 * delivered. The small bar starts hidden.
	 */
	public void setSmallTopLayout(View paramView)
	{
		smallTopLayout = paramView;
		smallMsgLayout = (RelativeLayout) this.smallTopLayout.findViewById(R.id.rl_title_im);
		smallMsgLayout.setVisibility(View.VISIBLE);
		smallMsgLayout.setVisibility(View.GONE);
		smallTopLayout.setVisibility(View.GONE);
		smallMsgLayout.setOnClickListener(this);
		smallRedDot = (ImageView)smallTopLayout.findViewById(R.id.car_top_bar_right_expand_red);
		smallRedDotNumber = (TextView)smallMsgLayout.findViewById(R.id.car_top_bar_message_show_count);

		mSmallCityTv = (TextView) smallTopLayout.findViewById(R.id.small_tv_sticky_city);

		// Falls back to the large bar's city id; onClick handles both ids the same way.
		if (mSmallCityTv == null) {
			mSmallCityTv = (TextView) smallTopLayout.findViewById(R.id.tv_sticky_city);
		}
		

		if (mSmallCityTv != null) {
			mSmallCityTv.setOnClickListener(this);
		}
		if(mContext.getPackageName().equals("com.norsafen")) {//判断是否是mj APP ，进行相应UI 的切换
			smallMsgLayout.setVisibility(View.GONE);
		}
	}
	public void setMenueViewShow(View.OnClickListener listener){
		menueView.setVisibility(View.VISIBLE);
		menueView.setOnClickListener(listener);
	}
	public void onResume(){
		super.onResume();
	}
	public void onStart()
	{
		super.onStart();
	}
	public void backEvent()
	{
		if (backListener != null) {
			backListener.handleBack();
		}
	}

	@Override
	public void onClick(View paramView) {
		int id = paramView.getId();
		if (id == R.id.big_title_left_btn) {
			backEvent();
		} else if (id == R.id.big_detail_top_bar_big_im_btn||id==R.id.rl_title_im) {
			MessageCenterUtils.JumpToMessageCenter(mContext);
		} else if (id == R.id.tv_sticky_city||id==R.id.small_tv_sticky_city) {
			onCityClick();
		}
	}

	private void onCityClick() {
		ActionLogUtils.writeActionLog(mContext, "main", "changecity", "-");

		Uri jumpUri = null;
		try {
			JumpEntity jump = new JumpEntity()
					.setTradeline("core")
					.setPagetype("changeCity")
					.setParams(new JSONObject().put("source", "home").toString());

			jumpUri = jump.toJumpUri();

		} catch (JSONException e) {
			LOGGER.e(TAG, "jumpUri Json data error" + e);
		}

		Intent intent = PageTransferManager.getJumpIntentByProtocol(mContext, jumpUri);
		((Activity) mContext).startActivityForResult(intent, 5);
		ActivityUtils.acitvityTransition(mContext);
	}

	/**
	 * Badge text and width follow the count. 1–9 shows the number at px26, 10–99 at px36, and
	 * above 99 shows "99+" at px46; for example, 150 shows "99+". At zero or below, the number is
	 * hidden. The large bar shows a plain dot only when logged in; the small bar's dot stays
	 * hidden either way.
	 */
	private void configIMRedLogic(boolean isLogin, int counter) {
		Context context = mContext;
		if (context != null) {
			if (counter > 0) {
				bigImRedDotNumber.setVisibility(View.VISIBLE);
				bigImRedDot.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = bigImRedDotNumber.getLayoutParams();
				if (counter > 99) {
					bigImRedDotNumber.setText("99+");
					params.width = (int) context.getResources().getDimension(R.dimen.px46);
				} else if (counter > 9) {
					bigImRedDotNumber.setText(String.valueOf(counter));
					params.width = (int) context.getResources().getDimension(R.dimen.px36);
				} else if (counter > 0) {
					bigImRedDotNumber.setText(String.valueOf(counter));
					params.width = (int) context.getResources().getDimension(R.dimen.px26);
				}
			} else {
				bigImRedDotNumber.setVisibility(View.GONE);
				if (isLogin) {
					bigImRedDot.setVisibility(View.VISIBLE);
				} else {
					bigImRedDot.setVisibility(View.GONE);
				}
			}
			if (counter > 0) {
				smallRedDotNumber.setVisibility(View.VISIBLE);
				smallRedDot.setVisibility(View.GONE);
				ViewGroup.LayoutParams params = smallRedDotNumber.getLayoutParams();
				if (counter > 99) {
					smallRedDotNumber.setText("99+");
					params.width = (int) context.getResources().getDimension(R.dimen.px46);
				} else if (counter > 9) {
					smallRedDotNumber.setText(String.valueOf(counter));
					params.width = (int) context.getResources().getDimension(R.dimen.px36);
				} else if (counter > 0) {
					smallRedDotNumber.setText(String.valueOf(counter));
					params.width = (int) context.getResources().getDimension(R.dimen.px26);
				}
			} else {
				smallRedDotNumber.setVisibility(View.GONE);
				if (isLogin) {
					smallRedDot.setVisibility(View.GONE);
				} else {
					smallRedDot.setVisibility(View.GONE);
				}
			}
		}
	}
	public void onDestroy(){
		if(mMsgCenterUtils!=null){
			mMsgCenterUtils.onDestroy();
		}
		super.onDestroy();
	}
	public void onStop()
	{
		super.onStop();
	}
	/**
	 * scrollY is the scroll offset and bannerHeight the switch threshold. Below half the threshold
	 * the large bar shows. From half up to the threshold the small bar fades in from 0.2 to 1.0.
	 * Past the threshold it shows fully opaque. isBigShow skips repeated visibility changes.
	 */
	public void scrollYChanged(int scrollY, int bannerHeight)
	{
	
		beginPos= bannerHeight/2;
		endPos = bannerHeight;
		if (scrollY < beginPos) {
			if(isBigShow) {
				return;
			}
			isBigShow = true;
			bigTopLayout.setVisibility(View.VISIBLE);
			smallTopLayout.setVisibility(View.GONE);
		} else if(scrollY<=endPos) {
			if(isBigShow) {
				isBigShow = false;
				bigTopLayout.setVisibility(View.GONE);
				smallTopLayout.setVisibility(View.VISIBLE);
				// The first step into the fade zone always starts at 0.2, whatever the exact
				// offset.
				smallTopLayout.setAlpha(0.2f);
			}else{
				if(bigTopLayout.getVisibility()==View.VISIBLE){
					bigTopLayout.setVisibility(View.GONE);
				}
				// Linear fade. With threshold 400 and offset 300: beginPos = 200, so alpha = (100
				// / 200) * 0.8 + 0.2 = 0.6.
				float alpha = (float) (((double) (scrollY - beginPos) / (endPos - beginPos)) * 0.8 + 0.2);
				smallTopLayout.setAlpha(alpha);
			}
		}else{
			// Covers a jump straight past the threshold from the large-bar state, which never
			// passed through the fade zone.
			if(smallTopLayout.getVisibility()==View.GONE) {
					isBigShow = false;
					smallTopLayout.setVisibility(View.VISIBLE);
					bigTopLayout.setVisibility(View.GONE);
			}
			if (smallTopLayout.getAlpha() < 1f) {
				smallTopLayout.setAlpha(1f);
			}
		}
	}


	/**
	 * Either city view may be absent from its layout, so each is set only when present.
	 */
	public void setCity(String cityName) {
		if (mCityTv != null) {
			mCityTv.setText(cityName);
		}
		if(mSmallCityTv!=null){
			mSmallCityTv.setText(cityName);
		}

	}
	
}
