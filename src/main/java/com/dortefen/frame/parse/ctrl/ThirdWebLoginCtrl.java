/*
 * Makes the third-party login action available to a message page by passing that page's fragment
 * to the inherited ThirdLoginCtrl handling unchanged.
 */
package com.dortefen.frame.parse.ctrl;

import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.ctrls.ThirdLoginCtrl;

/**
 * third_login（消息页）：用第三方账号登录 {type: wechat|qq|weibo, callback}，同 {@link ThirdLoginCtrl}，结束回调 callback(1|0)
 */
public class ThirdWebLoginCtrl extends ThirdLoginCtrl {

    public ThirdWebLoginCtrl(MessageBaseFragment fragment) {
        super(fragment);
    }
}
