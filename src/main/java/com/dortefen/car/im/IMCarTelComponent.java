package com.dortefen.car.im;

import android.text.TextUtils;

import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.parser.IMTelParser;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelEvent;

/**
 * The car chat's phone part: an IMTelEvent (the top view's phone button, a card's phone) calls
 * through the car's CallPhoneManager (number check, virtual number, login). A card's tel action
 * gives the number; else the number the chat's invitation gave the session.
 */
public class IMCarTelComponent extends IMUIComponent {

    private final CallPhoneManager mCallPhoneManager;

    public IMCarTelComponent(IMChatContext chatContext, CallPhoneManager callPhoneManager) {
        super(chatContext);
        mCallPhoneManager = callPhoneManager;
    }

    @Override
    public void onReceiveEvent(Object event) {
        super.onReceiveEvent(event);
        if (!(event instanceof IMTelEvent) || mCallPhoneManager == null) {
            return;
        }
        IMTelEvent telEvent = (IMTelEvent) event;
        String number = null;
        if (!TextUtils.isEmpty(telEvent.telAction)) {
            number = numberOf(IMTelParser.parserTelBean(telEvent.telAction));
        }
        if (TextUtils.isEmpty(number) && getChatContext().getIMSession() != null) {
            number = getChatContext().getIMSession().mPhoneNum;
        }
        mCallPhoneManager.phoneClick(number);
    }

    /** As the chat page reads an invitation's number: an encrypted one whole, else its first len digits. */
    private static String numberOf(TelBean telBean) {
        if (!TextUtils.isEmpty(telBean.getEncryptNum()) && !TextUtils.isEmpty(telBean.getLen())) {
            if (telBean.getIsEncrypt()) {
                return telBean.getEncryptNum();
            }
            return StringUtils.getStr(telBean.getEncryptNum(), Integer.valueOf(telBean.getLen()));
        }
        return telBean.getPhoneNum();
    }
}
