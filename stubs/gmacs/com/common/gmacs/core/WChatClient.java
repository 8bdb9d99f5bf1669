// Stand-in for the maker's IM SDK (com.common.gmacs.core.WChatClient): one of the app's two IM client slots
// (0 and 1) with its managers. The IM server is not here: login only records the user on this device (the
// connection stays down); local messages and talks work, server calls answer ERROR_NOT_CONNECTED.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.ShopParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WChatClient {

    private static final WChatClient[] CLIENTS = {new WChatClient(), new WChatClient()};

    private String userId;
    private int userSource;
    private final ClientManager clientManager = new ClientManager();
    private final MessageManager messageManager = new MessageManager(this);
    private final RecentTalkManager recentTalkManager = new RecentTalkManager(this);
    private final CommandManager commandManager = new CommandManager();
    private final BusinessManager businessManager = new BusinessManager();
    private final IBangBangManager bangBangManager = new IBangBangManager() {
        @Override
        public void smartCardRequestSession(ShopParams shop, String actionData, String actionPostData,
                                            final BangBangCallback callback) {
            if (callback == null) {
                return;
            }
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    callback.done(ClientManager.ERROR_NOT_CONNECTED, ClientManager.MESSAGE_NOT_CONNECTED, null);
                }
            });
        }
    };

    private WChatClient() {
    }

    public static WChatClient at(int index) {
        return CLIENTS[index];
    }

    public static List<WChatClient> getClients() {
        return new ArrayList<>(Arrays.asList(CLIENTS));
    }

    /** Logs the given clients out. */
    public static void logoutBatch(List<WChatClient> clients) {
        for (WChatClient client : clients) {
            synchronized (client) {
                client.userId = null;
                client.userSource = 0;
            }
        }
    }

    /** Records the user as the one logged in on this client; the token would open the connection to the server. */
    public synchronized void login(String id, int source, String token) {
        userId = id == null || id.length() == 0 ? null : id;
        userSource = source;
    }

    public synchronized boolean isLoggedIn() {
        return userId != null;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized int getUserSource() {
        return userSource;
    }

    /** Whether the user is the one logged in on this client. */
    public synchronized boolean isSelf(String id, int source) {
        return userId != null && userId.equals(id) && userSource == source;
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public RecentTalkManager getRecentTalkManager() {
        return recentTalkManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public BusinessManager getBusinessManager() {
        return businessManager;
    }

    public IBangBangManager getBangBangManager() {
        return bangBangManager;
    }
}
