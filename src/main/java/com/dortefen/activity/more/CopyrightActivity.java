/*
 * Builds the about screen: app name, logo, a version label, and views that open a mail client, a
 * web page or the privacy page. The logo also opens the tools screen after quick repeated taps.
 * inflateView builds the screen through createView. The mail, social and privacy views all share
 * the one onClick, which sends the first two through launchApp and the privacy view to
 * jumpToPrivacyPage. getResources and getAssets load split resources before they return.
 */
package com.dortefen.activity.more;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.activity.more.utils.UtilsActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.manufacture.PresetChannel;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于页面
 * 
 */
public class CopyrightActivity extends TitlebarActivity implements
		View.OnClickListener {

	/**
	 * Kept as a field because createView both binds its click listener and, when isGanjiPackage is
	 * true, replaces its text.
	 */
	private TextView copyRightPrivacyText;
	@Override
	public void inflateView() {
		createView();
	}

	@Override
	public void getDataFromIntent(Bundle bundle) {

	}

	@Override
	public void initTitle() {
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void setCustomTitle() {
		getTitlebarHolder().mTitleTextView.setText(R.string.about_title);
	}

	public void createView() {
		setContentView(R.layout.more_copyright_dialog);

		copyRightPrivacyText = (TextView) findViewById(R.id.copyright_privacy_text);
		copyRightPrivacyText.setOnClickListener(this);
		TextView copyRightBottomTv = (TextView) findViewById(R.id.menu_copyright_bottom_text);

		View emailBtn = findViewById(R.id.more_copyright_emali_btn);
		View weiboBtn = findViewById(R.id.more_copyright_weibo_btn);

		emailBtn.setOnClickListener(this);
		weiboBtn.setOnClickListener(this);

		RecycleImageView logoIv = (RecycleImageView) findViewById(R.id.app_coryright_logo);
		TextView appName = (TextView) findViewById(R.id.app_coryright_name);
		// The second check below is the exact complement of this one, so the bottom text gets
		// PresetClickListener only when its layout text is kept.
		if (CheckPackageUtil.isGanjiPackage()) {
			copyRightPrivacyText.setText("【隐私权条款】");
			copyRightBottomTv.setText("Sample Corp");
		}
		 // 给bottom_text绑定一个点击事件
		if (!CheckPackageUtil.isGanjiPackage()) {
				copyRightBottomTv.setOnClickListener(new PresetChannel.PresetClickListener());
		}
	    appName.setText(AppUtil.getAppName(this));
		logoIv.setOnClickListener(new ManyClick());
		logoIv.setImageResource(R.drawable.app_coryright_logo);

		
		// If reading the version name throws, version stays empty and the label shows just "v".
		String version = "";
		try {
			version = AppVersionUtil.getVersionName(this);
		} catch (Exception e) {
			LOGGER.e("CopyrightActivity", "getVersion exception", e);
		}

		version = "v" + version;
		
		// Example: version name 1.2.3 gives "v1.2.3"; in a non-release package with a non-empty
		// PACKAGE_TIME T it becomes "v1.2.3-T".
		if(!(WubaSettingCommon.IS_RELEASE_PACKAGE) && !TextUtils.isEmpty(WubaSettingCommon.PACKAGE_TIME)){
			version += "-"+WubaSettingCommon.PACKAGE_TIME;
		}
		
		TextView tv = (TextView) findViewById(R.id.menu_copyright_text);
		tv.setText(version);
	}

	@Override
	public void onClick(View v) {
		// TitlebarActivity sees every click first; the id checks below handle only the three views
		// registered in createView.
		super.onClick(v);

		Intent intent = null;
		if (v.getId() == R.id.more_copyright_emali_btn) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:support@mail.example"));

			launchApp(intent, R.string.wb_mail_client_not_exist);

		} else if (v.getId() == R.id.more_copyright_weibo_btn ) {
			String url = "https://social.example/u/0000000000";
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			launchApp(intent, R.string.wb_browser_not_exist);
		} else if (v.getId() == R.id.copyright_privacy_text) {
			jumpToPrivacyPage();
		}
	}

	/**
	 * A null resolveActivity means no installed app handles the intent, so the tipMessage string
	 * is toasted instead of calling startActivity, which would throw ActivityNotFoundException.
	 */
	private void launchApp(@NonNull Intent intent, @StringRes int tipMessage) {
		if (intent.resolveActivity(getPackageManager()) == null) {
			ActivityUtils.makeToast(getResources().getString(tipMessage), this);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 跳转到隐私权条款页面
	 */
	private void jumpToPrivacyPage(){
		// The chosen URL travels as the "url" key of a JSON params string in a JumpEntity with
		// tradeline "core" and page type "link". If params.put throws, no jump happens.
		String url = "";
		try {
			if (CheckPackageUtil.isGanjiPackage()) {
				url = "https://m.privacy.example/privacyItem/?is_app=1";
			}  else {
				url = "https://info.example/announcement.html";
			}
			/**
			 * 埋点
			 * cate: more
			 * type: yinsiclick
			 */
			ActionLogUtils.writeActionLogNC(this, "more", "yinsiclick");
			JSONObject params = new JSONObject();
			params.put("url", url);
			Uri jumpUri = new JumpEntity()
					.setTradeline("core")
					.setPagetype("link")
					.setParams(params.toString())
					.toJumpUri();
			PageTransferManager.jump(this, jumpUri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Trace: the first tap is far from mLastClickTime 0, so count resets to 2. A tap 500 ms later
	 * makes it 1. Another 500 ms later makes it 0, starts UtilsActivity and resets it to 2. Any
	 * gap of 100 ms or less, or 1000 ms or more, resets count to 2.
	 */
	private class ManyClick implements View.OnClickListener {

		private long mLastClickTime = 0;
		private int count = 2;

		@Override
		public void onClick(View v) {
			// While this static flag is set, taps only toast and leave count and mLastClickTime
			// unchanged; FeedbackActivity.commitLog clears it.
			if (LOGGER.IS_OUTPUT_KEYLOG) {
				ShadowToast.show(Toast.makeText(CopyrightActivity.this,
						"LOG输出功能已经打开", Toast.LENGTH_SHORT));
			} else {
				long currentTime = System.currentTimeMillis();
				long diffTime = currentTime - mLastClickTime;
				LOGGER.d("LOGOUPLOAD", "SHOW TIMEDIFF",
						"TIME DIFF = " + diffTime);
				if (100 < diffTime && diffTime < 1000) {
					count--;
					if (count == 0) {
						Intent intent = new Intent(CopyrightActivity.this,
								UtilsActivity.class);
						startActivity(intent);
					}
					ShadowToast.show(Toast.makeText(CopyrightActivity.this, "还需" + count
							+ "次即可打开工具菜单", Toast.LENGTH_SHORT));
					if (count == 0) {
						count = 2;
					}
				} else {
					count = 2;
				}
				// Set on every tap in this branch, resets included, so each gap is measured from
				// the tap just before it.
				mLastClickTime = currentTime;
			}
		}
	}
	//加载split资源
	@Override
	public Resources getResources() {
		// Loads split resources into this activity's Resources on each call before returning them,
		// so ids from an installed split resolve; getAssets does the same.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
	//加载split资源
	@Override
	public AssetManager getAssets() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

}
