/*
 * Checks the revoke tip for a message the partner took back: it names the partner by remark when
 * one is set, and by nickname when the remark is null.
 */
package com.dortefen.imsg.chat.bean;

import static org.junit.Assert.assertEquals;

import com.dortefen.imsg.logic.userinfo.IMUserInfo;

import org.junit.Test;

public class ModifyMessageTest {

    @Test
    public void revokeTipNamesThePartnerByRemarkBeforeNickname() {
        ModifyMessage message = new ModifyMessage();
        message.was_me = false;
        IMUserInfo partner = new IMUserInfo();
        partner.nickname = "小王";
        partner.remark = "王师傅";
        message.parterInfo = partner;
        assertEquals("\"王师傅\"撤回了一条消息", message.buildShowText());

        partner.remark = null;
        assertEquals("\"小王\"撤回了一条消息", message.buildShowText());
    }
}
