/*
 * Opens another page for the loadpage and pagetrans actions: CommonTransferParser fills a
 * CommonTransferBean, and dealActionInUIThread first lets the fragment take an old JSON jump
 * itself, then hands a protocol to PageTransferManager. It does nothing once the fragment has no
 * Activity.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.hybrid.beans.CommonTransferBean;
import com.dortefen.hybrid.parsers.CommonTransferParser;
import com.dortefen.lib.transfer.PageTransferManager;
import org.json.JSONObject;

/**
 * loadpage / pagetrans：打开另一页，wbmain 地址直接跳，否则按旧的 json 协议跳
 */
public class TransferCtrl extends ActionCtrl<CommonTransferBean> {

    private final MessageBaseFragment mFragment;

    public TransferCtrl(MessageBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(CommonTransferBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mFragment.getActivity() == null) {
            return;
        }
        // An old json jump is first offered to the page (onPageJumpBean); true means the page took it.
        JSONObject content = TextUtils.isEmpty(bean.protocol) ? null : new JSONObject(bean.protocol).optJSONObject("content");
        if (content != null && mFragment.onPageJumpBean(new PageJumpParser().parseWebjson(content))) {
            return;
        }
        String protocol = !TextUtils.isEmpty(bean.url) && bean.url.startsWith("wbmain") ? bean.url : bean.protocol;
        PageTransferManager.jump(mFragment.getActivity(), protocol);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonTransferParser.class;
    }
}
