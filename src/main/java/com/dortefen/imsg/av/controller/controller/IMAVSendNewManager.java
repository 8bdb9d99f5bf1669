package com.dortefen.imsg.av.controller.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places audio/video calls from this side: from a chat (its partner and the post the chat is
 * about) or from a web page (im_media_chat).
 */
public class IMAVSendNewManager {

    private static final IMAVSendNewManager INSTANCE = new IMAVSendNewManager();

    public static IMAVSendNewManager getInstance() {
        return INSTANCE;
    }

    private IMAVSendNewManager() {
    }

    public void openAudioActivity(IMSession session) {
        startCall(session, WRTCManager.CALL_TYPE_AUDIO);
    }

    public void openVideoActivity(IMSession session) {
        startCall(session, WRTCManager.CALL_TYPE_VIDEO);
    }

    private void startCall(IMSession session, int callType) {
        if (session == null) {
            return;
        }
        String avatar = session.mPartnerInfo != null ? session.mPartnerInfo.avatar : null;
        String extend;
        try {
            extend = new JSONObject().put("invitation", new JSONObject(session.getMsgRefer())).toString();
        } catch (JSONException e) {
            extend = "";
        }
        startCall(AppEnv.mAppContext, session.mPatnerID, session.mPatnerSource, session.mShowedName, avatar, extend, callType);
    }

    /**
     * Calls toId (of user source toSource); extend is the business data the call carries (JSON:
     * invitation with the post's rootcateid …). Returns whether the call screen opened: not while
     * another call is running.
     */
    public boolean startCall(Context context, String toId, int toSource, String toName, String toAvatar,
                             String extend, int callType) {
        if (context == null || TextUtils.isEmpty(toId)) {
            return false;
        }
        IMClient client = IMClientManager.getInstance().getWubaClient();
        WRTCCallCommand command = new WRTCCallCommand();
        command.senderId = client.getUserId();
        try {
            command.senderSource = Integer.parseInt(client.getUserSource());
        } catch (NumberFormatException e) {
            command.senderSource = 0;
        }
        command.toId = toId;
        command.toSource = toSource;
        command.toName = toName;
        command.toAvatar = toAvatar;
        command.extend = extend;
        if (!WRTCManager.getInstance().startCall(context, command, callType)) {
            ToastUtils.showToast(context, R.string.im_av_call_running);
            return false;
        }
        return true;
    }
}
