/*
 * Handles the create-room reply as a ResponseCallback by copying its JSON fields into the shared
 * WVRCallCommand, then reports to a WVRCallback. The client id goes onto the caller's own user
 * info and the room id onto the command. The RTC token, biz and invite token go onto the
 * multi-room info. Failure and error results skip parsing.
 */
package wvr.callback;

import com.dortefen.wvrchat.api.WVRCallback;
import com.dortefen.wvrchat.command.WVRCallCommand;

import a.a.a.d.c.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateRoomCallback implements ResponseCallback {
    public final WVRCallCommand command;

    public final WVRCallback callback;

    public CreateRoomCallback(WVRCallCommand callCommand, WVRCallback cb) {
        this.command = callCommand;
        this.callback = cb;
    }

    @Override
    public void onSuccess(int code, String responseStr) {
        try {
            JSONObject joResponse = new JSONObject(responseStr);

            // optString yields "" for an absent key, so a reply without "room_id" sets an empty
            // room id instead of throwing.
            command.getSelfUserInfo().setClientId(joResponse.optString("client_id"));
            command.setRoomId(joResponse.optString("room_id"));
            command.getMultiRoomInfo().setRtcToken(joResponse.optString("rtc_token"));
            command.getMultiRoomInfo().setBiz(joResponse.optString("rtc_biz"));
            command.getMultiRoomInfo().setInviteToken(joResponse.optString("invite_token"));
        } catch (JSONException e) {
            WVRUtils.logError("WVR createRoom error " + e.getMessage());
        }
        callback.done(0, responseStr);
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        callback.done(code, errorMessage);
    }

    @Override
    public void onError(String errorMessage) {
        callback.done(10003, null);
    }
}
