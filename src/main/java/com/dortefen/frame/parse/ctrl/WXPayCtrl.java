/*
 * Runs the wechat_pay action through the inherited PayCtrl payment flow with a null delegate; only
 * the parser differs, a PayParser given the action name wechat_pay.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * wechat_pay：页面发起微信支付 {transaction, callback}，同 get_pay 的支付流程，结果回调 callback(1, msg) 或 callback(0, code)
 */
public class WXPayCtrl extends PayCtrl {

    public WXPayCtrl(Context context) {
        super((CommonWebDelegate) null);
    }

    @Override
    public Class getActionParserClass(String action) {
        return WXPayParser.class;
    }

    public static class WXPayParser extends PayParser {
        public WXPayParser() {
            super("wechat_pay");
        }
    }
}
