package com.dortefen.imsg.logic.internal;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.event.UserLoginEvent;
import com.dortefen.rx.RxDataManager;

/**
 * Starts and stops the IM of one source: init logs the user in on the clients of both sources, each
 * under its own user source.
 */
public class IMCallHandle {

    private final String mSource;

    public IMCallHandle(String source) {
        mSource = source;
    }

    public void init(String userId, String token, String nickName, String userSource) {
        LOGGER.d("im_wuba", "IM init user " + userId + " (" + nickName + ") from source " + userSource + " via " + mSource);
        IMClientManager manager = IMClientManager.getInstance();
        login(manager.getWubaClient(), userId, token);
        login(manager.getTribeClient(), userId, token);
        RxDataManager.getBus().post(new UserLoginEvent(0, null));
    }

    private static void login(IMClient client, String userId, String token) {
        int source;
        try {
            source = Integer.parseInt(client.getUserSource());
        } catch (NumberFormatException e) {
            source = 0;
        }
        client.getWClient().login(userId, source, token);
    }

    /**
     * Nothing is held for a call between init and the next one; the clients' logout is done by
     * IMClient.stopIM.
     */
    public void destory() {
        LOGGER.d("im_wuba", "IM call handle of source " + mSource + " stopped");
    }
}
