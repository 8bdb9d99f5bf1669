/*
 * Launches another app in response to a page's open-app action. It first asks AppHelper whether
 * the target is installed; if not, it shows a toast and stops. Otherwise it builds one intent from
 * an optional explicit component and an optional view URL and starts it in a new task.
 */
package com.dortefen.android.hybrid.openapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.AppHelper;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.toast.ShadowToast;

public class OpenAppCtrl2 extends ActionCtrl {

	private Context mContext;
	private AppHelper appHelper = new AppHelper();

	@Override
	public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
		openApp((OpenAppBean) bean, webView, pageLoadCallBack);
	}

	public OpenAppCtrl2(Context context) {
		mContext = context;
	}

	@Override
	public Class getActionParserClass(String actionName) {
		return OpenAppParser.class;
	}

	public void openApp(OpenAppBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
		String packageName = bean.packageName();
		String className = bean.className();
		String packgeOrUrl = bean.url();

		// 首先确认下本地是否安装该packgeOrUrl对应的app
		if (!appHelper.isInstalled(mContext, packgeOrUrl)) {
			// The install check receives the url value rather than the package name; when
			// AppHelper reports it missing, a short toast appears and no intent is built.
			ShadowToast.show(Toast.makeText(mContext, R.string.hybrid_install_app_friendly_tip, Toast.LENGTH_SHORT));
			return;
		}

		final Intent intent = new Intent();
		// The explicit component is set only when both package and class names are present; either
		// one alone is ignored.
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
			// 如果packageName, className不空，则可以尝试直接打开应用
			intent.setComponent(new ComponentName(bean.packageName(), bean.className()));
		}

		// A URL makes the intent ACTION_VIEW on that URI. With both a component and a URL, the
		// view request goes to that component.
		if (!TextUtils.isEmpty(bean.url())) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(bean.url()));
		}

		// NEW_TASK lets startActivity run from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			// A failed launch, such as ActivityNotFoundException, is only logged, and the page
			// gets no feedback.
			mContext.startActivity(intent);
		} catch (Exception e) {
			// maybe not installed the specified app
			WebLogger.INSTANCE.e("CommonOpenAppCtrl", "尚未安装app: " + e.getMessage());
		}

	}

}
