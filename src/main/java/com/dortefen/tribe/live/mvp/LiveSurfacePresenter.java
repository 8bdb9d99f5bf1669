/*
 * Drives the overlay of a live room for both the broadcaster and a viewer. It builds room state
 * from the bean passed in the saved-state bundle, decides which controls the view shows, connects
 * the message socket and runs the red packet, follow, like and comment flows. The role is fixed in
 * onAttach from the hosting activity type, so onAttach must run before onCreate, and onCreate
 * before onCreateView, which dereferences the bean built there. Network calls are Rx subscriptions
 * observed on the main thread. Blocking socket calls run on ThreadPoolManager and report back by
 * posting message codes to mHandler.
 */
package com.dortefen.tribe.live.mvp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.wbvideo.pushrequest.api.MessageList;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.SendEntity;
import com.wbvideo.pushrequest.api.UserInfo;
import com.wbvideo.pushrequest.api.WLMessage;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tribe.R;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.detail.mvp.ImagePreLoadingPresenter;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.floatwindow.permission.OnPermissionResult;
import com.dortefen.tribe.floatwindow.window.live.FloatLiveDataBean;
import com.dortefen.tribe.floatwindow.window.live.LiveFloatWindow;
import com.dortefen.tribe.live.LiveConfig;
import com.dortefen.tribe.live.activity.IEndTimeListener;
import com.dortefen.tribe.live.activity.TribeAnchorActivity;
import com.dortefen.tribe.live.activity.TribeAudienceActivity;
import com.dortefen.tribe.live.fragment.LiveSurfaceFragment;
import com.dortefen.tribe.live.model.LiveAnnoucementBean;
import com.dortefen.tribe.live.model.LiveControlSwitchBean;
import com.dortefen.tribe.live.model.LiveDetailBean;
import com.dortefen.tribe.live.model.LiveExtJsonBean;
import com.dortefen.tribe.live.model.LiveLogParamsBean;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.live.model.LivePlayerBean;
import com.dortefen.tribe.live.model.LivePraiseInfoBean;
import com.dortefen.tribe.live.model.LivePraiseBean;
import com.dortefen.tribe.live.model.LivePushRedPacketBean;
import com.dortefen.tribe.live.model.LiveRecordBean;
import com.dortefen.tribe.live.model.LiveReportModel;
import com.dortefen.tribe.live.model.LiveRoomInfoBean;
import com.dortefen.tribe.live.model.LiveShareBean;
import com.dortefen.tribe.live.model.LiveShelfIconBean;
import com.dortefen.tribe.live.model.LiveShelfLogBean;
import com.dortefen.tribe.live.model.TribeLiveGrabRedPacketBean;
import com.dortefen.tribe.live.model.TribeLiveKolsResponse;
import com.dortefen.tribe.live.model.TribeLiveRedPacketBean;
import com.dortefen.tribe.live.model.TribeLiveRedPacketDetailBean;
import com.dortefen.tribe.live.model.event.LiveEvent;
import com.dortefen.tribe.live.utils.ActionLogCreateUtils;
import com.dortefen.tribe.live.utils.HeaderInfoDispatcher;
import com.dortefen.tribe.live.utils.LiveControlCacheManager;
import com.dortefen.tribe.live.utils.TimerTaskManager;
import com.dortefen.tribe.live.widget.LiveCommentRvAdapter;
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.platformservice.share.ShareInfoBean;
import com.dortefen.tribe.platformservice.share.ShareUtils;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeActionLogReporter;
import com.dortefen.tribe.utils.thread.ThreadPoolManager;
import com.dortefen.tribe.view.RedPacketDialog;
import com.dortefen.tribe.view.RedPacketLeadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the ILivePresenter lifecycle hooks. Nearly every method branches on mIsLivePusher and
 * reads either mRecordBean (broadcaster) or mPlayerBean (viewer), so a method reached in the wrong
 * role dereferences a null bean.
 */
public class LiveSurfacePresenter implements ILivePresenter {

  /**
   * Codes carried in Message.what to mHandler. removeMessages also matches on these numbers, so
   * each value must stay distinct from the others.
   */
  private static final int MSG_TYPE_SENT_COMMENT_SUCCESS = 1001;
  private static final int MSG_TYPE_JOIN = 1002;
  private static final int MSG_TYPE_EXIT = 1003;
  private static final int MSG_TYPE_HISTORY_LIST = 1004;
  private static final int MSG_TYPE_CLOSE_COMMAND_SUCCESS = 1006;
  private static final int MSG_TYPE_CLOSE = 1007;
  private static final int MSG_TYPE_SENT_COMMENT_FAIL_SENSITIVE = 1008;//敏感词
  private static final int MSG_TYPE_SENT_COMMENT_FAIL = 1009;//失败
  private static final int MSG_TYPE_REQUEST_TOKEN_FAIL = 1010;//请求token失败
  private static final int MSG_TYPE_REQUEST_TOKEN_SUCCESS = 1011;
  private static final int MSG_TYPE_REFRESH_CLEAR_LIST = 1012;
  private static final int MSG_TYPE_REQUEST_SERVER_FAIL = 1013;
  private static final int MSG_TYPE_SYS_MESSAGE = 1014;
  private static final int MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP = 1015;
  private static final int MSG_TYPE_CLOSE_FOLLOW_POPUP = 1016;
  private static final int MSG_TYPE_LIKE_POP = 1017;

  /**
   * Upper bound on calls to retryConnectServer within one loop. The counter is reset to zero each
   * time retryConnectSocketLoop starts a new loop.
   */
  private static final int MAX_RETRY_CONNECT_SOCKET_COUNT = 10;//retry次数

  /**
   * Preference key read by showCommentGuideLayer. It defaults to true and is saved as false after
   * the first display, so the guide layer appears once per install.
   */
  private static final String FIRST_SHOW_COMMENT_GUIDE = "firstShowCommentGuide";

  ILiveView mView;
  IEndTimeListener mEndTimeListener;
  /**
   * 上下文
   */
  Activity mActivity;

  /**
   * 是否为房主
   */
  boolean mIsLivePusher;

  /**
   * 是否关闭了直播间
   */
  boolean mIsClosedLiveRoom;

  /**
   * 评论文字是否已展示
   */
  boolean mIsCommentTextShow;

  /**
   * Set when disConnectSocketServer drops the socket and cleared by connectLiveServer, so a second
   * disconnect in a row does nothing.
   */
  private boolean mIsDisConnectServer;

  /**
   * Id returned by TimerTaskManager for the per-minute viewer report. stopAutoRefresh cancels the
   * task and nulls this id, so an empty value means nothing is scheduled.
   */
  private String mAutoReportTaskId;

  /**
   * Listener created lazily by initLoginReceiver. It unregisters itself after the first login
   * result and is also unregistered in onDestroy.
   */
  private ILoginInfoListener mReceiver;

  /**
   * 房主的认证信息
   */
  private LiveRecordBean mRecordBean;

  /**
   * 用户的认证信息
   */
  LivePlayerBean mPlayerBean;

  /**
   * 请求直播间详情，包含信息：阶段按钮开关；服务器状态；直播广告信息
   */
  LiveDetailBean mLiveDetailBean;

  /**
   * 直播请求工具
   */
  private WLiveRequestKit mLiveRequestKit;

  /**
   * 用户信息
   */
  private UserInfo mCurrentUserInfo;

  /**
   * 应用ID，连接服务器所需参数
   */
  private String mAppId;

  /**
   * 频道号，连接服务器所需参数
   */
  String mRoomChannelId;

  /**
   * 用户id，用于发送评论等
   */
  String mLiveUserId = "";

  /**
   * 渠道id
   */
  int mSource;

  /**
   * 业务线ID
   */
  String mBiz;

  /**
   * 直播间观众列表
   */
  final ArrayList<LiveRoomInfoBean> mJoinList = new ArrayList<>();

  /**
   * Control switches copied from the room detail response: 0 shows a control, 1 hides it, and -1
   * means no detail has arrived yet. The comment-guide timer and the like animations read these
   * values later.
   */
  int mShareSwitch = -1;
  int mGiftSwitch = -1;
  int mRedPacketSwitch = -1;
  int mPraiseSwitch = -1;
  int mCommentSwitch = -1;
  int mCommentInitList = 0;

  /**
   * Epoch millis of the last sent comment. With the initial -1, now minus -1 always exceeds
   * mCommentInterval, so the first comment is never throttled by sendComment.
   */
  long mLastSendCommentTime = -1;

  /**
   * Camera facing, seeded from the cached value in the constructor and toggled by onCameraClick.
   * getCurrentFacingType turns it into the logged facing label.
   */
  private int mCameraId = -1;
  /**
   * Monitor held while insertNewJoinWatcherToJoinList and removeExitWatchersFromJoinList edit
   * mJoinList.
   */
  private final Object lock = new Object();

  /**
   * 系统消息
   */
  private LiveMessage mLiveSystemMessage;

  /**
   * 红包弹窗
   */
  private RedPacketDialog mRedPacketDialog;
  /**
   * Fires once, 5 seconds after a room-entry red packet is found, to pop the dialog. Each new
   * packet cancels and replaces it.
   */
  private CountDownTimer mCountDownTimer;

  /**
   * Last known grab status, read by onJumpSmallRedPacket. The starting value -9999 matches none of
   * its cases, so a tap before any status is known only writes the click log.
   */
  private int mRedPacketStatus = -9999;
  /**
   * Jump targets taken from the red packet response: the first opens the red packet details page
   * (onJumpRedPacket), the second is preferred by onJumpSmallRedPacket once a packet has been
   * taken.
   */
  private String mRedPacketManangerJump;
  private String mDialogRedPocketJump;

  /**
   * 直播间红包信息
   */
  TribeLiveRedPacketBean mTribeRedPacketBean;
  /**
   * 红包整体失效倒计时
   */
  private CountDownTimer mTotalRedPacketTimer;
  /**
   * 直播消息监听
   */
  private LivePusherListener messageSessionListener = new LivePusherListener(this);
  /**
   * 和界面有关的都需要使用此Handler
   */
  WubaHandler mHandler = new LiveSurfaceHandler(this);

  /**
   * 是否已关注主播
   */
  boolean mHasFollowAnchor;

  /**
   * Read by startFollowPopupTask. Once the 5-minute window has passed and this is true, no follow
   * popup is scheduled again.
   */
  boolean mHasShowFollowPopup;

  /**
   * Set in onStart and sent again with the leave time in onStop, so each start/stop pair logs one
   * visit interval.
   */
  private long mEntryTime = 0;    //进入直播间时间，用于统计时长
  /**
   * Stays -1 until the first startFollowPopupTask call stores the current time. That keeps one
   * 5-minute window across pause and resume instead of restarting it on each resume.
   */
  private long mStartFollowPopupTime = -1;
  /**
   * Minimum gap between comments, in millis, computed in setupLivePlayerInfo.
   */
  private long mCommentInterval;

  /**
   * Follow-button flag from the viewer bean. "1" shows the button and arms the follow popup.
   */
  String mDisplayFollow;
  private Subscription getKolsSubscription;
  /**
   * Cached by getPageType on first use and reused after that.
   */
  private String mPageType;

  /**
   * Created only in onCreate when a bundle is present, then filled by displaySubscribeGuide with
   * the parsed positions.
   */
  ArrayList<Integer> mSubscribeLocationList;

  private LiveShelfIconBean liveShelfIconBean;
  //红包status相关
  private int mRedPacketType = 1; //默认是主播的相关标识

  /**
   * Only reads the cached camera facing and keeps the view. The role and room data arrive later,
   * through onAttach and onCreate.
   */
  public LiveSurfacePresenter(ILiveView view) {
    mCameraId = LiveControlCacheManager.getPilotCameraCache();
    mView = view;
  }

  public LiveShelfIconBean getLiveShelfIconBean() {
    return liveShelfIconBean;
  }

  public void setLiveShelfIconBean(LiveShelfIconBean liveShelfIconBean) {
    this.liveShelfIconBean = liveShelfIconBean;
  }

