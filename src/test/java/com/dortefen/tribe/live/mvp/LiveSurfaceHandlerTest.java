package com.dortefen.tribe.live.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.live.model.LivePlayerBean;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.UserInfo;
import com.wbvideo.pushrequest.api.WLMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Once the live server answers the audience's history and room-info requests (what the
 * presenter's pool threads post), the room's comment list gets the history after what it already
 * shows, and the watcher count and the joined viewers are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSurfaceHandlerTest {

    private static UserInfo user(String id, String name) throws Exception {
        return new UserInfo("wuba", new JSONObject().put("userName", name).toString(), id, "1", 2);
    }

    @Test
    public void audienceRoomListsHistoryAndWatchers() throws Exception {
        final List<LiveMessage> commentList = new ArrayList<>();
        final List<String> watcherNums = new ArrayList<>();
        // The room page as the presenter sees it: only what the answers change is recorded.
        ILiveView view = (ILiveView) Proxy.newProxyInstance(ILiveView.class.getClassLoader(),
                new Class<?>[]{ILiveView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "initLiveCommentList":
                            commentList.addAll((List<LiveMessage>) args[0]);
                            return null;
                        case "getCommentList":
                            return commentList;
                        case "setWatcherNum":
                            watcherNums.add((String) args[0]);
                            return null;
                        case "getLiveContext":
                            return RuntimeEnvironment.getApplication();
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
        // As the tribe module does at start.
        PrivatePreferencesUtils.init(RuntimeEnvironment.getApplication());
        LiveSurfacePresenter presenter = new LiveSurfacePresenter(view);
        presenter.mPlayerBean = LivePlayerBean.parse(new JSONObject()
                .put("displayInfo", new JSONObject().put("playUserId", "900"))
                .put("broadcastInfo", new JSONObject().put("channelID", "room-1").put("userid", "anchor-1"))
                .toString());
        presenter.mLiveUserId = "anchor-1";
        commentList.add(new LiveMessage(new WLMessage(1, "", "欢迎来到直播间", null, null)));

        List<LiveMessage> history = new ArrayList<>();
        history.add(new LiveMessage(new WLMessage(2, "m1", "first comment", user("11", "a"), null)));
        history.add(new LiveMessage(new WLMessage(2, "m2", "second comment", user("12", "b"), null)));
        presenter.mHandler.obtainMessage(LiveSurfaceHandler.MSG_TYPE_HISTORY_LIST, history).sendToTarget();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.code = 0;
        roomInfo.status = "NORMAL";
        roomInfo.onlineUser = 3;
        roomInfo.joinUserList.add(user("anchor-1", "host"));
        roomInfo.joinUserList.add(user("11", "a"));
        roomInfo.joinUserList.add(user("12", "b"));
        presenter.mHandler.obtainMessage(LiveSurfaceHandler.MSG_TYPE_REQUEST_TOKEN_SUCCESS, roomInfo).sendToTarget();
        ShadowLooper.idleMainLooper();

        assertEquals(3, commentList.size());
        assertEquals("欢迎来到直播间", commentList.get(0).message.messageContent);
        assertEquals("first comment", commentList.get(1).message.messageContent);
        assertEquals("second comment", commentList.get(2).message.messageContent);
        // Comments counted for the follow guide start after the history.
        assertEquals(3, presenter.mCommentInitList);
        // The viewer's own count is left out of the watchers; the anchor is not listed as a viewer.
        assertTrue(watcherNums.toString(), watcherNums.contains("2"));
        assertEquals(2, presenter.mJoinList.size());
        assertEquals("11", presenter.mJoinList.get(0).info.getId());
        assertEquals("12", presenter.mJoinList.get(1).info.getId());
    }
}
