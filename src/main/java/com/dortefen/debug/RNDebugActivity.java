/*
 * React Native debug screen shown as a centred window four fifths of the display wide and high. A
 * static field holds the newest instance, so creating another one finishes the previous one.
 * showRNDebugActivity works as a toggle: it opens the page through a jump URI or finishes the open
 * one. Test options are saved each time the screen stops, and resource and asset lookups first
 * load split-install resources.
 */
package com.dortefen.debug;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rn.RNActivity;
import com.dortefen.utils.TestOptionUtil;

import org.json.JSONObject;

public class RNDebugActivity extends RNActivity {

	private static RNDebugActivity rnDebugActivity;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Must come after super.onCreate so the container view exists for findViewById.
		initWindow();

		if(rnDebugActivity != null){
			//只保持一个实例
			rnDebugActivity.finish();
		}
		rnDebugActivity = this;
	}

	private void initWindow(){
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		View view = this.findViewById(R.id.activity_hybrid_rn_container);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
		// Integer math, for example a 1080x1920 display gives an 864x1536 container.
		layoutParams.width = width * 4 / 5;
		layoutParams.height = height * 4 / 5;
		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTitleBar(false);
	}

	public static RNDebugActivity getRNDebugActivity() {
		return rnDebugActivity;
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestOptionUtil.saveConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An older instance destroyed after a newer one took over must not clear the newer
		// reference.
		if (rnDebugActivity == this) {
			rnDebugActivity = null;
		}
	}

	public static void showRNDebugActivity(Context context){
		// A null reference means no debug page is open, so one is launched; otherwise the call
		// closes the open one.
		if(getRNDebugActivity() == null){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("bundleid", "62");
			} catch (Exception e){
				LOGGER.e(e);
			}
			Intent intent  = PageTransferManager.getJumpIntentByProtocol(context,
					new JumpEntity().setTradeline("core")
							.setPagetype("devRN")
							.setParams(jsonObject.toString()).toJumpUri());
			// NEW_TASK lets this start from a non-Activity context such as the application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			getRNDebugActivity().finish();
		}
	}

	@Override
	public AssetManager getAssets() {
		// Split resources are loaded before returning, so assets from installed split modules can
		// be reached through this activity.
		SplitInstallHelper.loadResources(RNDebugActivity.this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(RNDebugActivity.this, super.getResources());
		return super.getResources();
	}
}
