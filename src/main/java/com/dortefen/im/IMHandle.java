package com.dortefen.im;

import android.content.Context;
import android.content.Intent;

import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The IM component of the walle bus ("im/…"), and the app-wide announcements of the IM.
 */
public class IMHandle extends ComHandle {

    public static final String COMPONENT_NAME = "im";
    public static final String FUNCTION_GET_TALKS = COMPONENT_NAME + "/getTalks";

    /** sent (inside the app) when this side hangs up an audio/video call */
    public static final String ACTION_AV_HANGUP = "com.dortefen.im.action.AV_HANGUP";

    public static void sendHangupBroadCast() {
        Context context = AppEnv.mAppContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_AV_HANGUP);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Opens the chat of the protocol (the chat JSON) through the IM jump rules of im/chatDetail. */
    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/startChatDetail")
    public void startChatDetail(Context context, Request request, Response response) {
        String uri = new JumpEntity().setTradeline("im").setPagetype("chatDetail")
                .setParams(request.getString("protocol")).toJumpUri().toString();
        response.setResultCode(PageTransferManager.jump(context, uri) ? RESULT_OK : RESULT_FAILED);
    }

    /** Logs the app's user in to the IM when it is not yet, so the messages kept while offline come in. */
    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/dealOfflineMsg")
    public void dealOfflineMsg(Context context, Request request, Response response) {
        IMClient.getIMUserHandle().login(context);
    }

    /**
     * Whether a chat may be started without the app's login: never, since the IM logs in only the
     * app's user (IMUserHandle.login) and the chat gate (IMJumpMiddleActivity) asks for the login.
     */
    @Action(uri = "wbmain://component/" + COMPONENT_NAME + "/getAnomyFlag")
    public void getAnomyFlag(Context context, Request request, Response response) {
        response.putBoolean("im_can_anomy", false);
    }

    /**
     * Sends the latest "count" stored talks to the receivers of im/getTalks, with the request's
     * "reqCode" and "contacts", a JSON array of {uid, uname, avatar, avatarId, userSource}.
     */
    @Action(type = Action.Type.REGISTER, uri = "wbmain://component/" + FUNCTION_GET_TALKS)
    public void getTalks(final Context context, Request request, Response response) {
        final int reqCode = request.getInt("reqCode");
        IMClientManager.getInstance().getWubaClient().getTalkByMsgTypeAndCountAsync(null,
                Math.max(1, request.getInt("count", 20)), 0, new RecentTalkManager.GetTalkByMsgTypeCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Talk> talks) {
                        Response talksResponse = new Response();
                        talksResponse.setResultCode(errorCode == 0 ? RESULT_OK : RESULT_FAILED);
                        talksResponse.putInt("reqCode", reqCode);
                        talksResponse.putString("contacts", toContacts(context, talks).toString());
                        Walle.notify(FUNCTION_GET_TALKS, talksResponse);
                    }
                });
    }

    private static JSONArray toContacts(Context context, List<Talk> talks) {
        JSONArray contacts = new JSONArray();
        if (talks == null) {
            return contacts;
        }
        for (Talk talk : talks) {
            final IMUserInfo[] info = new IMUserInfo[1];
            IMClient.getIMUserHandle().getUserInfo(talk.mTalkOtherUserId, talk.mTalkOtherUserSource,
                    new ICallback<IMUserInfo>() {
                        @Override
                        public void callback(IMUserInfo userInfo) {
                            info[0] = userInfo;
                        }
                    });
            try {
                JSONObject contact = new JSONObject();
                contact.put("uid", talk.mTalkOtherUserId);
                contact.put("userSource", talk.mTalkOtherUserSource);
                contact.put("uname", info[0] != null && info[0].getShowName() != null ? info[0].getShowName() : talk.mTalkOtherUserId);
                contact.put("avatar", info[0] != null ? info[0].avatar : "");
                contact.put("avatarId", IMRandomAvatarHelper.loadRandomAvatarByUserId(context, talk.mTalkOtherUserId,
                        info[0] != null ? info[0].gender : 0));
                contacts.put(contact);
            } catch (JSONException e) {
                // a talk that cannot be written is left out
            }
        }
        return contacts;
    }
}
