/*
 * Handles recharge requests with PayCtrl's payment flow unchanged. Only the parser's default
 * action name differs.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.frame.message.MessageBaseFragment;

/**
 * get_recharge：页面发起充值 {transaction, callback}，同 get_pay 的支付流程，结果回调 callback(1, msg) 或 callback(0, code)
 */
public class RechargeCtrl extends PayCtrl {

    public RechargeCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public RechargeCtrl(MessageBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        return RechargeParser.class;
    }

    public static class RechargeParser extends PayParser {
        public RechargeParser() {
            // This is the name used when the request JSON has no "action" key.
            super("get_recharge");
        }
    }
}
