/*
 * Dispatches presenter results by msg.what and writes back into the presenter's shared fields: the
 * last comment time, the comment count after history loads, and the joined-viewer list. Room info
 * updates run in a fixed order: count, insert, remove, trim, then redraw. Reconnect retries and
 * the follow-bubble close are scheduled on this same handler, so one removeCallbacksAndMessages
 * call cancels all of them. isFinished reports when the presenter, its view or its activity is
 * gone.
 */
package com.dortefen.tribe.live.mvp;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.utils.ToastUtils;
import com.wbvideo.pushrequest.api.RoomInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The live room presenter's UI handler: the presenter's pool-thread requests (join, room info,
 * history, comments, closing) post their results here, and the delayed popups (follow, like) fire
 * here, all on the main thread. The presenter is held weakly; once it is gone or its page is
 * destroyed, messages are dropped.
 */
class LiveSurfaceHandler extends WubaHandler {

  static final int MSG_TYPE_SENT_COMMENT_SUCCESS = 1001;
  static final int MSG_TYPE_JOIN = 1002;
  static final int MSG_TYPE_EXIT = 1003;
  static final int MSG_TYPE_HISTORY_LIST = 1004;
  static final int MSG_TYPE_CLOSE_COMMAND_SUCCESS = 1006;
  static final int MSG_TYPE_CLOSE = 1007;
  static final int MSG_TYPE_SENT_COMMENT_FAIL_SENSITIVE = 1008;//敏感词
  static final int MSG_TYPE_SENT_COMMENT_FAIL = 1009;//失败
  static final int MSG_TYPE_REQUEST_TOKEN_FAIL = 1010;//请求token失败
  static final int MSG_TYPE_REQUEST_TOKEN_SUCCESS = 1011;
  static final int MSG_TYPE_REFRESH_CLEAR_LIST = 1012;
  static final int MSG_TYPE_REQUEST_SERVER_FAIL = 1013;
  static final int MSG_TYPE_SYS_MESSAGE = 1014;
  static final int MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP = 1015;
  static final int MSG_TYPE_CLOSE_FOLLOW_POPUP = 1016;
  static final int MSG_TYPE_LIKE_POP = 1017;

  /**
   * 关注气泡展示时长
   */
  static final long FOLLOW_POPUP_SHOW_MILLIS = 5000;

  /**
   * 重连服务器的间隔
   */
  static final long RETRY_CONNECT_SERVER_MILLIS = 3000;

  /**
   * Held weakly so that pending delayed messages and posted runnables do not keep the presenter
   * and its page from being collected.
   */
  private final WeakReference<LiveSurfacePresenter> mPresenterRef;

  LiveSurfaceHandler(LiveSurfacePresenter presenter) {
    // Bound to the main looper, so results posted from pool threads are handled where views may be
    // touched.
    super(Looper.getMainLooper());
    mPresenterRef = new WeakReference<>(presenter);
  }

