package com.dortefen.imsg.logic.internal;

import com.dortefen.imsg.core.IMEnv;

import wvr.server.ServerEnvironment;

/**
 * VR chat (wvr) setup of the IM: the VR chat servers follow the IM server environment ("off" is
 * the online servers, anything else the test ones).
 */
public class IMVRChatHandle {

    private IMVRChatHandle() {
    }

    public static IMVRChatHandle getInstance() {
        return Holder.INSTANCE;
    }

    public void initialize() {
        ServerEnvironment.ServerEnvironmentHolder.instance.environment =
                "off".equals(IMEnv.SERVER_ENVIRONMENT) ? ServerEnvironment.ServerEndpoint.ORDER_SERV_ONLINE.ServerId
                        : ServerEnvironment.ServerEndpoint.ORDER_SERV_TEST.ServerId;
    }

    private static class Holder {
        private static final IMVRChatHandle INSTANCE = new IMVRChatHandle();
    }
}