  /**
   * Builds room state from the serializable stored under "jump_data". The cast target depends on
   * mIsLivePusher, so onAttach must already have run. With a null bundle nothing is built, and
   * mSubscribeLocationList stays null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    mSubscribeLocationList = new ArrayList<>();

    if (mIsLivePusher) {
      // 房主
      final LiveRecordBean recordBean
          = (LiveRecordBean) savedInstanceState.getSerializable("jump_data");
      buildAnchorData(recordBean);
    } else {
      // 用户
      final LivePlayerBean playerBean
          = (LivePlayerBean) savedInstanceState.getSerializable("jump_data");
      buildAudienceData(playerBean);
    }

    // Runs after the build step so that getPageType and the channel and user ids read the new
    // bean.
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "pageshow", "-",
        createActionLog("bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId));
  }

  /**
   * Copies the broadcaster bean into the connection ids, the socket UserInfo and the optional
   * official notice. A null bean leaves every field unset.
   */
  private void buildAnchorData(LiveRecordBean recordBean) {

    if (recordBean == null) {
      return;
    }
    mRecordBean = recordBean;

    // The avatar and nickname are serialized into the extra JSON that travels with this user's
    // UserInfo on the socket.
    final LiveExtJsonBean extJsonBean = new LiveExtJsonBean();
    extJsonBean.avatarUrl = mRecordBean.displayInfo.thumbnailImgUrl;
    extJsonBean.userName = mRecordBean.displayInfo.nickname;
    final String jsonStr = extJsonBean.toString();

    // getLiveUserId reads mRecordBean, so it must come after the assignment above.
    mLiveUserId = getLiveUserId();
    mRoomChannelId = mRecordBean.liveRoomInfo.channelID;
    mAppId = mRecordBean.liveRoomInfo.appID;
    // A source of -1 falls back to 2 and a null biz falls back to the literal default. For
    // example, source -1 gives mSource 2, while source 3 stays 3.
    mSource = mRecordBean.liveRoomInfo.source == -1 ? 2 : mRecordBean.liveRoomInfo.source;
    mBiz = mRecordBean.liveRoomInfo.biz == null ? "wuba" : mRecordBean.liveRoomInfo.biz;

    // The official text is wrapped as a type-1 message and shown by initLiveData as the first
    // comment. A JSONException leaves mLiveSystemMessage null, so no notice is shown.
    if (mRecordBean.displayInfo.officalMsg != null) {
      final WLMessage officalWLMessage =
          new WLMessage(1, "",
              mRecordBean.displayInfo.officalMsg, null, null);
      try {
        mLiveSystemMessage = new LiveMessage(officalWLMessage);
      } catch (final JSONException e) {
        LOGGER.e("new LiveMessage() catch exception: " + e.getMessage());
      }
    }

    // The current millis, as a string, is passed as the fourth argument. This object is later
    // given to connectServer and to every outgoing comment and like message.
    mCurrentUserInfo = new UserInfo(mBiz, jsonStr, getUserId(), System.currentTimeMillis() + "",
        mSource);

    ActionLogUtils.writeActionLog(mView.getLiveContext(), "liveplaymain", "pageshow", "-",
        null, mRecordBean.fullPath, "anchor");
  }

  /**
   * Stores the viewer bean, derives the connection fields from it, then starts the comment-area
   * helpers. The helpers read mPlayerBean.liveComment, so setupLivePlayerInfo and the bean must
   * already be in place.
   */
  private void buildAudienceData(LivePlayerBean playerBean) {
    if (playerBean == null) {
      return;
    }

    mPlayerBean = playerBean;

    setupLivePlayerInfo();

    if (mPlayerBean.displayInfo.officalMsg != null) {
      final WLMessage officalWLMessage =
          new WLMessage(1, "",
              mPlayerBean.displayInfo.officalMsg, null, null);
      try {
        mLiveSystemMessage = new LiveMessage(officalWLMessage);
      } catch (final JSONException e) {
        LOGGER.e("new LiveMessage() catch exception: " + e.getMessage());
      }
    }
    //紫色提示语
    displayCommentGuide();
    //评论红色气泡
    displaySubscribeGuide();
    //公告信息
    displayPublic();
    //评论区kol
    displayCommentKol();
    ActionLogUtils.writeActionLog(mView.getLiveContext(), "liveplaymain", "pageshow", "-",
        null, mPlayerBean.fullPath, "audience");

  }

  /**
   * Runs once while the bean is built and again from onCreateView. Nothing is shown when the kol
   * text is empty.
   */
  private void displayCommentKol() {
    if (mPlayerBean == null) {
      return;
    }

    LivePlayerBean.DisplayInfo displayInfo = mPlayerBean.displayInfo;
    if (displayInfo != null
        && !TextUtils.isEmpty(displayInfo.kol)) {
      mView.setCommentAvatarKol(displayInfo.kol);

    }
  }

  /**
   * Shows the pinned notice only when liveComment exists and its notice text is not empty.
   */
  private void displayPublic() {
    LivePlayerBean.LiveComment liveComment = mPlayerBean.liveComment;

    if (liveComment != null && !TextUtils.isEmpty(liveComment.notice)) {
      mView.setCommentPublicNotice(liveComment.notice);
    }
  }

  /**
   * Parses a comma-separated list of positions into integers, for example "3,8" into [3, 8]. Any
   * failure is caught and logged, keeping the entries parsed before it: "3,x,8" yields [3]. A
   * missing guide or a null list also ends up in that catch.
   */
  private void displaySubscribeGuide() {

    LivePlayerBean.SubscribeGuide subscribeGuideSubscription = mPlayerBean.liveComment.subscribeGuide;
    try {
      for (String subscribeLocation : subscribeGuideSubscription.subscribeLocation.split(",")) {
        mSubscribeLocationList.add(Integer.parseInt(subscribeLocation));
      }
    } catch (Exception e) {
      LOGGER.d("LiveSurfacePresenter", "subscribeLocation-error", e);
    }

  }

  /**
   * Derives the channel, app, source, biz and user info from the viewer bean. It runs again after
   * requestLivePlayerProtocol swaps in a new bean, before the socket reconnects.
   */
  private void setupLivePlayerInfo() {
    if (mPlayerBean == null || mPlayerBean.liveRoomInfo == null) {
      return;
    }

    final String extJson = mPlayerBean.liveRoomInfo.extJson;
    // In the viewer role mLiveUserId holds the broadcaster's id. That id is what the logs send as
    // "bl_uidbeclick", and insertNewJoinWatcherToJoinList filters it out.
    mLiveUserId = mPlayerBean.liveRoomInfo.broadcasterUserId;
    mRoomChannelId = mPlayerBean.liveRoomInfo.channelID;
    mAppId = mPlayerBean.liveRoomInfo.appID;
    mSource = mPlayerBean.liveRoomInfo.source == -1 ? 2 : mPlayerBean.liveRoomInfo.source;
    mBiz = mPlayerBean.liveRoomInfo.biz == null ? "wuba" : mPlayerBean.liveRoomInfo.biz;

    mCurrentUserInfo = new UserInfo(mBiz, extJson, getUserId(), System.currentTimeMillis() + "",
        mSource);

    // The server interval is in seconds and 0 means the default. For example, 0 becomes 30000 ms
    // and 10 becomes 10000 ms.
    if (mPlayerBean.liveComment.interval == 0) {
      mCommentInterval = 30 * 1000;
    } else {
      mCommentInterval = mPlayerBean.liveComment.interval * 1000;
    }
  }

  /**
   * Order matters: the view state is set first, then the initial data is loaded (system message,
   * detail request, likes), then the socket connects. The avatar dispatcher started last feeds
   * every avatar list it delivers to the view until onDestroy releases it.
   */
  @Override
  public void onCreateView() {
    setLiveViewsState();//设置直播间初始状态
    initLiveData();
    connectLiveServer();
    displayCommentKol();
    HeaderInfoDispatcher.INSTANCE.startDispatch(list -> {
      mView.showOnLineUserAvatar(list);
    });
  }

