/*
 * Runs as a background job that fetches the user's shop point data from the app API, stores each
 * field in the shop point SharedPreferences, and then calls the sign-in alarm hook. A failed fetch
 * is logged and swallowed, so the stored values stay as they were. Callers queue the job through
 * startShopPointService, which skips it when the login client reports no user ID.
 */
package com.dortefen.activity.personal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.frame.parse.beans.ShopPointBean;
import com.dortefen.homepage.section.search.SignCtrl;
import com.dortefen.loginsdk.external.LoginClient;

public class ShopPointService extends MockIntentService {
	private static final String TAG = "ShopPointService";
	
	public ShopPointService(Service service) {
		super(service);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LOGGER.d(TAG, "ShopPointService.isstart");
		// The wrapped Service is the Context used for saving, so without it nothing is fetched.
		Service service = getService();
		if (service == null) {
			return;
		}
		ShopPointBean shopPointBean;
		try {
			shopPointBean = AppHelper.getAppApi().getShopPopint();
			if (shopPointBean!=null) {
				saveShopPoint(shopPointBean,service);
				setSignInAlarm(service);
			}
		} catch (Exception e) {
			LOGGER.e(TAG, "getBangbangTask Exception", e);
		}
	}
	
	public static void setSignInAlarm(Context context){

	}

	public static void saveShopPoint(ShopPointBean shopPoint, Context context){

		if (context == null) {
			return;
		}
		SharedPreferences preferences = SignCtrl.getShopPointPre(context);
		SharedPreferences.Editor shopPointEditor = preferences.edit();
		shopPointEditor.putString("KEY_SCORE", shopPoint.getScore());
		shopPointEditor.putString("KEY_STATUS", shopPoint.getStatus());
		shopPointEditor.putString("KEY_NEXT",shopPoint.getNext());
		shopPointEditor.putBoolean("KEY_RET", shopPoint.isRet());
		// The sign text URL is written only when present, so a missing value keeps the one stored
		// before. The other strings are put even when null, which for SharedPreferences removes
		// that key.
		if(shopPoint.getSignTextUrlJson()!=null){
		    shopPointEditor.putString("KEY_SIGN_TEXT_URL", shopPoint.getSignTextUrlJson());
		}

        shopPointEditor.putString("KEY_TIMESTAMP",shopPoint.getTimestamp());
		// commit writes synchronously on this worker thread, so the values are stored before the
		// alarm hook runs.
		shopPointEditor.commit();
	}
	
	@Deprecated
	public static void startShopPointService(Context context){

		if (context == null || TextUtils.isEmpty(LoginClient.getUserID(context))) {
			return;
		}
		
		BatchIntentService.execute(context, ShopPointService.class);
	}
}
