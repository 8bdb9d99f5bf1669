package com.dortefen.imsg.av.tel;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.IMLogs;

/**
 * A phone call that rings or is taken ends the IM audio/video call: a connected call is hung up,
 * an invitation is cancelled (caller) or refused (called side).
 */
public class AVPhoneStateListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        State callState = WRTCManager.getInstance().getCurrentState();
        if (callState == null) {
            return;
        }
        IMLogs.log("phone call state " + state + " ends the IM call");
        WRTCManager.getInstance().finishCall();
    }
}