  @Override
  public boolean isFinished() {
    final LiveSurfacePresenter presenter = mPresenterRef.get();
    // Finished when the presenter was collected, its view is null or its activity is destroyed; a
    // null activity alone does not count.
    return presenter == null || presenter.mView == null
        || (presenter.mActivity != null && presenter.mActivity.isDestroyed());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleMessage(Message msg) {
    final LiveSurfacePresenter presenter = mPresenterRef.get();
    if (presenter == null) {
      return;
    }
    final ILiveView view = presenter.mView;
    switch (msg.what) {
      case MSG_TYPE_SENT_COMMENT_SUCCESS:
        // 发言间隔从这条评论发出开始计算
        presenter.mLastSendCommentTime = System.currentTimeMillis();
        break;
      case MSG_TYPE_SENT_COMMENT_FAIL_SENSITIVE:
        ToastUtils.showToast(view.getLiveContext(), R.string.tribe_live_comment_sensitive);
        break;
      case MSG_TYPE_SENT_COMMENT_FAIL:
        ToastUtils.showToast(view.getLiveContext(), R.string.tribe_live_comment_fail);
        break;
      case MSG_TYPE_JOIN:
        // 加入房间成功后拉取房间信息（在线人数、观众列表）
        presenter.initRoomInfo();
        break;
      case MSG_TYPE_REQUEST_TOKEN_SUCCESS:
        // Any other obj type is ignored, leaving the start time, the count and the audience row
        // unchanged.
        if (msg.obj instanceof RoomInfo) {
          final RoomInfo roomInfo = (RoomInfo) msg.obj;
          if (presenter.mEndTimeListener != null) {
            presenter.mEndTimeListener.setStartTime(roomInfo.getBeginTimeInMS());
          }
          presenter.displayWatcherNum(roomInfo);
          // The join list is updated and trimmed before displayOnlineUsers, so the row shows the
          // trimmed list.
          presenter.insertNewJoinWatcherToJoinList(roomInfo);
          presenter.removeExitWatchersFromJoinList(roomInfo);
          presenter.limitJoinListSize();
          presenter.displayOnlineUsers();
        }
        break;
      case MSG_TYPE_REQUEST_TOKEN_FAIL:
        Collector.write("[live]", LiveSurfaceFragment.class, "join room failed, show toast");
        ToastUtils.showToast(view.getLiveContext(), R.string.tribe_live_join_fail);
        break;
      case MSG_TYPE_HISTORY_LIST: {
        final List<LiveMessage> history =
            msg.obj instanceof List ? (List<LiveMessage>) msg.obj : new ArrayList<>();
        view.initLiveCommentList(history);
        // 之后新增的评论数从这里算起（关注引导按位置插入）
        presenter.mCommentInitList = view.getCommentList().size();
        view.scrollToTargetPosition();
        break;
      }
      case MSG_TYPE_SYS_MESSAGE:
        // 没有历史消息：列表只留系统消息和公告
        view.initLiveCommentList(new ArrayList<>());
        presenter.mCommentInitList = view.getCommentList().size();
        break;
      case MSG_TYPE_REFRESH_CLEAR_LIST:
        // 观众重新进入直播间：清空观众和评论后重新连接，连上后重新加入并拉取历史消息
        presenter.mJoinList.clear();
        presenter.displayOnlineUsers();
        view.refreshEmptyDataView();
        presenter.connectLiveServer();
        break;
      case MSG_TYPE_REQUEST_SERVER_FAIL:
        // 房间仍在直播而连接断开：重连，隔一会儿再查一次，直到连上或达到重试次数
        presenter.connectLiveServer();
        // The retry runs on the main thread after 3000 ms; because it is posted to this handler,
        // the MSG_TYPE_EXIT case also drops it.
        postDelayed(presenter::retryConnectServer, RETRY_CONNECT_SERVER_MILLIS);
        break;
      case MSG_TYPE_CLOSE_COMMAND_SUCCESS:
        if (presenter.mLivePushListener != null) {
          presenter.mLivePushListener.onLiveRoomClosed(
              LiveSurfaceFragment.ILivePushListener.STATUS_CLOSE_SUCCEED);
        }
        break;
      case MSG_TYPE_CLOSE:
        if (presenter.mLivePushListener != null) {
          // Closing failed: the listener hears the failure and is asked for the retry toast; with
          // no listener, nothing is shown.
          presenter.mLivePushListener.onLiveRoomClosed(
              LiveSurfaceFragment.ILivePushListener.STATUS_CLOSE_FAILED);
          presenter.mLivePushListener.onShowRetryToast();
        }
        break;
      case MSG_TYPE_EXIT:
        // 观众已退出房间：不再弹出任何延时提示
        Collector.write("[live]", LiveSurfaceFragment.class, "live player exited, drop pending popups");
        // A null token removes every pending message and runnable on this handler, including a
        // scheduled follow-bubble close and a connect retry.
        removeCallbacksAndMessages(null);
        break;
      case MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP:
        // Once the anchor is followed, the bubble is not shown and no close is scheduled.
        if (presenter.mHasFollowAnchor) {
          break;
        }
        presenter.mHasShowFollowPopup = true;
        view.setFollowBubbleVisibility(View.VISIBLE);
        // Dropping a pending close first makes a repeated show restart the full 5000 ms, rather
        // than being cut short by the earlier timer.
        removeMessages(MSG_TYPE_CLOSE_FOLLOW_POPUP);
        sendEmptyMessageDelayed(MSG_TYPE_CLOSE_FOLLOW_POPUP, FOLLOW_POPUP_SHOW_MILLIS);
        break;
      case MSG_TYPE_CLOSE_FOLLOW_POPUP:
        view.setFollowBubbleVisibility(View.GONE);
        break;
      case MSG_TYPE_LIKE_POP:
        // Only a praise switch of 1 suppresses the animation; the argument is true when this side
        // is not the pusher.
        if (presenter.mPraiseSwitch != 1) {
          view.startLikeAnim(!presenter.mIsLivePusher);
        }
        break;
      default:
        break;
    }
  }
}
