/*
 * Tells JavaScript whether the WeChat app is installed, answering "1" when it is and "-1"
 * otherwise.
 */
package com.dortefen.rn.modules.ext;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class ExtServiceModule extends WubaReactContextBaseJavaModule {
	private static final String INSTALLED = "1";

	public ExtServiceModule(
			ReactApplicationContextWrapper reactApplicationContextWrapper) {
		super(reactApplicationContextWrapper);
	}

	/**
	 * 判断微信是否安装
	 */
	@ReactMethod
	public void isWeixinInstalled(Callback callback) {
		if (getActivity() != null) {
			// The API object is created from the activity and the app's WeChat key; with no
			// activity or no callback, nothing is sent back.
			IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), WubaSettingCommon.CONSUMER_KEY_WEIXIN);

			if (callback != null) {
				callback.invoke(iwxapi.isWXAppInstalled() ? INSTALLED : "-1");
			}
		}
	}
}
