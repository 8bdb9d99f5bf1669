package com.dortefen.frame.parse.ctrl;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.DetailInfosParser;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * The "getinfoids" action of a list page: keeps the detail urls and titles the list shows, so a
 * detail page opened from the list can page through them; when the detail page comes back with
 * the urls read there ("detail_readed_ids"), tells the list page.
 */
public class DetailInfosCtrl extends ActionCtrl<DetailInfosBean> {

    private static final String TAG = "DetailInfosCtrl";
    public static final String EXTRA_READED_IDS = "detail_readed_ids";

    /**
     * Opens a detail page of the list with the list's detail infos.
     */
    public interface DetailPagerJump {
        void onPagerJump(PageJumpBean bean, DetailInfosBean infosBean);
    }

    private final DetailPagerJump mPagerJump;
    private DetailInfosBean mDetailInfos;
    private WubaWebView mWebView;

    public DetailInfosCtrl(DetailPagerJump pagerJump) {
        mPagerJump = pagerJump;
    }

    @Override
    public void dealActionInUIThread(DetailInfosBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        mDetailInfos = bean;
        mWebView = webView;
    }

    @Override
    public Class getActionParserClass(String action) {
        return DetailInfosParser.class;
    }

    /**
     * A jump to a detail page of the list goes through the pager (with the list's detail infos);
     * returns true when it did. Other jumps are left to the page.
     */
    public boolean onPageJumpBean(PageJumpBean bean) {
        if (bean == null || mPagerJump == null || mDetailInfos == null) {
            return false;
        }
        if (!"detail".equals(bean.getPageType()) || TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        mPagerJump.onPagerJump(bean, mDetailInfos);
        return true;
    }

    /**
     * Passes the detail urls read on the detail page to the list page
     * ($.infolist.set_infoid_arr).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || mWebView == null) {
            return;
        }
        String[] readIds = data.getStringArrayExtra(EXTRA_READED_IDS);
        if (readIds == null || readIds.length == 0) {
            return;
        }
        String json = new JSONArray(Arrays.asList(readIds)).toString();
        LOGGER.d(TAG, "report read detail infos " + json);
        mWebView.directLoadUrl("javascript:$.infolist.set_infoid_arr(" + json + ")");
    }
}
