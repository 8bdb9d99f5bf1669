/*
 * Binds a third-party account through CommonThirdBindCtrl's flow. Only the parser's default action
 * name is changed to third_bind.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.hybrid.ctrls.CommonThirdBindCtrl;

/**
 * third_bind：绑定第三方账号 {type: wechat|qq|weibo, callback}，同 bind_account（{@link CommonThirdBindCtrl}），结束回调 callback(1|0)
 */
public class ThirdBindCtrl extends CommonThirdBindCtrl {

    public ThirdBindCtrl(MessageBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdBindParser.class;
    }

    public static class ThirdBindParser extends CommonThirdBindParser {
        public ThirdBindParser() {
            // This is the name used when the request JSON has no "action" key.
            super("third_bind");
        }
    }
}