  /**
   * Sets the starting visibility of every control from the bean for the current role. It runs
   * before the room detail request, so the detail switches applied later can override these
   * choices.
   */
  private void setLiveViewsState() {

    showBarrageArea();
    showControlArea();
    mView.setGuidelineOffset(ScreenUtils.getStatusBarHeight(mActivity) + ScreenUtils.dip2px(mActivity, 16));
    // Callbacks from the comment list. The comment guide only opens the input when the comment
    // area is visible, and a delete click goes to commentMessageDelete with the message id.
    mView.setSubscribeGuideListener(new LiveCommentRvAdapter.OnSubscribeGuideListener() {
      @Override
      public void onAvatorClick() {
        LOGGER.d("LiveSurfacePresenter", "bindSubscribeMessage-Avatar-onClick-callback");
        onJumpVideoAvatar();
      }

      @Override
      public void onSubscribeGuideClick(int clickZone) {
        LOGGER.d("LiveSurfacePresenter", "bindSubscribeMessage-Follow-onClick-callback");
        sendFollowUser("bottom", clickZone);
      }

      @Override
      public void onCommentGuideClick() {
        LOGGER.d("LiveSurfacePresenter", "bindCommentGuideMessage-onClick-callback");
        ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
            createActionLog("bl_event_type", "tosubtitles", "bl_channelid", mRoomChannelId,
                "bl_uidbeclick", mLiveUserId));
        if (mView.getCommentVisibility()) {
          addLiveComment();
        }
      }

      @Override public void onMessageClick(String messageId) {
        ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
            createActionLog("bl_event_type", "subtitles", "bl_channelid", mRoomChannelId,
                "bl_uidbeclick", mLiveUserId, "bl_subtitlesid", messageId));
      }

      @Override public void onMessageDeleteClick(@NotNull String messageId) {
        commentMessageDelete(messageId);
      }
    });

    if (mIsLivePusher) {
      ToastUtils.showToast(mView.getLiveContext(), R.string.tribe_live_pusher_toast);
      mView.setFollowVisibility(View.GONE, -1);//关注按钮
      //点赞按钮
      if (mPraiseSwitch != 1) {
        mView.startLikeAnim(false);
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_LIKE_POP, 5000);
      }
      // Share stays hidden when the bean carries no share data. A later detail response can still
      // show it through setLiveRoomSwitchState.
      if (mRecordBean.displayInfo.share == null) {//分享按钮
        mView.setShareVisibility(View.GONE);
      } else {
        mView.setShareVisibility(View.VISIBLE);
        writeShareActionLog();
      }
      //评论颜色
      mView.setAdapterConfig(mRecordBean.displayInfo.colorConfig.commentBgColor,
          mRecordBean.displayInfo.colorConfig.joinBgColor,
          mRecordBean.displayInfo.colorConfig.systemBgColor);
      //头像相关
      mView.refreshAnchorInfo(mRecordBean.displayInfo.thumbnailImgUrl,
          formatAnchorInfoWord(mRecordBean.displayInfo.nickname),
          formatAnchorInfoWord(mRecordBean.displayInfo.introduction),
          mRecordBean.displayInfo.kol);
      ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "liveshow", "-",
          null, mRecordBean.fullPath, getCurrentFacingType());
    } else {
      // Viewer branch: the follow button, the share button, the red packet request, the colors,
      // the header and the input hint all come from mPlayerBean.
      mDisplayFollow = mPlayerBean.displayInfo.displayFollow;
      if ("1".equals(mDisplayFollow)) {
        mView.setFollowVisibility(View.VISIBLE, -1);
        // Arms the follow popup 5 minutes after entry, counting from the first time this is
        // called.
        startFollowPopupTask();

        ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
            createActionLog("bl_event_type", "follow", "bl_disptype", "btn", "bl_uidbeclick",
                mLiveUserId, "bl_channelid", mRoomChannelId, "bl_clickzone", "top"));
      } else {
        mView.setFollowVisibility(View.GONE, -1);
      }

      //转发
      if (mPlayerBean.displayInfo.share == null) {
        mView.setShareVisibility(View.GONE);
      } else {
        mView.setShareVisibility(View.VISIBLE);
        writeShareActionLog();
      }
      //红包
      getRedPacketInfo(mRoomChannelId);
      //评论
      mView.setAdapterConfig(mPlayerBean.displayInfo.colorConfig.commentBgColor,
          mPlayerBean.displayInfo.colorConfig.joinBgColor,
          mPlayerBean.displayInfo.colorConfig.systemBgColor);
      mView.refreshAnchorInfo(mPlayerBean.displayInfo.thumbnailImgUrl,
          formatAnchorInfoWord(mPlayerBean.displayInfo.nickname),
          formatAnchorInfoWord(mPlayerBean.displayInfo.introduction),
          mPlayerBean.displayInfo.kol);
      //评论默认
      if (!TextUtils.isEmpty(mPlayerBean.displayInfo.inputDefaultText)) {
        mView.setCommentHint(mPlayerBean.displayInfo.inputDefaultText);
      }

      if (mPraiseSwitch != 1) {
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_LIKE_POP, 5000);
      }

      // Passes the bean's rollbackComment flag to the view.
      mView.setRollbackStatus(mPlayerBean.displayInfo.rollbackComment);

    }
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display",
        "-", createActionLog("bl_event_type", "head", "bl_disptype", "uidbe", "bl_channelid",
            mRoomChannelId, "bl_uidbeclick", mLiveUserId));

    ActionLogUtils.writeActionLog(mView.getLiveContext(), getPageType(), "display",
        "-", createActionLog("bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId));
  }

  /**
   * Replaces any pending red packet request. Only status 1 with data stores the bean and both jump
   * targets and shows the packet. Other responses and errors change nothing apart from logging the
   * error.
   */
  private void getRedPacketInfo(String channelID) {
    if (mLiveDetailRedPacketSubscription != null && !mLiveDetailRedPacketSubscription.isUnsubscribed()) {
      mLiveDetailRedPacketSubscription.unsubscribe();
    }
    mLiveDetailRedPacketSubscription =
        TribeApi.reqLiveRedPacket(channelID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              if (response != null) {
                if (response.getStatus() != null && response.getStatus() == 1) {
                  if (response.getData() != null) {
                    mTribeRedPacketBean = response.getData();
                    mRedPacketManangerJump = mTribeRedPacketBean.getAction();
                    mDialogRedPocketJump = mTribeRedPacketBean.getRedPacketAction();
                    showRedPacket(mTribeRedPacketBean);
                  }
                }
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable e) {
                Collector.write("[live]", LiveSurfaceFragment.class,
                    new Object[]{e, "request getRedPacketInfo catch exception."});
              }
            });
  }

  /**
   * The argument is the message id from onMessageDeleteClick, and it is sent ahead of the room
   * channel id. The toast appears only when the result flag is true. The click log is written at
   * once, before the response, so it is recorded whatever the outcome.
   */
  private void commentMessageDelete(String channelID) {
    if (mLiveCommentDeleteSubscription != null && !mLiveCommentDeleteSubscription.isUnsubscribed()) {
      mLiveCommentDeleteSubscription.unsubscribe();
    }
    mLiveCommentDeleteSubscription =
        TribeApi.deleteComment(channelID, mRoomChannelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
              if (response != null) {
                if (response.getStatus() != null && response.getStatus() == 1) {
                  if (response.getData() != null) {
                    if (response.getData().getResult()) {
                      LOGGER.d("[detail]", "commentMessageDelete" + response.getMessage());
                      ToastUtils.showToast(mActivity.getApplicationContext(), "删除成功");
                    }
                  }
                }
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable e) {
                Collector.write("[detail]", LiveSurfaceFragment.class,
                    new Object[]{e, "request rollbackComment catch exception."});
              }
            });
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
        createActionLog("bl_event_type", "deletesubtitle", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId, "bl_userid", LoginPreferenceUtils.getUserId()));
  }

  /**
   * Identity 1 shows the send-packet button, 0 hides it, and any other value leaves it as it is. A
   * missing detail, or a validity of null or 0 or less, stops here. A null status counts as 0 (not
   * taken), which schedules the dialog. Any other status is stored and shows the finished icon.
   */
  private void showRedPacket(TribeLiveRedPacketBean tribeRedPacketBean) {
    if (tribeRedPacketBean == null || tribeRedPacketBean.getIndentity() == null) {
      return;
    }
    int identity = tribeRedPacketBean.getIndentity();
    if (identity == 1) {
      mView.setSendRedPacketVisibility(View.VISIBLE);
    } else if (tribeRedPacketBean.getIndentity() == 0) {
      mView.setSendRedPacketVisibility(View.GONE);
    }
    TribeLiveRedPacketDetailBean redPacketDetailBean = tribeRedPacketBean.getRedPoket();
    if (redPacketDetailBean == null) {
      return;
    }
    int redPackVaildDate = redPacketDetailBean.getRedPacketValidDate() == null ? 0 : redPacketDetailBean.getRedPacketValidDate();
    if (redPackVaildDate<=0) {
      return;
    }
    mRedPacketType = redPacketDetailBean.getRedPacketType()==null?1:redPacketDetailBean.getRedPacketType();//默认为主播

    int redPacketStatus = redPacketDetailBean.getRedPacketStatus() == null ? 0 : redPacketDetailBean.getRedPacketStatus();//等同于未领取
    if (redPacketStatus == 0) {
      showRedPacketDialog(redPackVaildDate, false);
    } else { //非未领取状态，显示"已领取"
      mRedPacketStatus = redPacketStatus;
      mView.showRedPacketWithOver();
    }
  }

  /**
   * Handles a pushed red packet bean. For the broadcaster it shows the room icon and only arms the
   * expiry timer. For a viewer it hides that icon and rebuilds mTribeRedPacketBean, so
   * grabRedPacket has an id, then pops the grab dialog at once.
   */
  public void showRedPacketDialog(LivePushRedPacketBean livePushRedPacketBean) {
    if (livePushRedPacketBean == null) {
      return;
    }

    if (livePushRedPacketBean.redPacketValidDate <= 0) {
      return;
    }

    if (mIsLivePusher) {
      mView.showLiveRedPacket(View.VISIBLE);
      totalRedPacketInvalidate(livePushRedPacketBean.redPacketValidDate);
    } else {
      mView.showLiveRedPacket(View.INVISIBLE);
      coverToTribeRedPacketBean(livePushRedPacketBean);
      mDialogRedPocketJump = livePushRedPacketBean.redPocketJump;
      mRedPacketType = livePushRedPacketBean.redPacketType;
      showRedPacketDialog(livePushRedPacketBean.redPacketValidDate, true);
    }
  }

  /**
   * Builds the bean with identity 0 and the same jump target in both action slots, so that
   * onJumpSmallRedPacket and onJumpRedPacket use the pushed link.
   */
  private void coverToTribeRedPacketBean(LivePushRedPacketBean livePushRedPacketBean) {
    if (livePushRedPacketBean == null) {
      return;
    }
    TribeLiveRedPacketDetailBean redPacketDetailBean =
        new TribeLiveRedPacketDetailBean(livePushRedPacketBean.redPacketStatus,
            livePushRedPacketBean.redPacketValidDate, livePushRedPacketBean.redPacketType,
            livePushRedPacketBean.redPacketId);
    mTribeRedPacketBean = new TribeLiveRedPacketBean(redPacketDetailBean, 0,
        livePushRedPacketBean.redPocketJump, livePushRedPacketBean.redPocketJump);
  }

  /**
   * Validity is in seconds, and values below 10 are ignored. For example, 8 does nothing, while 60
   * arms a 60-second expiry. A pushed packet (isRequest true) pops the grab view now; one found at
   * entry waits 5 seconds and is dropped if the activity is finishing by then.
   */
  public void showRedPacketDialog(final int redPacketValidDate, boolean isRequest) {
    if (redPacketValidDate < 10) {
      return;
    }
    totalRedPacketInvalidate(redPacketValidDate);
    if (isRequest) {
      popDialog(true);
    } else {
      final int minCountdownInterval = 1000;
      final int roomEnterMillis = 5000;

      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }
      mCountDownTimer = new CountDownTimer(roomEnterMillis, minCountdownInterval) {

        @Override
        public void onTick(long currentCount) {
        }

        @Override
        public void onFinish() {
          if (mActivity == null || mActivity.isFinishing()) {
            return;
          }
          popDialog(false);
        }
      };
      mCountDownTimer.start();
    }
  }

  /**
   * Seconds are turned into millis, so 120 becomes a 120000 ms timer. Replacing the earlier timer
   * means only the newest packet's expiry clears the red packet UI, through cleanAllRedPacket.
   */
  private void totalRedPacketInvalidate(int roomRedPacketValidDate) {
    if (mTotalRedPacketTimer != null) {
      mTotalRedPacketTimer.cancel();
    }
    mTotalRedPacketTimer = new CountDownTimer(roomRedPacketValidDate * 1000, 1000) {
      @Override
      public void onTick(long l) {
        //do nothing
      }

      @Override
      public void onFinish() {
        cleanAllRedPacket();
      }
    };
    mTotalRedPacketTimer.start();
  }

  /**
   * Reuses the single dialog. When it is already showing, the call returns without logging. The
   * grab and closed flags are reset after show, so the values read when the dialog is closed
   * reflect only this showing.
   */
  private void popDialog(boolean isRequest) {
    initRedPacketDialog();
    if (mRedPacketDialog.isShowing()) {
      return;
    }
    if (isRequest) {
      mRedPacketDialog.showGrab();
    }
    mRedPacketDialog.show();
    mRedPacketDialog.setClosed(false);
    mRedPacketDialog.setGrab(false);
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "hongbaotan", "neirong_flag", "neirong,tribe_all,tribe",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_hongbaotype",
            mRedPacketType == 1 ? "zhibojian" : "fensi"));
  }

  /**
   * Created once, with the viewer's avatar and nickname from mPlayerBean. On close, the dialog's
   * grab flag, code and amount decide what showSmallRedPacket shows.
   */
  private void initRedPacketDialog() {
    if (mRedPacketDialog == null) {
      mRedPacketDialog = new RedPacketDialog(mActivity);
      mRedPacketDialog.setImageLoaderPresenter(getImagePreLoadingPresenter());
      mRedPacketDialog.setData(mPlayerBean.displayInfo.thumbnailImgUrl, mPlayerBean.displayInfo.nickname);
      mRedPacketDialog.setOnRedPacketClickListener(new RedPacketDialog.RedPacketDialogClickListener() {
        @Override
        public void onRedPacketGrabClick() {
          grabRedPacket();
          mRedPacketDialog.setGrab(true);
        }

        @Override
        public void onRedPacketClosed() {
          mRedPacketDialog.setClosed(true);
          if (mRedPacketDialog != null) {
            showSmallRedPacket(mRedPacketDialog.getGrab(), mRedPacketDialog.getClose(),
                mRedPacketDialog.getCode(), mRedPacketDialog.getAmount());
          }
        }
      });
    }
  }

  /**
   * Both activity types give their preloading presenter after calling initAudience on it. Any
   * other host gives null.
   */
  private ImagePreLoadingPresenter getImagePreLoadingPresenter() {
    ImagePreLoadingPresenter loadingPresenter = null;
    if (mActivity instanceof TribeAnchorActivity) {
      loadingPresenter =
          ((TribeAnchorActivity) mActivity).getImagePreLoadingPresenter();
      loadingPresenter.initAudience();
    } else if (mActivity instanceof TribeAudienceActivity) {
      loadingPresenter =
          ((TribeAudienceActivity) mActivity).getImagePreLoadingPresenter();
      loadingPresenter.initAudience();
    }
    return loadingPresenter;
  }

  /**
   * When a grab happened, the code both picks the icon and is stored for later taps. -1 and -3
   * show "not got", 0 and 1 show "taken", -2 keeps the icon shaking, and any other code clears
   * every red packet view. Closing without grabbing stores -2, so a later tap reopens the grab
   * dialog.
   */
  private void showSmallRedPacket(boolean isGrab, boolean isClose, int code, String amount) {
    String status = "";
    if (isGrab) {
      mRedPacketStatus = code;
      switch (code) {
        case -1://已领过就不显示红包了
        case -3: //红包被领完
          status = "yilingwan";
          stopCurrentRedPacketShake();
          mView.showRedPacketWithNotGot();
          break;
        case 0://领取成功
        case 1://已领过
          status = "yilingqu";
          stopCurrentRedPacketShake();
          mView.showRedPacketWithOver();
          break;
        case -2://未关注要跳转关注
          status = "weilingqu";
          showRedPacketWithShake();
          break;
        default:
          cleanAllRedPacket();
          break;
      }
    } else { //没领过
      status = "weilingqu";
      mRedPacketStatus = -2;
      showRedPacketWithShake();
    }
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "hongbaoicon", "neirong_flag", "neirong,tribe_all,tribe",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_hongbaotype",
            mRedPacketType == 1 ? "zhibojian" : "fensi", "bl_hongbaostate", status));
  }

  /**
   * Stops the shake and hides both icons. The dialog is dismissed and reset only when it is
   * currently showing.
   */
  private void cleanAllRedPacket() {
    stopCurrentRedPacketShake();
    mView.hideSmallRedPacket();
    mView.showLiveRedPacket(View.INVISIBLE);
    if (mRedPacketDialog != null && mRedPacketDialog.isShowing()) {
      mRedPacketDialog.dismiss();
      mRedPacketDialog.cleanAllStatus();
    }
  }

  private Subscription mSmallRedPacketShakeSubscription;

  public void stopCurrentRedPacketShake() {
    RxUtils.unsubscribeIfNotNull(mSmallRedPacketShakeSubscription);
  }

  /**
   * Shakes the icon at once and then every 30 seconds until stopCurrentRedPacketShake or onDestroy
   * unsubscribes. Errors are swallowed.
   */
  public void showRedPacketWithShake() {
    if (mSmallRedPacketShakeSubscription != null && !mSmallRedPacketShakeSubscription.isUnsubscribed()) {
      mSmallRedPacketShakeSubscription.unsubscribe();
    }
    mSmallRedPacketShakeSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aLong -> {
          mView.showRedPacketWithShake();
        }, e -> {
        });
  }

  /**
   * A tap follows the last stored status. -1 opens the dialog's own link. 0 or 1 prefers
   * mDialogRedPocketJump and falls back to the dialog's link. -2 reopens the grab dialog. Any
   * other status only writes the log.
   */
  public void onJumpSmallRedPacket() {
    //点击小红包跳转，主要参看  mRedPacketStatus
    String status = "";
    switch (mRedPacketStatus) {
      case -1://已领过就不显示红包了
        status = "yilingwan";
        if (mRedPacketDialog != null && !TextUtils.isEmpty(mRedPacketDialog.getProtocal())) {
           PageTransferManager.jump(mActivity, Uri.parse(mRedPacketDialog.getProtocal()));
        }
        break;
      case 0://领取成功
      case 1://已领过
        status = "yilingqu";
        //优先使用 mDialogRedPocketJump 跳转，为空时使用弹窗的跳转协议
        if (!TextUtils.isEmpty(mDialogRedPocketJump)) {
          PageTransferManager.jump(mActivity, Uri.parse(mDialogRedPocketJump));
        } else if (mRedPacketDialog != null && !TextUtils.isEmpty(mRedPacketDialog.getProtocal())) {
          PageTransferManager.jump(mActivity, Uri.parse(mRedPacketDialog.getProtocal()));
        }
        break;
      case -2://未关注要跳转关注
        status = "weilingqu";
        popDialog(true);
        break;
      default:
        break;
    }
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
        createActionLog("bl_event_type", "hongbaoicon", "neirong_flag", "neirong,tribe_all,tribe",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_hongbaotype",
            mRedPacketType == 1 ? "zhibojian" : "fensi", "bl_hongbaostate", status));
  }

  private Subscription mLiveGrabRedPacketSubscription;

  /**
   * 抢红包
   */
  private void grabRedPacket() {
    if (mTribeRedPacketBean.getRedPoket() == null || mTribeRedPacketBean.getRedPoket().getRedPacketId() == null) {
      return;
    }
    if (mLiveGrabRedPacketSubscription != null && !mLiveGrabRedPacketSubscription.isUnsubscribed()) {
      mLiveGrabRedPacketSubscription.unsubscribe();
    }
    long redPacketId = mTribeRedPacketBean.getRedPoket().getRedPacketId();
    mLiveGrabRedPacketSubscription = TribeApi.grabRedPacket(mRoomChannelId, redPacketId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          if (response != null && response.getStatus() != null && response.getStatus() == 1) {
            if (response.getData() == null) {
              return;
            }
            TribeLiveGrabRedPacketBean grabRedPacketInfo = response.getData();
            if (grabRedPacketInfo.getCode() != null) {
              if (mRedPacketDialog != null) {
                mRedPacketDialog.switchGrabRedPacketDialog(grabRedPacketInfo.getCode(), grabRedPacketInfo.getAction(),
                    grabRedPacketInfo.getTakenRedPacketAmount());
                showSmallRedPacket(mRedPacketDialog.getGrab(), mRedPacketDialog.getClose(),
                  mRedPacketDialog.getCode(), mRedPacketDialog.getAmount());
                ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
                    createActionLog("bl_event_type", "hongbao_result", "neirong_flag",
                        "neirong,tribe_all,tribe", "bl_channelid", mRoomChannelId, "bl_uidbeclick",
                        mLiveUserId, "bl_hongbaotype",
                        mRedPacketType == 1 ? "zhibojian" : "fensi", "bl_hongbaoresult",
                        grabRedPacketInfo.getCode() == -2 ? "tofollow" : "yilingwan"));
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable e) {
            Collector.write("[live]", LiveSurfaceFragment.class,
                new Object[]{e, "request getRedPacketInfo catch exception."});
          }
        });
    // The click log is written when the request is sent, before any response arrives.
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
        createActionLog("bl_event_type", "hongbaotan", "neirong_flag", "neirong,tribe_all,tribe",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_hongbaotype",
            mRedPacketType == 1 ? "zhibojian" : "fensi"));
  }

  /**
   * 底部转发的分享log
   */
  void writeShareActionLog() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "share", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId));
  }

  /**
   * 评论区显示；浏览页&&房主页
   * LiveCommentRvAdapter
   */
  private void showBarrageArea() {
    if (mIsLivePusher) {
      mView.setCommentVisibility(View.GONE);
      ActionLogUtils.writeActionLog(mActivity,
          "liveplaymain", "cameraiconshow", "-", null, mRecordBean.fullPath);
    } else {
      mView.setCommentVisibility(View.VISIBLE);
    }
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "subtitles"));
  }

  /**
   * The camera and mirror controls exist only for the broadcaster. Viewers get both hidden and no
   * display logs.
   */
  private void showControlArea() {
    if (mIsLivePusher) {
      mView.setSwitchCameraVisibility(View.VISIBLE);
      mView.setMirrorVisibility(View.VISIBLE);
      ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
          createActionLog("bl_event_type", "pic", "bl_channelid",mRoomChannelId,
              "bl_uidbeclick", mLiveUserId));
      ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
          createActionLog("bl_event_type", "mirror", "bl_channelid", mRoomChannelId,
              "bl_uidbeclick", mLiveUserId));
    } else {
      mView.setSwitchCameraVisibility(View.GONE);
      mView.setMirrorVisibility(View.GONE);
    }

  }

  /**
   * The official notice, when it has text, is added as a one-item comment list. The detail request
   * and the like setup follow.
   */
  private void initLiveData() {
    if (mLiveSystemMessage != null && mLiveSystemMessage.message != null
        && !TextUtils.isEmpty(mLiveSystemMessage.message.messageContent)) {
      final List<LiveMessage> tempList = new ArrayList<>();
      tempList.add(mLiveSystemMessage);
      appendLiveComment(tempList);
    }

    requestLiveDetail();
    // 点赞
    setupLiveLike();
  }

  /**
   * The kit is created once with the socket listener, even when the ids are still missing, so
   * later blocking calls always have an object. Dropping the connection before connecting avoids
   * two open sockets. The flag is cleared so that a later disConnectSocketServer acts again.
   */
  void connectLiveServer() {

    if (mLiveRequestKit == null) {
      mLiveRequestKit = new WLiveRequestKit(mActivity.getApplicationContext(),
          messageSessionListener);
    }

    if (TextUtils.isEmpty(mAppId) || mCurrentUserInfo == null) {
      return;
    }

    mLiveRequestKit.disConnectServer();
    mLiveRequestKit.connectServer(mAppId, mCurrentUserInfo, LiveConfig.getWLiveSocketUrl(),
        LiveConfig.getWLiveCommonUrl());
    mIsDisConnectServer = false;
  }

  /**
   * Null or empty lists are dropped, so the view only receives non-empty batches.
   */
  void appendLiveComment(List<LiveMessage> comment) {
    if (comment == null || comment.isEmpty()) {
      return;
    }
    mView.refreshViewWithData(comment);
  }

  /**
   * A null state or count becomes 0. The view only gets the like state while praise is not
   * switched off (not 1). The display log is written either way.
   */
  private void setupLiveLike() {
    final LivePraiseInfoBean bean =
        mIsLivePusher ? mRecordBean.displayInfo.praise : mPlayerBean.displayInfo.praise;
    if (bean != null) {
      final int state = bean.getState() != null ? bean.getState() : 0;
      final int count = bean.getCount() != null ? bean.getCount() : 0;
      if (mPraiseSwitch != 1) {
        mView.setLikeInfo(state, count);
      }
      ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
          createActionLog("bl_event_type", "liketribelive", "bl_channelid", mRoomChannelId,
              "bl_uidbeclick", mLiveUserId, "bl_likeshow", state == 0 ? "nolike" : "like"));
    } else {
      Collector.write("[live]", LiveSurfaceFragment.class, "live praise bean is null");
    }
  }

  /**
   * Each field holds the latest request of its kind. Starting a new request unsubscribes the
   * previous one, so only the newest response is applied.
   */
  private Subscription mLiveDetailSubscription;
  private Subscription mLiveDetailRedPacketSubscription;
  private Subscription mLivePlayerSubscription;
  private Subscription mLiveUserTokenSubscription;
  private Subscription mLiveSubscribeSubscription;
  private Subscription mLivePlayerCommentGuideSubscription;
  private Subscription mLiveCommentDeleteSubscription;

  private void requestLiveDetail() {
    requestLiveDetail(null);
  }

  /**
   * With an empty detail URL no request is made and successRunnable never runs. Only status 1
   * applies the detail and runs successRunnable. Other statuses and errors are only logged.
   */
  private void requestLiveDetail(final Runnable successRunnable) {
    final String requestUrl =
        mIsLivePusher ? mRecordBean.displayInfo.detailUrl : mPlayerBean.displayInfo.detailUrl;
    if (TextUtils.isEmpty(requestUrl)) {
      return;
    }
    if (mLiveDetailSubscription != null && !mLiveDetailSubscription.isUnsubscribed()) {
      mLiveDetailSubscription.unsubscribe();
    }
    mLiveDetailSubscription
        = TribeApi.reqLiveDetail(requestUrl, mRoomChannelId, mIsLivePusher)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
              if (res != null && res.getStatus() != null && res.getStatus() == 1) {
                // The detail is applied before the switches. That way setLiveRoomSwitchState can
                // override the comment visibility set by refreshMsgBanned.
                handleRequestDetailBean(res);
                setLiveRoomSwitchState(res);
                if (successRunnable != null) {
                  successRunnable.run();
                }
              } else {
                Collector.write("[live]", LiveSurfaceFragment.class, "request live detail failed, " +
                        "res.status=", (res == null ? "null" : res.getStatus()));
              }
            }, e -> Collector.write("[live]", LiveSurfaceFragment.class,
                new Object[]{e, "request live detail catch exception."}));
  }

  /**
   * Other host types keep the previous role, which is false by default.
   */
  @Override
  public void onAttach(Context context) {
    mActivity = (Activity) context;
    if (mActivity instanceof TribeAnchorActivity) {
      mIsLivePusher = true;
    } else if (mActivity instanceof TribeAudienceActivity) {
      mIsLivePusher = false;
    }
  }

  LiveSurfaceFragment.ILivePushListener mLivePushListener;

  public void setLivePushListener(LiveSurfaceFragment.ILivePushListener livePushListener) {
    mLivePushListener = livePushListener;
  }

  public void setEndTimeListener(IEndTimeListener listener) {
    mEndTimeListener = listener;
  }

  @Override
  public void onStart() {
    mEntryTime = System.currentTimeMillis();
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "entertime", "-",
        createActionLog("bl_entrytimeid", mEntryTime,
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_livetype", "1"));
  }

  /**
   * Blocking room-status query. retryConnectServer calls it from the thread pool, and it must not
   * run on the main thread.
   */
  public RoomInfo getRoomStatusSync() {
    RoomInfo roomInfo = mLiveRequestKit
        .getRoomInfo(getUserToken(), mAppId, mRoomChannelId, "0", mSource,
            4, 2);
    return roomInfo;
  }

  /**
   * Either permission result runs the jump. When permission is granted, the room's connection data
   * and user info are first handed to the float window.
   */
  public void jumpWithFloatLive(String url, Runnable jumpRunnable) {
    // Recheck Float Permission
    FloatWindowManager.INSTANCE.requestPermission(mActivity,
      "开启悬浮窗权限，浏览其他页面的时候直播不中断哦~",
      "再想想", new OnPermissionResult() {

        @Override
        public void onGrant() {
          final FloatLiveDataBean data = new FloatLiveDataBean(
            getUserToken(), mAppId, mRoomChannelId, "0",
            mSource, 4, 2,
            mLiveUserId, getPageType(), getLogParams(), mCurrentUserInfo);
          LiveFloatWindow.INSTANCE.initLive(url, mActivity.getIntent(), data);
          jumpRunnable.run();
        }

        @Override
        public void onDeny() {
          jumpRunnable.run();
        }
      });
  }

  /**
   * Clears the viewer list, then asks again for the room info and the history. Both results come
   * back through mHandler.
   */
  @UiThread
  public void refreshLiveRoomInfo() {
    mJoinList.clear();
    initRoomInfo();
    fetchHistoryMessageList();
  }

  /**
   * The share bean in the role's bean is overwritten by the detail, so a detail without share data
   * clears it. The shelf, advert, beauty and comment controls are then refreshed from the same
   * response.
   */
  private void handleRequestDetailBean(LiveDetailBean res) {
    mLiveDetailBean = res;
    if (mIsLivePusher) {
      mRecordBean.displayInfo.share = (res != null) ? res.getShare() : null;
    } else {
      mPlayerBean.displayInfo.share = (res != null) ? res.getShare() : null;
    }
    setupGoodsShelfIcon(mLiveDetailBean);
    setupLiveAdvert();
    refreshBeautifyWidget(mLiveDetailBean);
    refreshMsgBanned(mLiveDetailBean);
  }

  /**
   * Comments are visible only when both the comment and blackcomment switches are 0. For example,
   * 0 and 1 hides comments and sets mCommentSwitch to 1. A null response also hides them.
   */
  private void refreshMsgBanned(LiveDetailBean res) {
    if (mIsLivePusher) {
      mView.setCommentVisibility(View.GONE);
    } else {
      final boolean msgVisibility =
          res != null && res.getControlSwitch() != null && res.getControlSwitch().getComment() == 0
              && res.getControlSwitch().getBlackcomment() == 0;
      // 记录下评论的状态
      mCommentSwitch = msgVisibility ? 0 : 1;
      mView.setCommentVisibility(msgVisibility ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Applies each switch: 0 shows a control, 1 hides it, and any other value leaves it as it is.
   * The comment switch ORs the two comment flags, so 0|1 gives 1 and hides comments.
   */
  private void setLiveRoomSwitchState(LiveDetailBean res) {
    final LiveAnnoucementBean annoucementBean = res.getAnnoucement();
    if (annoucementBean != null) {
      mView.setAnnoumentView(annoucementBean.getTime(), annoucementBean.getContent());
    }

    final LiveControlSwitchBean bean = res.getControlSwitch();
    if (bean == null) return;

    LOGGER.d("[live]", "request live api result: comment=" + bean.getComment() +
        ",share=" + bean.getShare() +
        ",gift=" + bean.getGift() +
        ",praise=" + bean.getPraise() +
        ",beauty=" + bean.getBeauty());

    // 按0的逻辑
    // 评论区域
    mCommentSwitch = bean.getComment() | bean.getBlackcomment();
    mPraiseSwitch = bean.getPraise();
    mGiftSwitch = bean.getGift();
    mRedPacketSwitch = bean.getRedPacket();
    mShareSwitch = bean.getShare();
    if (mCommentSwitch == 0) {
      // 可登录后评论
      if (!mIsLivePusher) {
        mView.setCommentVisibility(View.VISIBLE);
      } else {
        mView.setCommentVisibility(View.GONE);
      }
    } else if (mCommentSwitch == 1) {
      // 禁言
      mView.setCommentVisibility(View.GONE);
    }
    if (mShareSwitch == 0) {
      // 可转发
      mView.setShareVisibility((View.VISIBLE));
      writeShareActionLog();
    } else if (mShareSwitch == 1) {
      mView.setShareVisibility((View.GONE));
    }

    if (mRedPacketSwitch == 0) {
      // 可发红包
      mView.setSendRedPacketVisibility(View.VISIBLE);
    } else if (mRedPacketSwitch == 1) {
      mView.setSendRedPacketVisibility(View.GONE);
    }

    if (mGiftSwitch == 0) {
      // 可礼物
      mView.setGiftVisibility(View.VISIBLE);
    } else if (mGiftSwitch == 1) {
      mView.setGiftVisibility(View.GONE);
    }

    if (mPraiseSwitch == 0) {
      // 可点赞
      mView.setPraiseVisibility(View.VISIBLE);
    } else if (mPraiseSwitch == 1) {
      mView.setPraiseVisibility(View.GONE);
    }
  }

  /**
   * Does nothing when the detail has no shelf data. Otherwise the view sets up the shelf for the
   * current role.
   */
  void setupGoodsShelfIcon(LiveDetailBean res) {
    if (res.getShelf() == null) return;
    mView.initShelfVisibilityAndData(res.getShelf(), mIsLivePusher);
  }

  /**
   * Hides the advert slot when there is no detail or no advert, and logs a display only when it
   * shows one.
   */
  void setupLiveAdvert() {
    if (mLiveDetailBean == null || mLiveDetailBean.getAdvert() == null) {
      mView.setAdVisibility(View.GONE);
      return;
    }
    mView.setAdVisibility(View.VISIBLE);
    mView.setupLiveAd(mLiveDetailBean.getAdvert());
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "chain", "bl_channelid", mRoomChannelId, "bl_uidbeclick",
            mLiveUserId));
  }

  /**
   * Beauty is a broadcaster control, where 1 enables it. Enabling also clears the cached beauty
   * setting. When disabled, the face display log is written.
   */
  private void refreshBeautifyWidget(LiveDetailBean res) {
    // 美颜
    if (mIsLivePusher) {
      //api返回此参数0禁用；1可用
      boolean msgVisibility =
          res != null && res.getControlSwitch() != null && res.getControlSwitch().getBeauty() == 1;
      mView.setBeautifyVisibility(msgVisibility);
      if (msgVisibility) {
        LiveControlCacheManager.clearBeautyCache();
      }else{
        ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
            createActionLog("bl_event_type", "face", "bl_channelid",
                mRoomChannelId, "bl_uidbeclick", mLiveUserId));
      }

    }
  }

  /**
   * 获取直播间历史消息，按时间正序交给Handler
   */
  void fetchHistoryMessageList() {
    ThreadPoolManager.addExecuteTask(() -> {
      MessageList messageList
          = mLiveRequestKit.getHistoryMessageSync(getUserToken(), mAppId, mRoomChannelId,
          "0", 100, 0, 2);
      if (messageList == null || messageList.WLMessageList == null
          || messageList.WLMessageList.size() <= 0) {
        Collector.write("[live]", LiveSurfaceFragment.class, "get history message is empty");
        final Message msg = mHandler.obtainMessage(MSG_TYPE_SYS_MESSAGE);
        mHandler.sendMessage(msg);
        return;
      }
      final List<LiveMessage> messageValues = new ArrayList<>();
      Collector.write("[live]", LiveSurfaceFragment.class, "get history message: size=",
          messageList.WLMessageList.size());
      for (int index = messageList.WLMessageList.size() - 1; index >= 0; index--) {
        final WLMessage wlMessage = messageList.WLMessageList.get(index);
        try {
          final LiveMessage liveMessage = new LiveMessage(wlMessage);
          messageValues.add(liveMessage);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      final Message message = mHandler.obtainMessage(MSG_TYPE_HISTORY_LIST);
      message.obj = messageValues;
      mHandler.sendMessage(message);
    });
  }

  /**
   * Code 0 with status NORMAL posts MSG_TYPE_JOIN, while code 0 with any other status ends the
   * room. -2 only fetches a fresh token and does not rejoin. 2 ends the room. Any other code posts
   * MSG_TYPE_REQUEST_TOKEN_FAIL. A null result does nothing.
   */
  void joinRoom() {
    ThreadPoolManager.addExecuteTask(() -> {
      RoomInfo roomInfo = mLiveRequestKit.joinLiveRoomSync(getUserToken(), mRoomChannelId);
      if (roomInfo == null) return;

      int res = roomInfo.getCode();
      LOGGER.d("joinRoom(): joinLiveRoomSync res=" + res);
      if (res == 0) {
        final String status = roomInfo.getStatus();
        if (TextUtils.equals(status, "NORMAL")) {
          Collector.write("[live]", LiveSurfaceFragment.class, "join room succeed");
          mHandler.sendEmptyMessage(MSG_TYPE_JOIN);
        } else {
          Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: room closed, res=", res);
          notifyLiveRoomClosed();
        }
      } else if (res == -2) {
        fetchUserToken();
      } else if (res == 2) {
        // 房间关闭
        Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: room closed, res=", res);
        notifyLiveRoomClosed();
      } else {
        Collector.write("[live]", LiveSurfaceFragment.class, "join room failed: res=", res);
        mHandler.sendEmptyMessage(MSG_TYPE_REQUEST_TOKEN_FAIL);
      }
    });
  }

  /**
   * On success the RoomInfo travels as msg.obj with MSG_TYPE_REQUEST_TOKEN_SUCCESS. A null result
   * is only logged.
   */
  void initRoomInfo() {
    ThreadPoolManager.addExecuteTask(() -> {
      RoomInfo roomInfo = mLiveRequestKit.getRoomInfo(getUserToken(), mAppId,
          mRoomChannelId, "0",
          mSource, 4, 2);
      if (roomInfo == null) {
        Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo is null");
        return;
      }
      LOGGER.d("initRoomInfo: " + roomInfo);
      Collector.write("[live]", LiveSurfaceFragment.class, "init room info: roomInfo=", roomInfo);
      Message message = mHandler.obtainMessage();
      message.what = MSG_TYPE_REQUEST_TOKEN_SUCCESS;
      message.obj = roomInfo;
      mHandler.sendMessage(message);
    });
  }

  /**
   * Walks the joined users from last to first and puts each one at the head. For example, [A, B,
   * C] inserts C, then B, then A, giving [A, B, C, older...]. A user already in the list is
   * removed first, so they move to the head. The broadcaster id is skipped, and the viewer's own
   * entry is captured once.
   */
  void insertNewJoinWatcherToJoinList(RoomInfo roomInfo) {
    if (mPlayerBean == null || mPlayerBean.displayInfo == null) {
      return;
    }
    int size;
    String wuxianId = mPlayerBean.displayInfo.playUserId;
    if (roomInfo.getJoinUserList() != null) {
      size = roomInfo.getJoinUserList().size();
    } else {
      size = 0;
    }
    synchronized (lock) {
      for (int index = size - 1; index >= 0; index--) {
        UserInfo joinUserInfo = roomInfo.getJoinUserList().get(index);
        try {
          final String id = joinUserInfo.getId();
          // 过滤掉自己的Id
          if (mLiveUserId.equals(id)) {
            continue;
          }
          // 记录观众自己的信息
          if (audienceSelfBean == null && !mIsLivePusher &&//非主播
              wuxianId != null && wuxianId.equals(id)) {//无线id

            audienceSelfBean = new LiveRoomInfoBean(joinUserInfo);
          }
          if (mJoinList.size() > 0) {
            int duplicatedIndex = -1;
            for (int index1 = 0, len = mJoinList.size(); index1 < len; index1++) {
              if (mJoinList.get(index1).info.getId().equals(joinUserInfo.getId())) {
                duplicatedIndex = index1;
                break;
              }
            }
            if (duplicatedIndex >= 0) {
              mJoinList.remove(duplicatedIndex);
            }
          }
          mJoinList.add(0, new LiveRoomInfoBean(joinUserInfo));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * For each user who left, removes the first entry with the same id. Ids that are not in the list
   * are ignored.
   */
  void removeExitWatchersFromJoinList(RoomInfo roomInfo) {
    if (roomInfo.getExitUserList() == null || mJoinList.size() <= 0) {
      return;
    }

    synchronized (lock) {
      for (UserInfo userInfo : roomInfo.getExitUserList()) {
        Iterator<LiveRoomInfoBean> iterator = mJoinList.iterator();
        while (iterator.hasNext()) {
          if (iterator.next().info.getId().equals(userInfo.getId())) {
            iterator.remove();
            break;
          }
        }
      }
    }
  }

  /**
   * A viewer always gets the login user id. The broadcaster gets the broadcaster id, or the login
   * id when that is empty.
   */
  private String getLiveUserId() {
    String userId = "";
    if (mIsLivePusher) {
      userId = mRecordBean.liveRoomInfo.broadcasterUserId;
    }
    return TextUtils.isEmpty(userId) ? LoginPreferenceUtils.getUserId() : userId;
  }

  /**
   * 重新开始直播：观众端退出房间，主播端重新连接服务器
   */
  public void restartLive() {
    if (!mIsLivePusher) {
      ThreadPoolManager.addExecuteTask(() -> {
        RoomInfo roomInfo = mLiveRequestKit.exitLiveRoomSync(getUserToken(), mRoomChannelId);
        if(roomInfo == null) return;

        mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_CLEAR_LIST);
        LOGGER.d("restart room, exitLiveRoomSync res=" + roomInfo.getCode());
        Collector.write("[live]", LiveSurfaceFragment.class, "live player restart");
      });
    } else {
      Collector.write("[live]", LiveSurfaceFragment.class, "live pusher restart");
      connectLiveServer();
    }
  }

  /**
   * Resuming re-arms the follow popup for the rest of its window, starts the viewer report,
   * restarts the 20-second like animation timer and may show the red packet lead dialog.
   */
  @Override
  public void onResume() {

    startFollowPopupTask();
    startOrUpdateAutoRefresh(mIsLivePusher);
    cancelIntervalLikeJob();
    runIntervalLikeJob();
    showLeadRedPacket();
  }

  private RedPacketLeadingDialog mRedPacketLeadingDialog;

  /**
   * Viewer only. The lead dialog appears only when the red packet dialog already holds a non-empty
   * amount, which it does only after a grab has returned one.
   */
  private void showLeadRedPacket() {
    if (mIsLivePusher) {
      return;
    }

    if (mRedPacketLeadingDialog == null) {
      mRedPacketLeadingDialog = new RedPacketLeadingDialog(mActivity);
      mRedPacketLeadingDialog.setImageLoaderPresenter(getImagePreLoadingPresenter());
    }

    if (!mRedPacketLeadingDialog.isShowing()) {
      if (mRedPacketDialog != null) {
        String amount = mRedPacketDialog.getAmount();
        if (!TextUtils.isEmpty(amount)) {
          mRedPacketLeadingDialog.setAmount(amount);

          mRedPacketLeadingDialog.show(LoginPreferenceUtils.getUserId(), mRoomChannelId);
        }
      }
    }
  }

  /**
   * Empty text becomes "-". Text longer than five characters is cut to five and gets an ellipsis,
   * so "abcdefg" becomes "abcde...".
   */
  private String formatAnchorInfoWord(String str) {
    if (TextUtils.isEmpty(str)) {
      return "-";
    }
    return str.length() > 5 ? str.substring(0, 5) + "..." : str;
  }

  /**
   * Keeps one 5-minute window from the first call. For example, the first call schedules 300000
   * ms. A resume 2 minutes later schedules the remaining 180000 ms. A resume after 6 minutes
   * schedules 0 if the popup has not been shown, and nothing if it has.
   */
  private void startFollowPopupTask() {
    if (mIsLivePusher) return;

    // 0-不展示；1-展示
    if (!"1".equals(mPlayerBean.displayInfo.displayFollow)) return;

    long delayMillis = -1;
    if (mStartFollowPopupTime == -1) {
      mStartFollowPopupTime = System.currentTimeMillis();
      delayMillis = 5 * 60 * 1000;
    } else {
      long millis = System.currentTimeMillis() - mStartFollowPopupTime;
      if (millis < 5 * 60 * 1000) {
        // 不到5分钟,则等待剩余时间
        delayMillis = (5 * 60 * 1000) - millis;
      } else {
        // 超过5分钟,如果没弹，就立即弹,如果弹过了，就不再弹了
        if (!mHasShowFollowPopup) {
          delayMillis = 0;
        }
      }
    }

    // Removing the pending message first keeps repeated resumes from stacking popups. Following
    // the broadcaster stops any scheduling.
    if (!mHasFollowAnchor && delayMillis >= 0) {
      mHandler.removeMessages(MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP);
      mHandler.sendEmptyMessageDelayed(MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP, delayMillis);
    }
  }

  public void removeFollowPopup() {
    mHandler.removeMessages(MSG_TYPE_CLOSE_FOLLOW_POPUP);
    mView.setFollowBubbleVisibility(View.GONE);
  }

  /**
   * Empty or whitespace-only text is refused with a toast. Text sent within mCommentInterval of
   * the last comment gets the server's interval toast, or a default one. Each path closes the
   * input. Because it reads mPlayerBean, this method is for viewers only.
   */
  public void sendComment(String commentText) {
    String toastWarning = null;
    if (TextUtils.isEmpty(commentText)
        || TextUtils.isEmpty(commentText.trim())) {
      toastWarning = mView.getLiveContext().getString(R.string.tribe_comment_not_null);
      ToastUtils.showToast(mView.getLiveContext(), toastWarning);
      mView.setCommentInputState(false);
      return;
    }

    if (System.currentTimeMillis() - mLastSendCommentTime < mCommentInterval) {
      toastWarning = TextUtils.isEmpty(mPlayerBean.liveComment.intervalToast)
          ? mView.getLiveContext().getString(R.string.live_comment_warning) : mPlayerBean.liveComment.intervalToast;
      ToastUtils.showToast(mView.getLiveContext(), toastWarning);
      mView.setCommentInputState(false);
      return;
    }

    mView.setCommentInputState(false);
    ActionLogUtils.writeActionLog(mView.getLiveContext(), "liveplaymain", "commensendout", "-",
        null, mPlayerBean.fullPath);
    sentCommentReq(commentText);
  }

  /**
   * Logs the close click for the role, then hands off to the activity's back handling. It returns
   * early once the activity is destroyed.
   */
  public void closeLive() {
    if (mActivity == null || mActivity.isDestroyed()) {
      return;
    }

    if (mIsLivePusher) {
      ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", "-",
          null, mRecordBean.fullPath, "anchor");
    } else {
      ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "closeclick", "-",
          null, mPlayerBean.fullPath, "audience");
    }

    mActivity.onBackPressed();
  }

  /**
   * After the connection returns, the detail is fetched again if it is missing, has no action URL
   * or has no share data.
   */
  public void notifyNetworkChanged(boolean isConnected) {
    boolean shouldRequestState =
        mLiveDetailBean == null ||
            TextUtils.isEmpty(mLiveDetailBean.getGetActionUrl()) ||
            mLiveDetailBean.getShare() == null;

    if (isConnected && shouldRequestState) {
      requestLiveDetail();
    }
  }

  /**
   * Stops the viewer report, drops input focus for viewers, and cancels both the pending follow
   * popup and the like timer. onResume restarts them.
   */
  @Override
  public void onPause() {
    stopAutoRefresh();
    if (!mIsLivePusher) {
      // 关闭评论输入框焦点
      mView.setCommentFocusState(false);
    }
    mHandler.removeMessages(MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP);
    cancelIntervalLikeJob();
  }

  /**
   * A viewer host goes through the float-window permission step before jumping. The click log is
   * written even when the advert has no action.
   */
  public void onJumpAdvert() {
    Runnable jumpRunnable = () -> {
      if (mLiveDetailBean != null
          && mLiveDetailBean.getAdvert() != null
          && !TextUtils.isEmpty(mLiveDetailBean.getAdvert().getAction())) {
        final Uri uri = Uri.parse(mLiveDetailBean.getAdvert().getAction());
        PageTransferManager.jump(mActivity, uri);
      }

      ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
          createActionLog("bl_event_type", "chain", "bl_channelid", mRoomChannelId, "bl_uidbeclick",
              mLiveUserId));
    };

    if (mActivity instanceof TribeAudienceActivity && !mActivity.isFinishing()) {
      ((TribeAudienceActivity) mActivity).jumpWithFloatLive(jumpRunnable);
    } else {
      jumpRunnable.run();
    }
  }

  /**
   * Once the list holds 10 or more entries, only the first 5 are kept. For example, 12 entries
   * become 5, while 9 stay as they are.
   */
  @UiThread
  void limitJoinListSize() {
    // 达到10人时只保留前5个
    if (mJoinList.size() >= 10) {
      mJoinList.subList(5, mJoinList.size()).clear();
    }
  }

  //展示紫色的评论信息
  private void displayCommentGuide() {
    LivePlayerBean.CommentGuide commentGuide = mPlayerBean.liveComment.commentGuide;
    if (commentGuide == null) {
      return;
    }

    if (mLivePlayerCommentGuideSubscription != null && !mLivePlayerCommentGuideSubscription.isUnsubscribed()) {
      mLivePlayerCommentGuideSubscription.unsubscribe();
    }

    final int[] currentCount = {0};
    final int maxTimes = commentGuide.maxTimes;
    final int interval = commentGuide.interval;
    final ArrayList<String> commentList = commentGuide.commentList;

    mLivePlayerCommentGuideSubscription =
        Observable.interval(interval, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
              // 评论区关闭或次数达到最大次数或正在展现
              if (mCommentSwitch == 1
                  || currentCount[0] > maxTimes ||
                  mView.isMessageTypeDuplicate(100006, 1)) {
                // do nothing
              } else {
                try {
                  final Random random = new Random();
                  // 随机展现一条评论
                  final List<LiveMessage> comments = new ArrayList<>();
                  comments.add(new LiveMessage(new WLMessage(100006,
                      "", commentList.get(random.nextInt(commentList.size())), null, null)));
                  appendLiveComment(comments);
                  currentCount[0]++;
                  ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
                      createActionLog("bl_event_type", "tosubtitles", "bl_channelid",mRoomChannelId,
                          "bl_uidbeclick", mLiveUserId));
                } catch (final Exception e) {
                  LOGGER.d("LiveSurfacePresenter", "insert-error", e);
                }
              }

            }, e -> {
              // do nothing
            });
  }

  /**
   * Matches on info.id. A null or empty list gives false.
   */
  @SuppressWarnings("unused")
  private boolean existLiveRoomInfoBean(LiveRoomInfoBean liveRoomInfoBean,
      List<LiveRoomInfoBean> dataList) {
    if (dataList == null || dataList.size() == 0) {
      return false;
    }
    for (final LiveRoomInfoBean roomInfoBean : dataList) {
      if (roomInfoBean.info.id.equals(liveRoomInfoBean.info.id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Viewer only. The report runs at once and then every 60 seconds with the channel id, the time,
   * fixed type codes and the network label. Any exception is caught and logged inside the task.
   * net_type is left unset when there is no activity.
   */
  private void startOrUpdateAutoRefresh(boolean isPusher) {
    if (!isPusher) {
      mAutoReportTaskId = TimerTaskManager.getInstance().addTimerTask(() -> {
        try {
          final LiveReportModel model = new LiveReportModel();
          model.channel_id = mPlayerBean == null || mPlayerBean.liveRoomInfo == null ? ""
              : mPlayerBean.liveRoomInfo.channelID;
          model.time = System.currentTimeMillis() + "";
          model.report_type = "0";
          model.user_type = "1";
          if (mActivity != null) {
            model.net_type =
                NetUtils.isWifi(mActivity) ? "wifi" : NetUtils.getNetGeneration(mActivity);
          }
          mLiveRequestKit.sendReportSync(getUserToken(), model.toString());
        } catch (final Exception e) {
          LOGGER.e("startOrUpdateAutoRefresh catch exception: ", e.getMessage());
          Collector.write("[live]", LiveSurfaceFragment.class, e, "startOrUpdateAutoRefresh catch exception");
        }
      }, 0, 60 * 1000);
    }
  }

  /**
   * disConnectSocketServer
   */
  void disConnectSocketServer() {
    // Acts once per connection. Later calls return until connectLiveServer clears the flag.
    if (mIsDisConnectServer) {
      return;
    }
    mIsDisConnectServer = true;
    mLiveRequestKit.disConnectServer();
    Collector.write("[live]", LiveSurfaceFragment.class, "disConnect server");
  }

  /**
   * Writes the leave time alongside the entry time captured in onStart.
   */
  @Override
  public void onStop() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "leavetime", "-",
        createActionLog("bl_entrytimeid", mEntryTime,
            "bl_leavetimeid", System.currentTimeMillis(),
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_livetype", "1"));

  }

  /**
   * 关闭直播间，房主才有权限执行
   */
  public void closeLiveRoom() {
    // Only the broadcaster can close the room. The listener is told before the server call. Result
    // code 0 posts MSG_TYPE_CLOSE_COMMAND_SUCCESS and any other code posts MSG_TYPE_CLOSE.
    if (!mIsLivePusher) {
      return;
    }
    mIsClosedLiveRoom = true;
    if (mLivePushListener != null) {
      mLivePushListener.onLiveRoomClosed(1);
    }

    ThreadPoolManager.addExecuteTask(() -> {
      final int responseCode
          = mLiveRequestKit.closeLiveChannelSync(getUserToken(), mRoomChannelId);
      if (responseCode == 0) {
        mHandler.sendEmptyMessage(MSG_TYPE_CLOSE_COMMAND_SUCCESS);
      } else {
        mHandler.sendEmptyMessage(MSG_TYPE_CLOSE);
      }
      Collector.write("[live]", LiveSurfaceFragment.class, "live pusher close live channel: res=",
          responseCode);
      LOGGER.d("closeLiveChannelSync res=" + responseCode);
    });
  }

  /**
   * The listener is created once but registered on every call. It acts only on a successful login
   * with source 100, and the finally block unregisters it after any login result, so each
   * registration serves one login.
   */
  private void initLoginReceiver() {
    if (mReceiver == null) {
      mReceiver = new ILoginInfoListener() {
        @Override
        public void onLoginFinished(boolean isSuccess, LoginUserBean loginUserBean, int loginSource) {
          Collector.write("[live]", LiveSurfaceFragment.class, "login finished, success=", isSuccess);
          try {
            if (loginSource == 100 && isSuccess && mView.getLiveContext() != null) {
              handleLoginSuccess();
            }
          } finally {
            LoginPreferenceUtils.unregisterReceiver(mView.getLiveContext(), mReceiver);
          }
        }

        @Override
        public void onBindPhoneFinished(boolean isSuccess) {
        }

        @Override
        public void onLogoutFinished(boolean isSuccess) {
        }
      };
    }
    LoginPreferenceUtils.registerReceiver(mView.getLiveContext(), mReceiver);
  }

  /**
   * A viewer who logs in gets a new player protocol and reconnects. The broadcaster branch does
   * nothing.
   */
  private void handleLoginSuccess() {
    if (!mIsLivePusher) {
      mView.setLoadingVisibility(View.VISIBLE);
      requestLivePlayerProtocol();
    }
  }

  /**
   * Without an action URL, the room detail is reloaded, and this method runs again once detail
   * arrives with an action URL. On success it applies the new detail, leaves
   * the room with the old token, swaps in the new player bean, recomputes ids and reconnects the
   * socket.
   */
  private void requestLivePlayerProtocol() {
    if (mLiveDetailBean == null || TextUtils.isEmpty(mLiveDetailBean.getGetActionUrl())) {
      // If the detail fetched again still has no action URL, the runnable hides the loading view
      // instead of calling back, so this retry happens at most once per attempt.
      final Runnable successRun = () -> {
        if (mLiveDetailBean != null && !TextUtils.isEmpty(mLiveDetailBean.getGetActionUrl())) {
          requestLivePlayerProtocol();
        } else {
          mView.setLoadingVisibility(View.GONE);
        }
      };
      requestLiveDetail(successRun);
      Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, " +
          "mRoomChannelId=", mRoomChannelId, ", mLiveDetailBean=", mLiveDetailBean,
          ", getActionUrl=", (mLiveDetailBean == null ? "null" : mLiveDetailBean.getGetActionUrl()));
      return;
    }

    if (mLivePlayerSubscription != null && !mLivePlayerSubscription.isUnsubscribed()) {
      mLivePlayerSubscription.unsubscribe();
    }
    mLivePlayerSubscription
        = TribeApi.reqLivePlayerProtocol(mLiveDetailBean.getGetActionUrl(), mRoomChannelId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
          mView.setLoadingVisibility(View.GONE);
          if (res != null && res.getStatus() != null && res.getStatus() == 1 && res.getPlayerBean() != null) {
            // 更新getActionUrl的值
            handleRequestDetailBean(res.getDetail());

            // Captured before mPlayerBean is replaced, because getUserToken reads the current
            // bean.
            final String currentUserToken = getUserToken();
            ThreadPoolManager.addExecuteTask(
                () -> mLiveRequestKit.exitLiveRoomSync(currentUserToken, mRoomChannelId));

            mPlayerBean = res.getPlayerBean();
            setupLivePlayerInfo();
            // disConnectSocketServer acts once per connection; connectLiveServer also drops the
            // current connection before reconnecting.
            disConnectSocketServer();
            connectLiveServer();
            Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol succeed, " +
                "mRoomChannelId=", mRoomChannelId, ", status=", res.getStatus());
          } else {
            Collector.write("[live]", LiveSurfaceFragment.class, "request live player protocol failed, " +
                "mRoomChannelId=", mRoomChannelId, ", res.status=", (res == null ? "null" : res.getStatus()));
          }
        }, e -> {
          Collector.write("[live]", LiveSurfaceFragment.class,
              new Object[]{e, "request live player protocol catch exception."});
          mView.setLoadingVisibility(View.GONE);
        });
  }

  private void stopAutoRefresh() {
    if (!TextUtils.isEmpty(mAutoReportTaskId)) {
      TimerTaskManager.getInstance().cancelTimerTask(mAutoReportTaskId);
      mAutoReportTaskId = null;
    }
  }

  public void shareLive() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "hudong", "-",
        createActionLog("bl_event_type", "share", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId));
    final LiveShareBean shareBean =
        mIsLivePusher ? mRecordBean.displayInfo.share : mPlayerBean.displayInfo.share;

    if (shareBean == null) {
      ToastUtils.showToast(mActivity, "分享失败，分享的信息有误");
      Collector.write("[live]", LiveSurfaceFragment.class, "share live failed, shareBean is null");
      return;
    }
    final ShareInfoBean shareInfoBean = shareBean.covertToShareInfoBeans();

    ShareUtils.share(mActivity, shareInfoBean);
  }

  /**
   * The click is logged first. A user who is not logged in is sent to login with source 100, and
   * the follow itself is not sent afterwards. Success needs status 1 and a non-zero subscribe
   * value. Anything else, including an error, shows the failure toast.
   */
  public void sendFollowUser(final String zone, final int clickZone) {

    ActionLogUtils.writeActionLog(mActivity, getPageType(), "hudong", "-",
        createActionLog("bl_event_type", "follow", "bl_disptype", "btn", "bl_channelid",
            mRoomChannelId, "bl_uidbeclick", mLiveUserId, "bl_clickzone", zone));

    if (!LoginPreferenceUtils.isLogin()) {
      initLoginReceiver();
      LoginPreferenceUtils.login(100);
      return;
    }
    String broadcasterUserId = mPlayerBean.liveRoomInfo.broadcasterUserId;

    if (mLiveSubscribeSubscription != null && !mLiveSubscribeSubscription.isUnsubscribed()) {
      mLiveSubscribeSubscription.unsubscribe();
    }

    mLiveSubscribeSubscription
        = TribeApi.reqFollowUser(mActivity, broadcasterUserId, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
          if (res.status == 1 && res.subscribe != 0) {
            onFollowSucceed(clickZone);
          } else {
            ToastUtils.showToast(mActivity, R.string.tribe_live_follow_fail);
          }
          Collector.write("[live]", LiveSurfaceFragment.class, "request follow user, result=", res);
        }, e -> {
          ToastUtils.showToast(mActivity, R.string.tribe_live_follow_fail);
          Collector.write("[live]", LiveSurfaceFragment.class,
              new Object[]{e, "request follow user catch exception"});
        });
  }

  /**
   * Logs only non-empty input. It reads mPlayerBean, so it applies to viewers only.
   */
  public void onCommentInputTextChanged(String inputStr) {
    int len = inputStr.length();
    if (len <= 0) {
      return;
    }
    ActionLogUtils.writeActionLog(mActivity, "liveplaymain", "commeninput",
        "-", null, mPlayerBean.fullPath);
  }

  /**
   * Jumps to the role's avatar action when there is one. A viewer host first goes through the
   * float-window permission step.
   */
  public void onJumpVideoAvatar() {
    Runnable jumpRunnable = () -> {
      String uri = mIsLivePusher ? mRecordBean.displayInfo.thumbnailAction
          : mPlayerBean.displayInfo.thumbnailAction;
      if (TextUtils.isEmpty(uri)) {
        return;
      }
      ActionLogUtils.writeActionLog(mView.getLiveContext(), getPageType(), "click",
          "-", createActionLog("bl_event_type", "head", "bl_disptype", "uidbe",
              "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId));
      PageTransferManager.jump(mActivity, Uri.parse(uri));
    };

    if (mActivity instanceof TribeAudienceActivity && !mActivity.isFinishing()) {
      ((TribeAudienceActivity) mActivity).jumpWithFloatLive(jumpRunnable);
    } else {
      jumpRunnable.run();
    }
  }

  /**
   * Assumes the host is the broadcaster activity. Any facing other than back becomes back, so an
   * initial -1 flips to back on the first tap.
   */
  public void onCameraClick() {
    ((TribeAnchorActivity) mActivity).switchCamera();
    // 切换摄像头
    if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
      mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    } else {
      mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    ActionLogUtils.writeActionLog(mView.getLiveContext(), getPageType(), "click", "-",
        createActionLog("bl_event_type", "pic", "bl_channelid", mRoomChannelId, "bl_uidbeclick",
            mLiveUserId));
  }

  public void onBeautifyClickToLogAction() {
    ActionLogUtils.writeActionLog(mView.getLiveContext(), getPageType(), "click", "-",
        createActionLog("bl_event_type", "face", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId));
  }

  public void onMirrorClickToLogAction() {
    ActionLogUtils.writeActionLog(mView.getLiveContext(), getPageType(), "click", "-",
        createActionLog("bl_event_type", "mirror", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId));
  }

  public void onFullScreenButtonAction(boolean isClick) {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), isClick ? "click" : "display",
        "-",
        createActionLog("bl_event_type", "fullscreen", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId, "bl_userid", LoginPreferenceUtils.getUserId()));
  }

  /**
   * A logged-in user gets the input opened. Otherwise login with source 100 is requested, and the
   * input is not opened by that login.
   */
  public void addLiveComment() {
    if (LoginPreferenceUtils.isLogin()) {
      mView.setCommentInputState(true);
      ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
          createActionLog("bl_event_type", "btn", "bl_disptype", "subtitles", "bl_channelid",
              mRoomChannelId, "bl_uidbeclick", mLiveUserId));
    } else {
      initLoginReceiver();
      LoginPreferenceUtils.login(100);
    }
  }

  /**
   * Records the follow, hides the button with the tapped zone and cancels both pending popup
   * messages, so the follow bubble does not reappear.
   */
  private void onFollowSucceed(int clickZone) {
    mHasFollowAnchor = true;
    mView.setFollowVisibility(View.GONE, clickZone);
    mHandler.removeMessages(MSG_TYPE_FIRST_SHOW_FOLLOW_POPUP);
    mHandler.removeMessages(MSG_TYPE_CLOSE_FOLLOW_POPUP);
    mView.setFollowBubbleVisibility(View.GONE);
  }

  /**
   * Sends a type 2 message on the pool. Response code 0 is success, 303 is the sensitive-word
   * rejection, and any other code is a failure. Each outcome posts its own code. The input is
   * cleared at once, before the result arrives.
   */
  private void sentCommentReq(final String commentContent) {

    ThreadPoolManager.addExecuteTask(() -> {
      final WLMessage wlMessage = new WLMessage(
          2, "0",
          commentContent, mCurrentUserInfo,
          new UserInfo(null, null, null, null, 0));
      final SendEntity sendEntity = new SendEntity(wlMessage, "0");

      final int respCode
          = mLiveRequestKit.sendMessageSync(sendEntity, getUserToken(), mRoomChannelId);

      if (respCode == 0) {
        ActionLogUtils.writeActionLog(mActivity, getPageType(), "hudong", "-",
            createActionLog("bl_event_type", "subtitles", "bl_channelid", mRoomChannelId,
                "bl_uidbeclick", mLiveUserId, "bl_clickzone", "bottom"));
        Collector.write("[live]", LiveSurfaceFragment.class, "send comment succeed");
        mHandler.sendEmptyMessage(MSG_TYPE_SENT_COMMENT_SUCCESS);
      } else if (respCode == 303) {
        Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", respCode);
        mHandler.sendEmptyMessage(MSG_TYPE_SENT_COMMENT_FAIL_SENSITIVE);
      } else {
        Collector.write("[live]", LiveSurfaceFragment.class, "send comment failed: res=", respCode);
        mHandler.sendEmptyMessage(MSG_TYPE_SENT_COMMENT_FAIL);
      }
    });

    mView.setCommentInputText("");
    mView.setCommentFocusState(false);
  }

  /**
   * Can run on a pool thread, as in joinRoom and retryConnectServer. It stops the report and posts
   * an end event on the RxDataManager bus.
   */
  public void notifyLiveRoomClosed() {
    stopAutoRefresh();
    LiveEvent liveEvent = new LiveEvent();
    liveEvent.end();
    RxDataManager.getBus().post(liveEvent);
  }

  private String getCurrentFacingType() {
    return mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? "after" : "front";
  }

  /**
   * Subtracts one viewer unless device is "on", and never goes below zero. For example, 5 online
   * with device off shows 4, and 0 online shows 0.
   */
  void displayWatcherNum(RoomInfo roomInfo) {
    final int onlineUserNum = Math.max(0, roomInfo.getOnlineUser() - (isRecordDevice() ? 0 : 1));
    mView.setWatcherNum(formatWatcherNum(onlineUserNum));
  }

  /**
   * From 100000 up, the count is shown in units of ten thousand with one truncated decimal. For
   * example, 123456 becomes "12.3w" and 129999 becomes "12.9w", while 99999 stays "99999".
   */
  private String formatWatcherNum(int count) {
    if (count < 100000) {
      return String.valueOf(count);
    } else {
      final int count1 = count / 10000;
      final int count2 = (count % 10000) / 1000;
      return count1 + "." + count2 + "w";
    }
  }

  /**
   * The viewer's own entry. It is set on first sight in insertNewJoinWatcherToJoinList or
   * formatUsersList and then pinned to the head of the list.
   */
  private LiveRoomInfoBean audienceSelfBean;

  /**
   * 用于在直接刷新界面时用于显示已进入的用户列表
   */
  void displayOnlineUsers() {
    if (!mIsLivePusher) {
      formatUsersList(mJoinList);
    }
    HeaderInfoDispatcher.INSTANCE.enqueueAvatars(mJoinList);
  }

  /**
   * Replaces any earlier request. The callback gets the kol list only when data is present and
   * status is 1. Errors are ignored.
   */
  public void refreshOnlineUsersKol(String broadcasterUserId, final Action1<List<String>> action1) {
    if (getKolsSubscription != null && !getKolsSubscription.isUnsubscribed()) {
      getKolsSubscription.unsubscribe();
    }
    getKolsSubscription = TribeApi.reqUserKol(broadcasterUserId).subscribe(new Action1<TribeLiveKolsResponse>() {
      @Override public void call(TribeLiveKolsResponse response) {
        if (response == null || response.getData() == null) {
          return;
        }
        if (response.getStatus() == 1) {
          action1.call(response.getData().getKol());
        }
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        // do nothing
      }
    });
  }

  /**
   * 将自己的信息移到列表第一位置
   *
   * @param joinList JoinList
   */
  private void formatUsersList(List<LiveRoomInfoBean> joinList) {

    if (mPlayerBean == null || mPlayerBean.displayInfo == null) {
      return;
    }

    String wuxianId = mPlayerBean.displayInfo.playUserId;
    if (TextUtils.isEmpty(wuxianId)) {
      return;
    }

    final Iterator<LiveRoomInfoBean> iterator = joinList.iterator();
    while (iterator.hasNext()) {
      final LiveRoomInfoBean swapInfoBean = iterator.next();
      if (wuxianId.equals(swapInfoBean.info.id)) {
        audienceSelfBean = swapInfoBean;
        iterator.remove();
      }
    }

    if (audienceSelfBean != null) {
      joinList.add(0, audienceSelfBean);
    }
  }

  @Nullable
  public WLiveRequestKit getWLiveRequestKit() {
    return mLiveRequestKit;
  }

  /**
   * State of the socket retry loop. mIsSocketConnected stops the loop once a connection is
   * reported.
   */
  private int mRetrySocketCount;
  private boolean mIsRetryConnectSocket;
  volatile boolean mIsSocketConnected;

  /**
   * Only one loop runs at a time. A call while a loop is active is ignored, and a new loop starts
   * its count at zero.
   */
  void retryConnectSocketLoop() {
    if (mIsRetryConnectSocket) {
      return;
    }
    mIsRetryConnectSocket = true;
    mRetrySocketCount = 0;
    retryConnectServer();
  }

  /**
   * Each call counts one attempt and checks the room status on the pool. The 11th call, or any
   * call once connected, ends the loop. Code 0 with NORMAL, a null result or an unknown code posts
   * MSG_TYPE_REQUEST_SERVER_FAIL. Code 0 with another status posts nothing. 2 ends the room, and
   * -2 refreshes the token.
   */
  void retryConnectServer() {
    if (mRetrySocketCount >= MAX_RETRY_CONNECT_SOCKET_COUNT
        || mIsSocketConnected) {
      mIsRetryConnectSocket = false;
      Collector.write("[live]", LiveSurfaceFragment.class, "retry connect server: interrupt, retryCount=",
          mRetrySocketCount, ", mIsSocketConnected=", mIsSocketConnected);
      return;
    }
    mRetrySocketCount++;
    ThreadPoolManager.addExecuteTask(() -> {
      RoomInfo roomInfo = getRoomStatusSync();
      Collector.write("[live]", LiveSurfaceFragment.class, "retry connect server: retryCount=",
          mRetrySocketCount, ", roomInfo=", roomInfo);
      if (roomInfo == null) {
        mHandler.sendEmptyMessage(MSG_TYPE_REQUEST_SERVER_FAIL);
        return;
      }
      LOGGER.d("retryConnectServer, count: " + mRetrySocketCount + ", roomInfo: " +
          roomInfo);
      if (roomInfo.getCode() == 0) {
        if ("NORMAL".equals(roomInfo.getStatus())) {
          mHandler.sendEmptyMessage(MSG_TYPE_REQUEST_SERVER_FAIL);
        }
      } else if (roomInfo.getCode() == 2) {
        notifyLiveRoomClosed();
      } else if (roomInfo.getCode() == -2) {
        fetchUserToken();
      } else {
        mHandler.sendEmptyMessage(MSG_TYPE_REQUEST_SERVER_FAIL);
      }
    });
  }

  /**
   * Logs the shown comment id and marks that comment text has been displayed.
   */
  void showCommentTextActionLog(String cmd) {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "subtitles", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId, "bl_subtitlesid", cmd));
    mIsCommentTextShow = true;
  }

  /**
   * Uses the broadcaster id or the viewer's own id from the role's bean, and falls back to the
   * login id when that is empty.
   */
  String getUserId() {
    String userId = "";
    if (mIsLivePusher) {
      if (mRecordBean != null && mRecordBean.liveRoomInfo != null) {
        userId = mRecordBean.liveRoomInfo.broadcasterUserId;
      }
    } else {
      if (mPlayerBean != null && mPlayerBean.displayInfo != null) {
        userId = mPlayerBean.displayInfo.playUserId;
      }
    }
    return TextUtils.isEmpty(userId) ? LoginPreferenceUtils.getUserId() : userId;
  }

  /**
   * Unlike getUserToken there is no fallback, so a missing bean or field gives "".
   */
  private String getLiveToken() {
    String liveToken = "";
    if (mIsLivePusher) {
      if (mRecordBean != null && mRecordBean.liveRoomInfo != null) {
        liveToken = mRecordBean.liveRoomInfo.liveToken;
      }
    } else {
      if (mPlayerBean != null && mPlayerBean.displayInfo != null) {
        liveToken = mPlayerBean.displayInfo.liveToken;
      }
    }
    return liveToken;
  }

  /**
   * Prefers the token stored in the role's bean, which fetchUserToken overwrites, and falls back
   * to the login PPU when it is empty.
   */
  private String getUserToken() {
    final String userToken =
        mIsLivePusher ? mRecordBean.liveRoomInfo.broadcasterUserToken : mPlayerBean.displayInfo.playUserToken;
    return TextUtils.isEmpty(userToken) ? LoginPreferenceUtils.getPPU() : userToken;
  }

  /**
   * True only when the role's device field is exactly "on". displayWatcherNum then stops
   * subtracting the viewer's own count.
   */
  private boolean isRecordDevice() {
    return "on".equals(mIsLivePusher ? mRecordBean.displayInfo.device : mPlayerBean.displayInfo.device);
  }

  /**
   * Computed once from the role's bean, with null stored as "". Later bean swaps in
   * requestLivePlayerProtocol do not change it.
   */
  String getPageType() {
    if (mPageType != null) {
      return mPageType;
    }
    mPageType = mIsLivePusher ? mRecordBean.liveRoomInfo.pagetype : mPlayerBean.liveRoomInfo.pagetype;
    if (mPageType == null) {
      mPageType = "";
    }
    return mPageType;
  }

  /**
   * Returns the bean's own map when it has one, and a new empty map otherwise.
   */
  @Nonnull
  private Map<String, Object> getLogParams() {
    final LiveLogParamsBean bean =
        mIsLivePusher ? mRecordBean.displayInfo.logParams : mPlayerBean.displayInfo.logParams;
    if (bean != null && bean.logParamsMap != null) {
      return bean.logParamsMap;
    } else {
      return new HashMap<>();
    }
  }

  /**
   * Callers pass keys and values alternately, and they are combined with the bean's log params.
   */
  HashMap<String, Object> createActionLog(Object... vars) {
    return ActionLogCreateUtils.createActionLog(getLogParams(), vars);
  }

  /**
   * Returns true when the touch was taken by a login prompt for a viewer who is not logged in. The
   * broadcaster is never stopped here.
   */
  public boolean onTouchLike() {
    if (!mIsLivePusher && !LoginPreferenceUtils.isLogin()) {
      initLoginReceiver();
      LoginPreferenceUtils.login(100);
      Collector.write("[live]", LiveSurfaceFragment.class, "click like, live player is not login");
      return true;
    }
    return false;
  }

  public void onLikeClick(int state) {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "hudong", "-",
        createActionLog("bl_event_type", "liketribelive", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId, "bl_likeshow", state == 0 ? "nolike" : "like"));
  }

  public void showAnnounmentActionLog() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "display", "-",
        createActionLog("bl_event_type", "notice", "bl_channelid", mRoomChannelId,
            "bl_uidbeclick", mLiveUserId));
  }

  public void onAnnouncementCollapse() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
        createActionLog("bl_event_type", "notice", "bl_disptype", "btn",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId));
  }

  public void onAnnouncementExpand() {
    ActionLogUtils.writeActionLog(mActivity, getPageType(), "click", "-",
        createActionLog("bl_event_type", "notice", "bl_disptype", "word",
            "bl_channelid", mRoomChannelId, "bl_uidbeclick", mLiveUserId));
  }

  /**
   * Cancels the pending like pop, restarts the 20-second animation timer, then sends the praise
   * request. Without a praise bean, only the pop is cancelled.
   */
  public void onSendLike(int likeNum) {
    mHandler.removeMessages(MSG_TYPE_LIKE_POP);
    final LivePraiseInfoBean bean =
        mIsLivePusher ? mRecordBean.displayInfo.praise : mPlayerBean.displayInfo.praise;
    if (bean == null) {
      return;
    }
    LOGGER.d("[live]", "live click send like num,likeNum=" + likeNum);

    if (mIntervalLikeSubp != null) cancelIntervalLikeJob();
    runIntervalLikeJob();

    requestPraiseLive(bean, likeNum, false);
  }

  /**
   * A fresh like (fromCache false) that succeeds is also broadcast on the socket. An IOException
   * while the network is available stores the like in the cache. Other errors are only logged.
   */
  final void requestPraiseLive(LivePraiseInfoBean bean, final int likeNum, boolean fromCache) {
    mLivePraiseSubscription
        = TribeApi.reqPraiseLive(bean.getUrl(), mRoomChannelId, getLiveToken(),
        String.valueOf(likeNum))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<LivePraiseBean>() {
          @Override public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            if (e instanceof IOException) {
              if (NetUtils.isNetworkAvailable(mActivity)){
                LiveControlCacheManager.cacheLike();
              }
            } else {
              Collector.write("[live]", LiveSurfacePresenter.class,
                  "requestPraiseLive failed, exception: ", e.getMessage());
            }
          }

          @Override
          public void onNext(LivePraiseBean res) {
            if (res != null && res.getStatus() == 1
                && res.getCountContent() != null) {
              if (!fromCache) {
                sendLikeNumComment(likeNum);
                Collector.write("[live]", LiveSurfacePresenter.class, "requestPraiseLive succeed");
              }
            } else {
              Collector.write("[live]", LiveSurfacePresenter.class,
                  "requestPraiseLive failed, res.status=" + (res == null ? "null" : res.getStatus()));
            }
          }
        });
  }

  /**
   * Sends a type 5 socket message whose content is the like count, for example "3". The send
   * result is not checked.
   */
  final void sendLikeNumComment(final int likeNum) {
    LOGGER.d("[live]", "live send socket message,likeNum=" + likeNum);
    ThreadPoolManager.addExecuteTask(() -> {
      final WLMessage wlMessage = new WLMessage(5,
          "0", String.valueOf(likeNum),
          mCurrentUserInfo, new UserInfo(null, null, null, null, 0));
      final SendEntity sendEntity = new SendEntity(wlMessage, "0");
      mLiveRequestKit.sendMessageSync(sendEntity, getUserToken(), mRoomChannelId);
    });
  }

  private Subscription mLivePraiseSubscription;

  /**
   * Starts only when no timer is running. The first tick comes after 20 seconds and then every 20
   * seconds, and each one animates the like button unless praise is switched off. Viewers pass
   * true and the broadcaster false.
   */
  private void runIntervalLikeJob() {
    if (mIntervalLikeSubp == null || mIntervalLikeSubp.isUnsubscribed()) {
      final int interval = 20_000;
      mIntervalLikeSubp = Observable.interval(interval, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(currentSeconds -> {
            LOGGER.d("[live]", "runIntervalLikeJob currentSeconds=" + currentSeconds);
            if (mView != null && mPraiseSwitch != 1)
              mView.startLikeAnim(!mIsLivePusher);
          }, throwable -> {
            Collector.write("[live]", LiveSurfacePresenter.class, new Object[]{throwable});
          });
    }
  }

  /**
   * Nulls the field after unsubscribing so that runIntervalLikeJob can start a new timer.
   */
  private void cancelIntervalLikeJob() {
    if (mIntervalLikeSubp != null && !mIntervalLikeSubp.isUnsubscribed()) {
      mIntervalLikeSubp.unsubscribe();
      mIntervalLikeSubp = null;
    }
  }

  private Subscription mIntervalLikeSubp;

  /**
   * Shows the full guide the first time it is ever called, then stores false, so every later call
   * shows the short form.
   */
  public void showCommentGuideLayer() {
    boolean isFirstShowCommentGuide = PrivatePreferencesUtils.getBoolean(FIRST_SHOW_COMMENT_GUIDE, true);
    if (isFirstShowCommentGuide) {
      mView.showCoomentGuide(true);
      PrivatePreferencesUtils.saveBoolean(FIRST_SHOW_COMMENT_GUIDE, false);
    } else {
      mView.showCoomentGuide(false);
    }
  }

  /**
   * A viewer leaves the room on the pool. closeLiveRoom only acts for the broadcaster. The socket
   * is then dropped, the report stopped, the login listener removed, both red packet timers
   * cancelled and the dialog dismissed before the listed subscriptions are released.
   */
  @Override
  public void onDestroy() {
    mView.hideShelf(true);
    HeaderInfoDispatcher.INSTANCE.release();
    mJoinList.clear();

    // 用户退出直播间
    if (!mIsLivePusher) {
      ThreadPoolManager.addExecuteTask(() -> {
        RoomInfo roomInfo = mLiveRequestKit.exitLiveRoomSync(getUserToken(), mRoomChannelId);
        if ( roomInfo == null) return;

        mHandler.sendEmptyMessage(MSG_TYPE_EXIT);
        Collector.write("[live]", LiveSurfaceFragment.class, "live player exit room: res=", roomInfo.getCode());
      });
    }

    closeLiveRoom();
    disConnectSocketServer();
    stopAutoRefresh();
    if (mReceiver != null) {
      LoginPreferenceUtils.unregisterReceiver(mView.getLiveContext(), mReceiver);
      mReceiver = null;
    }
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
    if (mTotalRedPacketTimer != null) {
      mTotalRedPacketTimer.cancel();
      mTotalRedPacketTimer = null;
    }

    if (mRedPacketDialog != null && mRedPacketDialog.isShowing()) {
      mRedPacketDialog.dismiss();
    }

    RxUtils.unsubscribeIfNotNull(mLiveDetailSubscription);
    RxUtils.unsubscribeIfNotNull(mLivePlayerSubscription);
    RxUtils.unsubscribeIfNotNull(mLiveSubscribeSubscription);
    RxUtils.unsubscribeIfNotNull(mLivePlayerCommentGuideSubscription);
    RxUtils.unsubscribeIfNotNull(getKolsSubscription);
    RxUtils.unsubscribeIfNotNull(mSmallRedPacketShakeSubscription);
    RxUtils.unsubscribeIfNotNull(mLivePraiseSubscription);
  }

  /**
   * Opens the red packet details link when the response supplied one.
   */
  public void onJumpRedPacket() {
    if (!TextUtils.isEmpty(mRedPacketManangerJump)) {
      //详情
      PageTransferManager.jump(mActivity, Uri.parse(mRedPacketManangerJump));
    }
  }

  /**
   * Forwards the comment id to the view unchanged.
   */
  public void rollbackComment(String commentId) {
    mView.rollbackComment(commentId);
  }

  /**
   * A missing key gives null, while a value that is not a String throws ClassCastException, which
   * is caught and leaves "".
   */
  public String getBlSource() {
    String blSource = "";
    try {
      blSource = (String) getLogParams().get("bl_source");
    } catch (Exception e) {
    }
    return blSource;
  }

  /**
   * Gives "" instead of null before a channel is known.
   */
  public String getBlChannelID() {
    if (TextUtils.isEmpty(mRoomChannelId)) {
      return "";
    }

    return mRoomChannelId;
  }

  /**
   * The shelf log is skipped until a shelf icon bean is set. The shelf type goes into the extra
   * map only when present. A JSON error is logged, and the report is still written with whatever
   * was added.
   */
  public void writeShelfIConShowActionLog(Context context, String pageType, String event_type) {
    LiveShelfIconBean liveShelfIconBean = getLiveShelfIconBean();
    if (getLiveShelfIconBean() == null) {
      return;
    }

    final String blSource = getBlSource();
    final Map<String, String> dotMap = new HashMap<>();
    if (liveShelfIconBean.getWuxian_data() != null) {
      final LiveShelfLogBean liveLogBean = liveShelfIconBean.getWuxian_data();
      if (liveLogBean.getBl_shelf_type() != null) {
        dotMap.put("bl_shelf_type", liveLogBean.getBl_shelf_type());
      }
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("bl_event_type", event_type);
      jsonObject.put("bl_source", blSource);
      jsonObject.put("bl_channelid", mRoomChannelId);
    } catch (JSONException e) {
      LOGGER.d("LiveGoodsShelfManager", "log-error", e);
    }

    TribeActionLogReporter.writeActionLog(context, "tribelive", pageType,
        jsonObject, dotMap);

  }

  public LivePlayerBean getLivePlayBean() {
    return mPlayerBean;
  }

  /**
   * Replaces any pending token request and stores the new token in the role's bean, where
   * getUserToken reads it. The call that failed with -2 is not repeated here.
   */
  private void fetchUserToken() {
    if (mLiveUserTokenSubscription != null && !mLiveUserTokenSubscription.isUnsubscribed()) {
      mLiveUserTokenSubscription.unsubscribe();
    }
    mLiveUserTokenSubscription = TribeApi.getUserToken(mRoomChannelId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(userTokenData -> {
          String newUserToken = userTokenData.getData();
          LOGGER.d("BLNR-1416", "LiveSurfacePresenter->fetchUserToken: " + newUserToken);
          if (mIsLivePusher) {
            mRecordBean.liveRoomInfo.broadcasterUserToken = newUserToken;
          } else {
            mPlayerBean.displayInfo.playUserToken = newUserToken;
          }
        }, e -> Collector.write("[live]", LiveSurfaceFragment.class,
            new Object[]{e, "request user token catch exception."}));
  }
}
