/*
 * Shows two debug overlays through the WindowManager and is shared as a lazily created singleton
 * that keeps only the application context. The JS FPS path checks the debug and release flags and
 * the overlay permission, then attaches a full-screen WubaFpsView built on the current React
 * context. That view's listener collects each positive reading into a list, and closeJsFps writes
 * the list as JSON to a cache file. The second path keeps a small text window that is inflated and
 * attached on the main thread the first time a value arrives, updated on later calls, and detached
 * by closeWindow.
 */
package com.dortefen.utils.FPSTest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.dortefen.WubaSetting;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.debug.WubaFpsView;
import com.dortefen.mainframe.R;
import com.dortefen.rn.WubaRNFactory;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FPSFloatManager {
	
	private Context mContext;
	
	private WindowManager mWm;
	private LayoutParams mParams;
	
	private View mRootView;
	private TextView mFPStv;

	/**
	 * Holds only the application context taken in the constructor, so the static reference does
	 * not keep an Activity alive.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile FPSFloatManager mFpsFloatManager;
	
	private FPSFloatManager(Context context) {
		mContext = context.getApplicationContext();
	}
	
	/**
	 * The context passed on later calls is ignored; the instance keeps the application context of
	 * the first caller.
	 */
	public static FPSFloatManager getInstance(Context context) {
		if(mFpsFloatManager == null) {
			mFpsFloatManager = new FPSFloatManager(context);
		}
		return mFpsFloatManager;
	}




	/**
	 * Returns false when the RN debug switcher is on or in a release package; otherwise it follows
	 * the setting flag.
	 */
	public boolean needShowJsFps(){
		if(RNDebugSwitcher.getInstance().isDebug()){
			return false;
		}
		if(WubaSetting.IS_RELEASE_PACKGAGE){
			return false;
		}
		return WubaSetting.SHOW_RN_JS_FPS;
	}
	/**
	 * Non-null exactly while the JS FPS overlay is attached, which is what stops showJsFps from
	 * adding it twice.
	 */
	private WubaFpsView mFPSDebugViewContainer;

	public void showJsFps(){
		if(!needShowJsFps()){
			return;
		}
		if(mFPSDebugViewContainer != null){
			return;
		}
		//6.0及以上权限检查
		if(Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
			// Without the permission only a toast is shown and the container stays null, so a
			// later call can try again.
			ShadowToast.show(Toast.makeText(mContext, "请开启悬浮窗权限后重试", Toast.LENGTH_LONG));
		}else {
			// Drops samples left from an earlier session, so the file written on close holds only
			// this session's readings.
			if(mJsFpsList != null){
				mJsFpsList.clear();
			}
			ReactContext reactContext = WubaRNFactory.getInstance().getWubaRN(mContext).getReactContext();
			// With no React context yet, nothing is attached and the container stays null.
			if(reactContext != null){
				mFPSDebugViewContainer = new WubaFpsView(reactContext);
				mFPSDebugViewContainer.setListener(new WubaFpsView.OnUpdateListener() {
					@Override
					public void update(double fps) {
						// Zero or negative readings are skipped, and the rest are truncated, so
						// 59.7 is stored as "59".
						if(mJsFpsList != null && fps > 0){
							JSFpsBean jsFpsBean = new JSFpsBean(String.valueOf((int)fps));
							mJsFpsList.add(jsFpsBean);
						}
					}
				});
				// The window type value is chosen by API level, with a different value from API 26
				// on.
				int type = 2003;
				if (Build.VERSION.SDK_INT >= 26) {
					type = 2038;
				}
				// Full screen but not touchable and not focusable, so the overlay draws over the
				// app while touches and key input go to the windows below.
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						type,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

				mWm = (WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE);
				mWm.addView(mFPSDebugViewContainer, layoutParams);
			}
		}
	}

	public void closeJsFps(){
		// Does nothing unless the overlay is attached; the file is written only when at least one
		// sample was collected.
		if(mFPSDebugViewContainer != null && mWm != null){
			mFPSDebugViewContainer.removeAllViews();
			mWm.removeView(mFPSDebugViewContainer);
			// Clearing the reference lets the next showJsFps attach a new view.
			mFPSDebugViewContainer = null;

			if(mJsFpsList != null && mJsFpsList.size() > 0){
				String result = gson.toJson(mJsFpsList);
				FileUtil.writeJsonToCacheFile(result, getFileName());
				LOGGER.d("ywg result= "+ result);
				mJsFpsList.clear();
			}
		}
	}

	/**
	 * Filled by the overlay listener, cleared when an overlay is shown and again after the samples
	 * are written.
	 */
	private List<JSFpsBean> mJsFpsList = new ArrayList<>();
	private String getFileName(){
		String fileName;
		// The name has one-second resolution, so two closes within the same second produce the
		// same file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		String date = sdf.format(new Date());
		fileName = "rn_js_fps_"+date+".txt";
		return fileName;
	}

	private Gson gson = new Gson();



	/**
	 * Must run on the main thread: it inflates the layout, keeps the text view that setValue
	 * writes to, and adds a wrap-content window at top centre whose flags let touches outside it
	 * reach other windows.
	 */
	@SuppressLint("InflateParams")
	private void createFloatWindow() {
		
		mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.fps_float_view, null, false);
		mFPStv = (TextView) mRootView.findViewById(R.id.fps_value);
		
		mParams = new LayoutParams();
		mParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		if(Build.VERSION.SDK_INT >= 26){
			mParams.type = 2038;
		}
		mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        
        //位置大小设置
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		
        //设置好悬浮窗的参数后调用该方法将悬浮窗添加到屏幕中
        mWm.addView(mRootView, mParams);
	}
	
	/**
	 * Runs in two passes when called off the main thread: the first only re-posts itself, and the
	 * second creates the window if needed and sets the text.
	 */
	void showFPSValue(Context context, final String fps) {
		final FPSFloatManager fpsFloatManager = FPSFloatManager.getInstance(context);
		// Window and view work runs on the main thread, so the check, creation and update happen together there.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Passes the application context, because the instance ignores the context
					// argument after it has been created.
					fpsFloatManager.showFPSValue(fpsFloatManager.mContext, fps);
				}
			});
			return;
		}
		try {
			// The window is created when it was never made or was closed, since closeWindow sets
			// mRootView to null.
			if (fpsFloatManager.mRootView == null || mRootView.getParent() == null) {
				/**
				 * 标识当前线程是否为UI线程，WindowManager悬浮窗调用接口，必须要在UI线程中
				 */
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			        new Handler(Looper.getMainLooper()).post(new Runnable() {
			            @Override
			            public void run() {
			            	fpsFloatManager.createFloatWindow();
			            }
			        });
			   } else {
			   	    fpsFloatManager.createFloatWindow();
			   }
			}
			
			// A value of "60" is shown as "60FPS".
			fpsFloatManager.setValue(fps);
		} catch (WindowManager.BadTokenException e) {
			// A rejected window is taken to mean the overlay permission is missing.
			fpsFloatManager.showToast();
		} catch (Exception e) {
			Log.e("FPSFloatManager", "showFPSValue failed", e);
		}
	}
	
	/**
	 * Does nothing unless the window is attached; mRootView is cleared at once, even when the
	 * removal is only posted, so the next showFPSValue creates a new window.
	 */
	void closeWindow() {
		if(mRootView != null && mRootView.getParent() != null) {
			if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
				// 先保存引用，下面会立即置空 mRootView
				final View rootView = mRootView;
		        new Handler(Looper.getMainLooper()).post(new Runnable() {
		            @Override
		            public void run() {
		            	mWm.removeViewImmediate(rootView);
		            }
		        });
		   } else {
		   	    mWm.removeViewImmediate(mRootView);
		   }
			
			mRootView = null;
		}
	}
	
	/**
	 * Needs createFloatWindow to have run first, since mFPStv is only set there.
	 */
	private void setValue(String value) throws Exception {
		mFPStv.setText(value + "FPS");
	}

	private void showToast() {
		ShadowToast.show(Toast.makeText(mContext, "FPS检测开关已打开,请确认是否已开启悬浮窗权限", Toast.LENGTH_LONG));
	}
}
