/*
 * Shows and edits a refresh-reminder setting: a switch turns the reminder on or off, and a row
 * opens a time picker. On each resume the stored state is read back through RefreshAlarmController
 * and drawn by refreshView, so the screen follows whatever was last saved. Toggling the switch or
 * picking a time writes the state through WubaPersistentUtils, and switching off also calls
 * cancelRefreshAlarm. Resource lookups go through SplitInstallHelper so that layouts and strings
 * can be read from an installed split module.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.RefreshAlarmController;
import com.dortefen.views.SlipSwitchButton;

import java.util.Calendar;

public class RefreshAlarmActivity extends TitlebarActivity
		implements View.OnClickListener {
	
	/** 刷新提醒开关 */
	private SlipSwitchButton mSwitchButton;
	/** 刷新提醒选择时间 */
	private View mAlarmTimeLayout;
	private TextView mAlarmTimeText;
	private RefreshAlarmController mAlarmTimeController;
	/**
	 * Last chosen reminder time. It stays null until a stored time or a picker result sets it, and
	 * it is passed to the picker as the time to open at.
	 */
	private Calendar mSelectedTime;
	
	/**
	 * Read from the starting bundle. When true, Back finishes with RESULT_CANCELED and the
	 * dialog-style closing transition instead of the default Back handling.
	 */
	private boolean mOutFromTop = false;

	@Override
	protected void onResume() {
		super.onResume();
		checkRefreshAlarm();
	}

	private void checkRefreshAlarm() {
		// first is used as the on/off flag and second as the time in milliseconds. A time of zero
		// or less leaves strTime null, and refreshView then shows the click-to-choose label.
		Pair<Boolean, Long> pair = RefreshAlarmController
				.checkRefreshAlarm(this);
		String strTime = null;
		if (pair.first && pair.second > 0) {
			mSelectedTime = Calendar.getInstance();
			mSelectedTime.setTimeInMillis(pair.second);
			strTime = RefreshAlarmController.getStringTime(mSelectedTime
					.getTime());

		}
		refreshView(pair.first, strTime);

	}

	/**
	 * The off state always shows the prompt label and makes the time row unclickable, so a time
	 * can only be picked while the switch is on.
	 */
	private void refreshView(boolean isOpen, String strTime) {
		if (isOpen) {
			if (strTime == null) {
				strTime = getResources().getString(
						R.string.refresh_alarm_click_label);
			}
			mSwitchButton.setSwitchState(true);
			mAlarmTimeLayout.setClickable(true);
			mAlarmTimeText.setTextColor(getResources().getColor(
					R.color.list_sub_text_color_open));
		} else {
			strTime = getResources().getString(
					R.string.refresh_alarm_click_label);
			mSwitchButton.setSwitchState(false);
			mAlarmTimeLayout.setClickable(false);
			mAlarmTimeText.setTextColor(getResources().getColor(
					R.color.list_sub_text_color_disable));

		}
		mAlarmTimeText.setText(strTime);
	}

	@Override
	public void inflateView() {
		View sttingView = View.inflate(this, R.layout.setting_refresh_alarm_layout, null);
		setContentView(sttingView);
		mSwitchButton=(SlipSwitchButton) sttingView.findViewById(R.id.fresh_alarm_switch);
		mSwitchButton.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				ActionLogUtils.writeActionLogNC(RefreshAlarmActivity.this,"setting", "setuprefresh", String.valueOf(isSwitchOn));
				if (!isSwitchOn) {
					// 关闭闹钟提醒
					RefreshAlarmController.cancelRefreshAlarm(RefreshAlarmActivity.this);
				}
				// Every toggle passes 0 as the time and refreshView gets a null time, so switching
				// on shows the prompt label until a time is picked.
				WubaPersistentUtils.setRefreshAlarmOpened(
						 RefreshAlarmActivity.this, isSwitchOn, 0);
				refreshView(isSwitchOn, null);
			}
		});
		
		//闹钟时间选择layout
		mAlarmTimeLayout = findViewById(R.id.setting_refresh_alarm_time_layout);
		mAlarmTimeText = (TextView) sttingView.findViewById(R.id.setting_refresh_alarm_time);
		mAlarmTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTime();
			}
		});
		
	}

	private void selectTime() {
		// The picker is built once and reused. Its callback saves the chosen time with the
		// reminder marked open and sets the row text directly.
		if(mAlarmTimeController == null){
			mAlarmTimeController = new RefreshAlarmController(RefreshAlarmActivity.this, new RefreshAlarmController.OnTimeSelectedListener() {
				@Override
				public void onTimeSelectedSuccess(long time) {
					mSelectedTime = Calendar.getInstance();
					mSelectedTime.setTimeInMillis(time);
					LOGGER.d("RefreshAlarmActivity", mSelectedTime.getTime().toString());
					String strTime = RefreshAlarmController.getStringTime(mSelectedTime.getTime());
					WubaPersistentUtils.setRefreshAlarmOpened(RefreshAlarmActivity.this, true, time);
					mAlarmTimeText.setText(strTime);
					
				}
			});
		}
		mAlarmTimeController.show(mSelectedTime);
		
	}

	@Override
	public void getDataFromIntent(Bundle bundle) {
		if(bundle != null){
			mOutFromTop = bundle.getBoolean("jump_anim_type");
		}
	}

	@Override
	public void initTitle() {
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCustomTitle() {
		getTitlebarHolder().mTitleTextView.setText(R.string.setting_publiser_refresh_notify);
	}

	@Override
	public void onBackPressed() {
		if(mOutFromTop){
			RefreshAlarmActivity.this.setResult(RESULT_CANCELED);
			finish();
			ActivityUtils.closeDialogAcitvityTrans(this);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public AssetManager getAssets() {
		// Both overrides register split-module resources with this activity first, because every
		// string, colour and layout lookup here goes through them.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
}
