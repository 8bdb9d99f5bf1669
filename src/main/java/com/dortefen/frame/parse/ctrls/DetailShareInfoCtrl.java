/*
 * Keeps the share button in step with the page's last info_share content: initSharedBtn binds the
 * button's click, resetSharedBtn clears the stored content and disables the button, and
 * dealActionInUIThread stores new content, enables the button, then shares through ShareCtrl.
 */
package com.dortefen.frame.parse.ctrls;

import android.app.Activity;
import android.view.View;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.frame.parse.ctrl.ShareCtrl;

/**
 * The "info_share" action of the info detail page: the page's share content is shared and kept,
 * and the title bar's share button shares it again. The button stays disabled until the shown
 * page has given its content; turning to another page forgets it.
 */
public class DetailShareInfoCtrl extends ShareCtrl {

    private static final String TAG = "DetailShareInfoCtrl";

    private final TitlebarHolder mTitlebarHolder;
    private ShareInfoBean mShareInfo;

    public DetailShareInfoCtrl(Activity activity, TitlebarHolder titlebarHolder) {
        super(activity);
        mTitlebarHolder = titlebarHolder;
    }

    public void initSharedBtn(PageJumpBean pageJumpBean) {
        if (mTitlebarHolder == null || mTitlebarHolder.mShareBtn == null) {
            return;
        }
        // The button shows only when a jump bean is given; with null it is hidden but still wired
        // and reset.
        mTitlebarHolder.mShareBtn.setVisibility(pageJumpBean == null ? View.GONE : View.VISIBLE);
        mTitlebarHolder.mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareInfo == null) {
                    return;
                }
                try {
                    // Calling ShareCtrl's handler directly skips this class's override, so a click
                    // neither stores the bean again nor touches the button; its errors are logged
                    // instead of escaping the click handler.
                    DetailShareInfoCtrl.super.dealActionInUIThread(mShareInfo, null, null);
                } catch (Exception e) {
                    LOGGER.e(TAG, "share failed", e);
                }
            }
        });
        // Resetting here starts the button disabled until the first content arrives.
        resetSharedBtn();
    }

    public void resetSharedBtn() {
        mShareInfo = null;
        if (mTitlebarHolder != null && mTitlebarHolder.mShareBtn != null) {
            mTitlebarHolder.mShareBtn.setEnabled(false);
        }
    }

    @Override
    public void dealActionInUIThread(ShareInfoBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (bean == null) {
            return;
        }
        // The bean is kept and the button enabled before sharing, so a share that throws still
        // leaves the content ready for the button.
        mShareInfo = bean;
        if (mTitlebarHolder != null && mTitlebarHolder.mShareBtn != null) {
            mTitlebarHolder.mShareBtn.setEnabled(true);
        }
        super.dealActionInUIThread(bean, webView, pageLoadCallBack);
    }
}
