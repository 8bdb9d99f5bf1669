/*
 * Stands in for the Jinbig ad SDK, which is not rebuilt (ad services ship with no app): the page's
 * ad action is answered at once with callback(0), "no ad shown", so the page goes on without it.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.hybrid.parsers.JinbigAdSDKParser;

/**
 * jinbig_ad_sdk: {type, posId, callback}; the page is told callback(0): no ad was shown (as {@link BaiduAdSDKCtrl}).
 */
public class JinbigAdSDKCtrl extends BaiduAdSDKCtrl {

    public JinbigAdSDKCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return JinbigAdSDKParser.class;
    }
}
