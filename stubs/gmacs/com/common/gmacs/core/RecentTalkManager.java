// Stand-in for the maker's IM SDK (com.common.gmacs.core.RecentTalkManager): one client's recent talks, made from
// its locally stored messages: one talk per other user, newest first, until the talk is deactivated.
package com.common.gmacs.core;

import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecentTalkManager {

    public interface GetTalkByMsgTypeCb {
        void done(int errorCode, String errorMessage, List<Talk> talks);
    }

    private final WChatClient client;
    private final Set<String> inactive = new HashSet<>();

    RecentTalkManager(WChatClient client) {
        this.client = client;
    }

    private static String key(String userId, int userSource) {
        return userSource + ":" + userId;
    }

    /**
     * Up to pageCount talks whose last message has one of msgTypes (all types when msgTypes is null or empty),
     * newest first. talkFlag selects server-side talk groups and is not used here.
     */
    public void getTalkByMsgTypeAndCountAsync(int[] msgTypes, int pageCount, int talkFlag,
                                              final GetTalkByMsgTypeCb cb) {
        List<Message> messages = client.getMessageManager().talkMessages();
        Map<String, Message> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            Message.MessageUserInfo other = message.getTalkOtherUserInfo();
            if (other == null) {
                continue;
            }
            String k = key(other.mUserId, other.mUserSource);
            if (!last.containsKey(k)) {
                last.put(k, message);
            }
        }
        final List<Talk> talks = new ArrayList<>();
        for (Map.Entry<String, Message> entry : last.entrySet()) {
            Message message = entry.getValue();
            synchronized (inactive) {
                if (inactive.contains(entry.getKey())) {
                    continue;
                }
            }
            if (!hasType(msgTypes, message.mMsgType)) {
                continue;
            }
            Message.MessageUserInfo other = message.getTalkOtherUserInfo();
            talks.add(new Talk(other.mUserId, other.mUserSource, message));
            if (talks.size() >= pageCount) {
                break;
            }
        }
        if (cb != null) {
            ClientManager.onMain(new Runnable() {
                @Override
                public void run() {
                    cb.done(0, null, talks);
                }
            });
        }
    }

    private static boolean hasType(int[] types, int type) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Takes the talk with that user out of the recent talks. */
    public void deactiveTalk(String talkId, int talkSource) {
        synchronized (inactive) {
            inactive.add(key(talkId, talkSource));
        }
    }
}
