/*
 * Handles the clearcache action. It clears the web view's cache, deletes all WebStorage data and
 * removes the webres folder under the app cache directory, then answers the callback with 1. The
 * answer is sent after these steps whether or not the file deletions succeeded, since the results
 * of delete are not checked.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebStorage;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import java.io.File;
import org.json.JSONObject;

/**
 * clearcache：清掉网页缓存（web view 缓存、本地存储和缓存的网页资源），回调 1
 */
public class ClearCashCtrl extends ActionCtrl<ClearCashCtrl.ClearCashBean> {

    private final Context mContext;

    public ClearCashCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ClearCashBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        webView.getSweetWebView().clearCache(true);
        // Clears stored web data for all origins, not only the current page.
        WebStorage.getInstance().deleteAllData();
        if (mContext != null) {
            deleteFiles(new File(mContext.getCacheDir(), "webres"));
        }
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(1)");
        }
    }

    /**
     * Deletes depth first, removing children before their folder, because a folder must be empty
     * before it can be deleted. For a path that does not exist, listFiles returns null and the
     * final delete simply returns false.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ClearCashParser.class;
    }

    public static class ClearCashBean extends ActionBean {
        public String callback;

        public ClearCashBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "clearcache: {callback}";
        }
    }

    public static class ClearCashParser extends WebActionParser<ClearCashBean> {
        @Override
        public ClearCashBean parseWebjson(JSONObject jsonObject) throws Exception {
            ClearCashBean bean = new ClearCashBean(jsonObject.optString("action", "clearcache"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
