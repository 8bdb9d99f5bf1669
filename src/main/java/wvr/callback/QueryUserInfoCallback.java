/*
 * Turns a user-info reply into a WVRUserInfo kept in the shared WVRCallCommand and hands it to a
 * WVRUtils.CallbackHolder. A user already known by id and source is updated in place and written
 * back. An unknown one is created and added as third info. Both paths set the decoded extra data,
 * the join time and the client id given at construction.
 */
package wvr.callback;

import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVRUserInfo;

import a.a.a.d.c.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryUserInfoCallback implements ResponseCallback {
    public final WVRCallCommand command;
    public final String clientId;
    public final WVRUtils.CallbackHolder callback;

    public QueryUserInfoCallback(WVRCallCommand command, String clientId, WVRUtils.CallbackHolder typedCallback) {
        this.command = command;
        this.clientId = clientId;
        this.callback = typedCallback;
    }

    @Override
    public void onSuccess(int code, String responseStr) {
        WVRUserInfo userInfo = null;
        try {
            JSONObject joResponse = new JSONObject(responseStr);

            String userId = joResponse.optString("user_id");
            int source = joResponse.optInt("source");
            String userExtra = joResponse.optString("user_extra");
            String joinTime = joResponse.optString("join_time");

            // Missing keys give "" and 0 through optString and optInt, so an empty reply looks up
            // user "" with source 0.
            userInfo = command.queryUserInfo(userId, source);
            if (userInfo != null) {
                userInfo.decodeUserExtra(userExtra);
                userInfo.setJoinTime(joinTime);
                userInfo.setClientId(clientId);

                command.updateUserInfo(userInfo);
            } else {
                userInfo = new WVRUserInfo(userId, source, "");
                userInfo.decodeUserExtra(userExtra);
                userInfo.setJoinTime(joinTime);
                userInfo.setClientId(clientId);

                command.getMultiRoomInfo().addThirdInfo(userInfo);
            }

        } catch (JSONException e) {
            WVRUtils.logError("getUserInfo error " + clientId);
            callback.onResult(10002, null);
            // Returning here keeps the caller from also getting a code-0 result after the 10002
            // error.
            return;
        }
        // userInfo is not null here: either the lookup found it or a new one was built.
        callback.onResult(0, userInfo);
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        callback.onResult(code, null);
    }

    @Override
    public void onError(String errorMessage) {
        callback.onResult(10003, null);
    }
}
