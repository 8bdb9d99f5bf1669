/*
 * Shows a post detail page as the view side of an MVP pair: the header, the list, the bottom
 * reply/like/collect/share bar, an input box and one floating video player are set up here, and
 * nearly every click and callback is forwarded to the presenter from currentPresent(), which calls
 * back into the view methods below. The video player is not a list item; startPlayVideo anchors it
 * over an item's play area, and the scroll listener then shifts its translationY by the
 * accumulated scroll and stops playback once that item leaves the visible range. Like and collect
 * clicks change the local state and icons first, with a 2000 ms click debounce, and then send the
 * request. The video state (mVideoItemPosition, mCurrentPlayArea, totalDy, mOriginalHeight,
 * mMoveDeltaY, mCanTriggerStop) is shared by the scroll listener, startMoveFloatContainer,
 * startPlayVideo and stopPlayback.
 */
package com.dortefen.tribe.detail.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.mvp.MVPFragmentActivity;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.FloatPanelData;
import com.dortefen.tribe.detail.entity.InputBoxBean;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.entity.OperationsBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;
import com.dortefen.tribe.detail.fragment.FloatPanelDialogFragment;
import com.dortefen.tribe.detail.fragment.OperationsDialogFragment;
import com.dortefen.tribe.detail.listener.TribeVideoActionLogListener;
import com.dortefen.tribe.detail.mvp.FullScreenPresenter;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPPresent;
import com.dortefen.tribe.detail.view.HonorsView;
import com.dortefen.tribe.detail.widget.TribeDetailReplyReportDialog;
import com.dortefen.tribe.facial.kpswitch.widget.KPSwitchRootConstraintLayout;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.manager.ManagerDialogFragment;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.platformvideo.widget.SimpleVideoListener;
import com.dortefen.tribe.utils.NumberUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeTextUtils;
import com.dortefen.tribe.utils.TribeUiUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.tribe.view.DetailEditGuideDialog;
import com.dortefen.tribe.view.GifView;
import com.dortefen.tribe.view.TribeAdmireView;
import com.dortefen.tribe.view.TribeDetailAdmireDialog;
import com.dortefen.tribe.view.TribeDetailRedPacketDialog;
import com.dortefen.tribe.view.TribeInputBoxView;
import com.dortefen.tribe.view.TribeRecyclerView;
import com.dortefen.tribe.view.TribeTypeEvaluator;
import com.dortefen.tribe.view.TribeVideoView;
import com.dortefen.tribe.view.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 帖子详情
 */

public class TribeDetailActivity extends MVPFragmentActivity<TribeDetailMVPContract.IView, TribeDetailMVPContract.IPresent> implements TribeDetailMVPContract.IView, View.OnClickListener {
  private static final String TAG = "TribeDetailActivity";
  //帖子点赞状态
  private static final String IS_LIKED = "1";
  /**
   * Any like status other than IS_LIKED, including null before setBottomLayout has run, is handled
   * as not liked by both setBottomLayout and onBottomArticleLikeClick.
   */
  private static final String NOT_LIKED = "0";
  /**
   * GIF played in place of the like icon; while it runs mLikeView is hidden, and the like request
   * is sent only when it finishes (see showLikeAnim).
   */
  private GifView mLikeAnimView;
  private TextView mLikeCountTextView;
  //关注按钮
  private Button mHeaderRightBtn;
  // 头部用户相关
  private WubaDraweeView mHeaderAvatarView;//头像
  private ImageView mHeaderVipLogo;//vip图标
  private TextView mHeaderUserNameText;//用户名
  private TextView mHeaderText, mEditedTipTextView, mEditedTipJumpTextView;//标题
  private ImageView mAuthWarningImageView;
  private TribeRecyclerView mDetailListRv;//详情recylerview
  /**
   * The single floating player; it is positioned over the current play area only through its
   * translationY, never by being placed in the list.
   */
  private TribeVideoView mVideoView;
  /**
   * Item view the player is aligned to; it is null until the first startPlayVideo, and
   * startMoveFloatContainer does nothing while it is null.
   */
  private View mCurrentPlayArea;//当前播放view
  private TextView mReplyTextView;//底部回复
  private ImageView mLikeView;//底部点赞
  private ImageView mCollectView;//底部收藏
  private RelativeLayout mScrollHeaderCenter;//用户信息头部
  private RequestLoadingWeb mRequestLoadingWeb;//加载框
  private ImageView mCoinView;
  private WubaDraweeView managerIv;//管理图标
  private TribeInputBoxView mInputBoxView;//view容器
  private TribeDetailReplyReportDialog mTribeDetailReplyDialog;//回复举报Dialog
  private TribeDetailRedPacketDialog mRedPacketDialog;// 红包弹窗
  private TribeDetailAdmireDialog mTribeDetailAdmireDialog;
  private TextView mShareBubbleView;
  /**
   * Set locally on each accepted collect click before the request goes out, and overwritten
   * whenever the presenter calls updateCollectView.
   */
  private boolean mCollectStatus;//收藏状态
  private HonorsView mHonorsView;
  private KPSwitchRootConstraintLayout mTribeDetailContainer;
  private TribeAdmireView mTribeAdmireView;

  /**
   * Kept as a field so doAdmireAnimator can switch vertical scrolling off while the flying icon
   * animates and back on when it ends.
   */
  private TribeLinearLayoutManager mTribeLayoutManager;

  private DetailEditGuideDialog detailEditGuideDialog;


  /**
   * The same tag is used to show the panel and to look it up, so showFloatPanelDialog can tell
   * whether a panel is already in the fragment manager.
   */
  private final String TAG_PANEL_FRAGMENT = "floatPanel";
  /**
   * Created on the first showFloatPanelDialog call and reused afterwards; each call refreshes its
   * data before deciding whether to show it.
   */
  private FloatPanelDialogFragment dialogFragment;
  /**
   * Adapter position of the item whose video is playing; -1 means none, and while it is -1 the
   * scroll listener skips all video tracking.
   */
  private int mVideoItemPosition = -1;
  /**
   * Both timestamps start at 0, so the first like or collect click always passes the 2000 ms
   * debounce.
   */
  private long lastClickLikeTimeMillis;//最后一次赞的时间
  private long lastClickCollectTimeMillis;//收藏时间
  /**
   * Holds IS_LIKED or any other string from the server; onBottomArticleLikeClick flips it locally
   * before the request so repeated clicks see the new state.
   */
  private String mLikeStatus;//左赞状态
  /**
   * Parsed from bottomReply.likeCount and changed by one on each accepted like or unlike click; it
   * keeps its previous value when parsing fails.
   */
  private int likeCount;//点赞数
  /**
   * Written by showReportDialog and read when the report item of the reply dialog is clicked.
   */
  private String mReportJumpUrl;
  /**
   * Created once and reused; onDeleteReplyClick resets its title, message and both buttons on
   * every call, so no state from an earlier reply carries over.
   */
  private WubaDialog.Builder mDialogBuilder;

  /**
   * Vertical layout manager whose scrolling can be switched off; while the flag is false,
   * canScrollVertically returns false and the list does not scroll vertically.
   */
  private static class TribeLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public TribeLinearLayoutManager(Context context, int orientation,
                                    boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
      this.isScrollEnabled = flag;
    }

    /**
     * Both the flag and the base check must allow it, so a manager built with horizontal
     * orientation still never scrolls vertically.
     */
    @Override
    public boolean canScrollVertically() {
      //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
      return isScrollEnabled && super.canScrollVertically();
    }
  }

  /**
   * Player translationY at the start of the current scroll; it is captured when scrolling goes
   * idle and when the player is re-anchored, and scroll offsets are added on top of it.
   */
  private float mOriginalHeight;
  /**
   * Sum of dy since the last idle state or re-anchor; the player's translation is mOriginalHeight
   * minus this sum.
   */
  private int totalDy;
  /**
   * Always the negative of totalDy: scrolling the content up by 120 px gives totalDy 120 and moves
   * the player up by 120 px.
   */
  private float mMoveDeltaY;
  private boolean mIsFirstVisible = true;
  /**
   * Last orientation seen by onConfigurationChanged; starts as portrait.
   */
  private boolean isLandscapeScreen = false;

  /**
   * 处理旋转屏动画加载以及播放问题
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // With the same orientation as before (another configuration change), the detail data is
    // reloaded; with a new orientation only the flag is updated, so rotating into or out of
    // landscape does not trigger a reload.
    boolean landscapeScreen = FullScreenPresenter.isLandscapeScreen(newConfig);
    if (isLandscapeScreen == landscapeScreen) {
      //重新加载详情数据
      currentPresent().loadDetailData();
    } else {
      isLandscapeScreen = landscapeScreen;
    }
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run after super.onCreate: it calls setContentView, looks up every view and registers
    // listeners that call currentPresent().
    inflateView();
  }

  @Override
  public void onPause() {
    // Each pause closes the input box and the edit guide dialog, so neither is left open when the
    // page comes back.
    super.onPause();
    //退场键盘
    if (mInputBoxView != null) {
      mInputBoxView.dismess();
    }
    //澄清弹窗隐藏
    if (detailEditGuideDialog != null) {
      detailEditGuideDialog.dismiss();
    }
  }

  /**
   * Gate for stopPlayback: startPlayVideo and replay set it true, and a stop, completion or error
   * sets it false, so repeated stop requests after that do nothing until the next play.
   */
  private boolean mCanTriggerStop = true;

  @Override
  protected void onStop() {
    super.onStop();
    // Full screen is left before stopping so the player goes back to its normal layout;
    // stopPlayback itself does nothing when mCanTriggerStop is false.
    if (mVideoView != null) {
      mVideoView.exitFullScreen();
      stopPlayback();
    }
  }

  /**
   * Handler used to delay doAdmireAnimator; its isFinished override reports whether this activity
   * is finishing.
   */
  private WubaHandler mHandler = new WubaHandler() {
    @Override
    public boolean isFinished() {
      return TribeDetailActivity.this.isFinishing();
    }
  };

  @Override
  public Intent getIntentData() {
    // The presenter reads the launch arguments through this view method rather than from the
    // activity directly.
    return getIntent();
  }


  public void inflateView() {
    // Every findViewById below depends on this layout being set first.
    setContentView(R.layout.activity_tribe_detail);

    // Views that only need a click listener are kept as locals rather than fields.
    ImageView mHeaderLeftBtn = (ImageView) findViewById(R.id.header_left);
    ConstraintLayout mScrollHeader = (ConstraintLayout) findViewById(R.id.tribe_detail_header);

    //能监听键盘关键的模块 onKeyboardStateChanged
    mTribeDetailContainer = (KPSwitchRootConstraintLayout) findViewById(R.id.tribe_detail_containter);
    // Header views are looked up inside mScrollHeader, the rest in the whole window.
    mHeaderText = (TextView) mScrollHeader.findViewById(R.id.tv_header_text);//标题
    mEditedTipTextView = (TextView) findViewById(R.id.tv_edited_tip);
    mEditedTipJumpTextView = (TextView) findViewById(R.id.tv_edited_tip_jump);
    mAuthWarningImageView = (ImageView) findViewById(R.id.iv_auth_warning);
    mScrollHeaderCenter = (RelativeLayout) mScrollHeader.findViewById(R.id.rl_user);//用户框
    mHeaderAvatarView = (WubaDraweeView) mScrollHeader.findViewById(R.id.wb_avatar);//头像
    mHeaderVipLogo = (ImageView) mScrollHeader.findViewById(R.id.iv_vip_logo);//vip
    mHeaderUserNameText = (TextView) mScrollHeader.findViewById(R.id.tv_user_name);//用户昵称
    managerIv = mScrollHeader.findViewById(R.id.header_right_admin);//管理图标
    mHeaderRightBtn = (Button) findViewById(R.id.header_right_btn);
    mDetailListRv = (TribeRecyclerView) findViewById(R.id.tribe_detail_recyclerView);//顶层滚动
    mReplyTextView = (TextView) findViewById(R.id.tv_hint);//评论按钮
    ConstraintLayout mBottomShare = (ConstraintLayout) findViewById(R.id.wb_bottom_share);//分享
    mLikeView = (ImageView) findViewById(R.id.wb_bottom_unlike);//底部点赞
    mCollectView = (ImageView) findViewById(R.id.wb_bottom_collect);//底部收藏
    mCoinView = (ImageView) findViewById(R.id.iv_share_coin_bottom);
    mLikeCountTextView = (TextView) findViewById(R.id.tribe_detail_bottom_like_count);//点赞数量
    mLikeAnimView = (GifView) findViewById(R.id.tribe_detail_bottom_like_anim);//点赞gif
    mInputBoxView = (TribeInputBoxView) findViewById(R.id.tribe_detail_inputbox);//距离底部真实高度，回复框
    mVideoView = (TribeVideoView) findViewById(R.id.tribe_detail_video_view);//视频框
    mShareBubbleView = (TextView) findViewById(R.id.tribe_share_bubble);//分享气泡view
    mHonorsView = (HonorsView) mScrollHeader.findViewById(R.id.iv_honors);//个人标签

    // All these views share onClick, which dispatches on the view id.
    mBottomShare.setOnClickListener(this);
    mLikeView.setOnClickListener(this);
    mCollectView.setOnClickListener(this);
    mScrollHeaderCenter.setOnClickListener(this);
    mReplyTextView.setOnClickListener(this);
    mHeaderRightBtn.setOnClickListener(this);
    mHeaderLeftBtn.setOnClickListener(this);
    managerIv.setOnClickListener(this);
    // The emoji icon opens the input box in mode 2, while the reply hint opens it in mode 1.
    findViewById(R.id.tribe_facial_show_icon).setOnClickListener(this);

    //加载框
    mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);

    //布局管理器
    mTribeLayoutManager = new TribeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    //设置可滚动
    mTribeLayoutManager.setScrollEnabled(true);
    //recyclerView设置滚动
    mDetailListRv.setLayoutManager(mTribeLayoutManager);
    // 初始化预加载器
    mImagePreLoadingPresenter.initDetail();
    // Reports the first visible position to the presenter on each scroll and, while a video item
    // is set, moves the floating player with the content and stops it when its item scrolls out.
    mDetailListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When scrolling settles, the player's current translation becomes the new base and the
        // sum resets; for example a player at 300 scrolled by 120 px sits at 180, and the next
        // scroll starts from 180.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

          mOriginalHeight = mVideoView.getTranslationY();
          totalDy = 0;
        }
      }

      @Override
      public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
          return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when no item is visible, which is not reported.
        if (firstVisibleItemPosition != -1)
          currentPresent().onScrolled(firstVisibleItemPosition);
        if (mVideoItemPosition == -1) {
          return;
        }
        totalDy += dy;
        mMoveDeltaY = -totalDy;
        LOGGER.e(TAG, "onScrolled scrollY:" + -totalDy);
        startMoveFloatContainer(true);
        // The check is inclusive: the player keeps playing while its item is anywhere between the
        // first and last visible positions.
        if (mVideoItemPosition < firstVisibleItemPosition
                || mVideoItemPosition > layoutManager.findLastVisibleItemPosition()) {
          stopPlayback();
        } else {
          // delayPosition is set when startMoveFloatContainer could not measure the play area yet;
          // the first scroll callback with the item visible retries the anchoring.
          if (delayPosition) {
            delayPosition = false;
            startMoveFloatContainer(false);
          }
        }
      }
    });

    // Load-more at the list end and the retry button both go straight to the presenter.
    mDetailListRv.setOnLoadMoreListener(() -> currentPresent().loadMoreData());
    mRequestLoadingWeb.setAgainListener(view -> currentPresent().loadData());

    mVideoView.setShareVisible(false);
    mVideoView.setBackButtonVisible(false);
    mVideoView.setRotateVisible(true);
    // Start and full screen button events are only forwarded to the presenter for logging.
    mVideoView.bindActionLogListener(new TribeVideoActionLogListener() {
      @Override
      public void reportVideoStartLog(boolean isAutoPlay) {
        currentPresent().reportVideoStartLog(isAutoPlay);
      }

      @Override
      public void reportFullScreenButtonShowLog() {
        currentPresent().reportFullScreenButtonShowLog();
      }

      @Override
      public void reportFullScreenButtonClickLog() {
        currentPresent().reportFullScreenButtonClickLog();
      }
    });
    mVideoView.bindVideoListener(new SimpleVideoListener() {
      @Override
      public void onVideoPlayValid() {
        super.onVideoPlayValid();
        // Integer division by 1000 truncates, so a duration of 65400 is reported as 65.
        int duration = mVideoView.getDuration() / 1000;
        currentPresent().reportVideoPlayValidLog(duration);
      }

      @Override
      public void onVideoPlayCompleted() {
        super.onVideoPlayCompleted();
        // After completion, later scroll-outs or onStop no longer re-parent or hide the finished
        // player.
        mCanTriggerStop = false;
        int duration = mVideoView.getDuration() / 1000;
        currentPresent().reportVideoPlayCompletedLog(duration);
      }

      @Override
      public void onVideoReplayClick(View v) {
        super.onVideoReplayClick(v);
        // Replay arms the stop gate again so scrolling the item out stops the replayed video.
        mCanTriggerStop = true;
        mVideoView.start(false);
      }

      @Override
      public void onVideoPlayError(int what, int extra) {
        super.onVideoPlayError(what, extra);
        mCanTriggerStop = false;
      }
    });
    // Built once and reused by showReportDialog, which refills it for each reply.
    mTribeDetailReplyDialog = new TribeDetailReplyReportDialog(this);
    mTribeDetailReplyDialog.setOnItemClickListner(new TribeDetailReplyReportDialog.OnItemClickListener() {
      @Override
      public void onReportClick() {
        // The log map comes from showReportDialog; when it is null only the jump happens.
        HashMap<String, String> actionLog = mTribeDetailReplyDialog.getActionLog();
        if (actionLog != null) {
          currentPresent().writeReportActionLog(actionLog.get("beUid"), actionLog.get("replyId"));
        }
        // An empty report URL is ignored inside onJumpActionClick.
        onJumpActionClick(mReportJumpUrl);
      }

      @Override
      public void onReportCancelClick() {
        if (mTribeDetailReplyDialog.isShowing()) {
          mTribeDetailReplyDialog.dismiss();
        }
      }
    });
    mRedPacketDialog = new TribeDetailRedPacketDialog(this);
    // A click on the red packet logs, opens its jump URL and then closes the dialog.
    mRedPacketDialog.setOnRedPacketClickListener(() -> {
      currentPresent().writeRedPacketActionLog();
      onJumpActionClick(mRedPacketDialog.getJumpUrl());
      if (mRedPacketDialog.isShowing()) {
        mRedPacketDialog.dismiss();
      }
    });
  }

  @Override
  public void setInputBoxViewLogParams(HashMap<String, String> params) {
    if (mInputBoxView != null) {
      mInputBoxView.setLogParams(params);
    }
  }

  @Override
  public boolean currentViewTypeIsShown(int viewType) {
    // Holds the view types of the currently visible items; a null or empty list gives false.
    ArrayList<Integer> types = mDetailListRv.getVisibleViews();
    if (null != types && !types.isEmpty()) {
      return types.contains(viewType);
    }
    return false;
  }

  /**
   * 点击气泡
   *
   * @param isFlow
   */
  @Override
  public void onAdmireBubbleShowed(boolean isFlow) {
    // The isFlow argument is not used; the presenter is only told that the bubble was shown.
    currentPresent().onAdmireBubbleShowed();
  }

  @Override
  public void onJumpTopicList(String url) {
    currentPresent().onJumpTopicList(this, url);
  }


  @Override
  public void onChatButtonClick(String chatUid) {
    currentPresent().onJumpIMChat(chatUid);
  }

  @Override
  public void onAdmireLabelClick() {
    currentPresent().onAdmireLabelClick();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result for the topic request code with RESULT_OK reloads the whole page; any other
    // result is left to super.
    if (requestCode == currentPresent().getTopicRequestCode()) {
      if (resultCode == Activity.RESULT_OK) {
        currentPresent().loadData();
      }
    }
  }

  /**
   * A new dialog is built on every call and replaces the previous reference; its listener forwards
   * requests and logs to the presenter, and closing it after admiring or forwarding starts
   * doAdmireAnimator.
   */
  private void initTribeDetailAdmireDialog(InteractiveBean.AdmireBean _data) {
    mTribeDetailAdmireDialog = new TribeDetailAdmireDialog(this);
    mTribeDetailAdmireDialog.setData(_data);
    mTribeDetailAdmireDialog.setOnAdmireEnsureListener(new TribeDetailAdmireDialog.AdmireClickListener() {
      @Override
      public void onEnsureRequset(String mAdmireId, String mAdmireType, String aUid,
                                  String mContent, String mFollowStatus, String actionlog) {
        currentPresent().admireEnsureRequest(mAdmireId, mAdmireType, aUid, mContent, mFollowStatus, actionlog);
      }

      @Override
      public void onJumpLack(String url) {
        PageTransferManager.jump(TribeDetailActivity.this, Uri.parse(url));
      }

      @Override
      public void writeAdmireActionLog(String eventType, String eventCode, String eventKey, String eventValue) {
        currentPresent().writeAdmireActionLog(eventType, eventCode, eventKey, eventValue);
      }

      @Override
      public void onAdmireFowardClose() {
        //点赞、转发成功后计时器、执行动画
        doAdmireAnimator();
      }
    });
  }

  @Override
  protected TribeDetailMVPContract.IPresent createPresent() {
    // The presenter is given this activity as its view.
    return new TribeDetailMVPPresent(this);
  }

  @Override
  public void onLoadStart() {
    if (null != mRequestLoadingWeb) {
      mRequestLoadingWeb.statuesToInLoading();
    }
  }

  @Override
  public void onLoadError(int code, String msg) {
    if (null != mRequestLoadingWeb) {
      mRequestLoadingWeb.statuesToError();
      // Code -3 first switches to the deleted text; a non-empty msg is applied afterwards and so
      // replaces whatever text was set before.
      if (code == -3) {
        mRequestLoadingWeb.setDeletedErrorText();
      }
      if (!TextUtils.isEmpty(msg)) {
        mRequestLoadingWeb.setErrorText(msg);
      }
    }
  }

  @Override
  public void onLoadSuccess() {
    if (null != mRequestLoadingWeb) {
      mRequestLoadingWeb.statuesToNormal();
    }
  }

  @Override
  public void setAdapter(RecyclerView.Adapter _adapter) {
    mDetailListRv.setAdapter(_adapter);
  }

  @Override
  public void setDefHeaderCenterLayout(String title) {
    mHeaderText.setVisibility(View.VISIBLE);
    mScrollHeaderCenter.setVisibility(View.GONE);
    mHeaderText.setText(title);
  }


  @Override
  public void onJumpActionClick(String jumpUrl) {
    // Null or empty URLs are ignored; any exception from parsing or jumping is logged and not
    // rethrown, and the admire bubble is removed only when the jump call returns normally.
    if (!TextUtils.isEmpty(jumpUrl)) {
      try {
        PageTransferManager.jump(this, Uri.parse(jumpUrl));
        currentPresent().removeAdmireBubble();
      } catch (Exception e) {
        LOGGER.e(e);
      }
    }
  }

  @Override
  public void onJumpTopicClick(String url) {
    currentPresent().checkJumpTopic(url);
  }

  @Override
  public void onJumpCbdClick(String jumpUrl) {
    currentPresent().checkJumpCbd(jumpUrl);
  }

  @Override
  public void onJumpToLikeList() {
    currentPresent().jumpToLikeList(this);
  }

  @Override
  public void doArticleLikeRequest(String type, String from, boolean isClick) {
    currentPresent().doArticleLike(type, from, isClick);
  }

  @Override
  public void doLogin() {
    currentPresent().doLogin();
  }

  /**
   * Clicks within 2000 ms of the last accepted one are dropped. A liked post is unliked only on a
   * real click (type "2"). An unliked post is liked locally and animated when logged in, with the
   * request sent after the GIF; when not logged in the request (type "1") is sent at once and no
   * local state changes.
   */
  @Override
  public void onBottomArticleLikeClick(boolean isClick) {
    long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - lastClickLikeTimeMillis < 2000) {
      return;
    }
    // The time is recorded only for accepted clicks, so dropped clicks do not extend the 2000 ms
    // window; a click at 0, another at 1500 and a third at 2100 give one drop and two accepted
    // clicks.
    lastClickLikeTimeMillis = System.currentTimeMillis();
    if (IS_LIKED.equals(mLikeStatus)) {
      if (isClick) {
        mLikeStatus = NOT_LIKED;
        likeCount--;
        updateLikeCount(likeCount, false);
        // Type "2" means unlike and "1" means like, and "down" is the same origin tag the bottom
        // share passes.
        doArticleLikeRequest("2", "down",true);
        mLikeView.setImageResource(R.drawable.tribe_bottom_unlike);
      }
    } else {
      if (LoginPreferenceUtils.isLogin()) {
        mLikeStatus = IS_LIKED;
        likeCount++;
        updateLikeCount(likeCount, true);
        showLikeAnim(isClick);
      } else {
        doArticleLikeRequest("1", "down", isClick);
      }
    }
  }

  /**
   * Uses the same 2000 ms debounce as the like button. Uncollecting works without login, but
   * collecting requires it and otherwise asks the presenter to log in; icon and status change
   * before the request is sent.
   */
  private void onBottomCollectClick() {

    long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - lastClickCollectTimeMillis < 2000) {
      return;
    }
    lastClickCollectTimeMillis = System.currentTimeMillis();
    if (mCollectStatus) {
      mCollectStatus = false;
      mCollectView.setImageResource(R.drawable.tribe_bottom_uncollect);
      // "0" uncollects and "1" collects, matching the new value of mCollectStatus.
      doCollectRequest("0");
    } else if (LoginPreferenceUtils.isLogin()) {
      mCollectStatus = true;
      mCollectView.setImageResource(R.drawable.tribe_bottom_collect);
      doCollectRequest("1");
    } else {
      doLogin();
    }
  }

  private void doCollectRequest(String collectType) {
    currentPresent().doCollect(collectType);
  }

  @Override
  public void loadAllHotItemView() {
    currentPresent().reloadAllHotItem();
  }

  /**
   * recyclerView滚动header
   *
   * @param isMove
   * @param bean
   * @param headerText
   */
  @Override
  public void onUserInfoItemMove(boolean isMove, UserInfoBean bean, String headerText) {
    // When the user row has scrolled away, only the title is shown; when it is back in view, the
    // user block is filled again from bean.
    if (isMove) {
      mHeaderText.setVisibility(View.VISIBLE);
      mScrollHeaderCenter.setVisibility(View.GONE);
      mHeaderRightBtn.setVisibility(View.GONE);
      mHonorsView.setVisibility(View.GONE);
    } else {
      mHeaderText.setVisibility(View.GONE);
      mScrollHeaderCenter.setVisibility(View.VISIBLE);
      // On the user's own post the follow button stays hidden; for others it is shown only when
      // show_subscribe is "1" and otherwise keeps its current visibility.
      if (bean.self_article == 1) {//自己的帖子
        mHeaderRightBtn.setVisibility(View.GONE);
      } else {//不是自己
        if ("1".equals(bean.show_subscribe)) {
          mHeaderRightBtn.setVisibility(View.VISIBLE);
        }
      }
      onUserInfoItemUpdate(bean);
      onShowUserHonors(bean);
    }
  }

  /**
   * 个人勋章
   *
   * @param bean
   */
  private void onShowUserHonors(UserInfoBean bean) {
    mHonorsView.setData(bean.honors);
    // Posted so the user name width is adjusted after the new honors have been applied to the
    // view, keeping the name and honors within the row.
    mHonorsView.post(() -> TribeUiUtils.adjustViewWidth(mHeaderUserNameText, new View[]{mHonorsView}));
  }

  /**
   * 管理图标
   *
   * @param btn
   */
  @Override
  public void setHeaderRightLayout(DetailBaseBean.RightButtonStatus btn) {
    // A null button shows the default icon as background; otherwise the icon URL is loaded.
    if (btn == null) {
      managerIv.setBackgroundResource(R.drawable.tribe_default_icon);
    } else {
      managerIv.setNoFrequentImageURI(UriUtil.parseUri(btn.icon));
    }
  }

  /**
   * 底部title
   *
   * @param bottomReply
   */
  @Override
  public void setBottomLayout(DetailBaseBean.BottomReply bottomReply) {
    // A null bottomReply leaves the whole bar unchanged, and an empty hint keeps the reply text
    // from the layout.
    if (null != bottomReply) {
      if (!TextUtils.isEmpty(bottomReply.replyHint)) {
        mReplyTextView.setText(bottomReply.replyHint);
      }

      mLikeStatus = bottomReply.likeStatus;
      if (IS_LIKED.equals(bottomReply.likeStatus)) {
        mLikeView.setImageResource(R.drawable.tribe_bottom_like);
      } else {
        mLikeView.setImageResource(R.drawable.tribe_bottom_unlike);
      }
      updateCollectView(bottomReply.isCollect);
      //转换点赞数
      try {
        // A null or non-numeric count makes parseInt throw, which hides the count and re-centres
        // the like icon.
        likeCount = Integer.parseInt(bottomReply.likeCount);//点赞数量
        updateLikeCount(likeCount, IS_LIKED.equals(bottomReply.likeStatus));
      } catch (Exception e) {
        resizeLikeViewAndCount();
      }
    }
  }

  /**
   * Hides the count text and gives the like icon a 15 dp right margin so it sits in the middle
   * without a number beside it.
   */
  private void resizeLikeViewAndCount() {
    mLikeCountTextView.setVisibility(View.INVISIBLE);
    // 没有点赞数时，重置view位置，使其调整到布局正中
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLikeView
            .getLayoutParams();
    params.rightMargin = ScreenUtils.dip2px(this, 15);
    mLikeView.setLayoutParams(params);
  }

  @Override
  public void updateCollectView(boolean isCollect) {
    mCollectStatus = isCollect;
    mCollectView.setImageResource(isCollect ? R.drawable.tribe_bottom_collect : R.drawable.tribe_bottom_uncollect);
  }

  /**
   * 更新点赞数量
   *
   * @param likes
   * @param isLike
   */
  public void updateLikeCount(final int likes, boolean isLike) {
    try {
      // Only positive counts are shown, formatted by formatNumber2w and coloured by like state;
      // zero or below hides the count as when it is missing.
      if (likes > 0) {
        mLikeCountTextView.setVisibility(View.VISIBLE);
        mLikeCountTextView.setText(NumberUtils.formatNumber2w(likes));
        mLikeCountTextView.setTextColor(isLike ? getResources().getColor(R.color.color_FD8C20) : getResources().getColor(R.color.color_06191C));
      } else {
        resizeLikeViewAndCount();
      }
    } catch (Exception e) {
      resizeLikeViewAndCount();
    }
  }

  /**
   * The request is delayed until the GIF finishes; its play listener then sends it, shows the
   * liked icon and hides the GIF again.
   */
  private void showLikeAnim(boolean isClick) {
    mLikeAnimView.setPlayListener(() -> {
      doArticleLikeRequest("1", "down",isClick);
      mLikeView.setVisibility(View.VISIBLE);
      mLikeView.setImageResource(R.drawable.tribe_bottom_like);
      mLikeAnimView.setVisibility(View.INVISIBLE);
    });
    mLikeView.setVisibility(View.INVISIBLE);
    mLikeAnimView.setVisibility(View.VISIBLE);
    mLikeAnimView.start();
  }

  @Override
  public void onClick(View view) {
    // Each branch compares the clicked id; ids not listed here do nothing.
    if (view.getId() == R.id.header_right_admin) {
      currentPresent().managerInvitation();
    } else if (view.getId() == R.id.header_right_btn) {
      currentPresent().checkFollowOrUnFollow(true);
    } else if (view.getId() == R.id.rl_user) {
      currentPresent().jumpToUserCenter();
    } else if (view.getId() == R.id.tv_hint) {
      // Mode 1 opens the text reply input and mode 2, from the emoji icon, opens the emoji panel
      // input.
      currentPresent().callSoftInputKeyboard(1);
    } else if (view.getId() == R.id.wb_bottom_share) {
      currentPresent().share("down");//底部分享
    }
    //底部喜欢
    else if (view.getId() == R.id.wb_bottom_unlike) {
      onBottomArticleLikeClick(true);
    } else if (view.getId() == R.id.wb_bottom_collect) {
      onBottomCollectClick();
    } else if (view.getId() == R.id.header_left) {
      onBackPressed();
    } else if (view.getId() == R.id.tribe_facial_show_icon) {
      currentPresent().callSoftInputKeyboard(2);
    }
  }

  @Override
  public void showInputBoxView(int mode, InputBoxBean bean, TribeInputBoxView.InputBoxListener listener) {
    // Mode, content and listener are set before the box becomes visible, so it appears already set
    // up.
    mInputBoxView.setShowMode(mode);
    mInputBoxView.setup(bean);
    mInputBoxView.setInputBoxListener(listener);
    mInputBoxView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideInputBoxView() {
    mInputBoxView.setVisibility(View.GONE);
  }

  @Override
  public void onFollowButtonClick(boolean isFollow) {
    currentPresent().checkFollowOrUnFollow(isFollow);
  }

  /**
   * 删除帖子
   *
   * @param articleId
   */
  @Override
  public void deleteArticle(String articleId) {
    currentPresent().deleteArticle(articleId);
  }

  /**
   * 已关注，会影响关注
   */
  @Override
  public void showUnFollowDialog() {
    // Confirm reports the choice and then follows or unfollows; cancel only reports. Touches
    // outside the dialog do not close it.
    WubaDialog.Builder builder = new WubaDialog.Builder(this);
    builder.setTitle("提示")
            .setMessage("确认不再关注此人？")
            .setPositiveButton("确定", (dialog, which) -> {
              dialog.dismiss();
              currentPresent().unFollowDialogClick(true);
              currentPresent().doFollowOrUnFollow();

            }).setNegativeButton("取消", (dialog, which) -> {
      dialog.dismiss();
      currentPresent().unFollowDialogClick(false);
    });
    WubaDialog wubaDialog = builder.create();
    wubaDialog.setCanceledOnTouchOutside(false);
    wubaDialog.show();
  }

  /**
   * 用户信息item
   *
   * @param userInfoBean
   */
  @Override
  public void onUserInfoItemUpdate(UserInfoBean userInfoBean) {
    if (userInfoBean != null) {
      // An empty name shows "", otherwise the name is cut by subStrByLen to 16.
      mHeaderUserNameText.setText(TextUtils.isEmpty(userInfoBean.name) ? "" : TribeTextUtils.subStrByLen(userInfoBean.name, 16));
      mHeaderAvatarView.setImageURL(userInfoBean.avator);
      mHeaderVipLogo.setVisibility(userInfoBean.isVip ? View.VISIBLE : View.INVISIBLE);
      // Only "0" gets the not-followed background; "1", "2" and any other value use the followed
      // one, while the text distinguishes "2" and "1" and shows the follow label for the rest.
      if ("0".equals(userInfoBean.subscribe)) {
        mHeaderRightBtn.setBackgroundResource(R.drawable.tribe_shape_radius12);
      } else {
        mHeaderRightBtn.setBackgroundResource(R.drawable.tribe_shape_radius12_fllowed);
      }
      String btnTxt = "＋关注";
      if ("2".equals(userInfoBean.subscribe)) {
        // 2: 互相关注
        btnTxt = "互相关注";
      } else if ("1".equals(userInfoBean.subscribe)) {
        // 1:已关注, 0：未关注
        btnTxt = "已关注";
      }
      mHeaderRightBtn.setText(btnTxt);
      mScrollHeaderCenter.setOnClickListener(this);
    } else {
      // With a null bean only the avatar background is reset; name, VIP logo and button keep their
      // old values.
      mHeaderAvatarView.setBackgroundResource(R.drawable.tribe_default_icon);
    }
  }

  /**
   * 管理弹框
   *
   * @param list
   * @param listener
   */
  @Override
  public void showManagerDialog(ArrayList<DetailBaseBean.ManagerMenu> list, ManagerDialogFragment.ManagerListener listener) {
    // A new fragment is created and shown for every call.
    ManagerDialogFragment managerDialogFragment = new ManagerDialogFragment();
    managerDialogFragment.setMenu(list);
    managerDialogFragment.setManagerListener(listener);
    managerDialogFragment.show(getSupportFragmentManager(), "manager");
  }

  @Override
  public void showFloatPanelDialog(FloatPanelData data, boolean hasShareBubble) {
    try {
      // Data and listener are refreshed even when the panel is already visible, and then no second
      // show happens.
      if (dialogFragment == null) {
        dialogFragment = new FloatPanelDialogFragment();
      }
      dialogFragment.setDetailData(data.detailData);
      dialogFragment.setActionLogParam(hasShareBubble);
      dialogFragment.setManagerListener(data.managerListener);
      if (dialogFragment.isVisible()) {
        return;
      }
      // The panel is shown only if it is neither added nor found by tag;
      // executePendingTransactions commits at once, so a quick second call sees it as added. Any
      // exception here is logged at debug level and swallowed.
      if (!dialogFragment.isAdded() && getSupportFragmentManager().findFragmentByTag(TAG_PANEL_FRAGMENT) == null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialogFragment.show(ft, TAG_PANEL_FRAGMENT);
        getSupportFragmentManager().executePendingTransactions();
      }
    } catch (Exception e) {
      LOGGER.d(TAG, "showFloatPanelDialog:show", e);
    }
  }

  @Override
  public void showOperationsDialog(OperationsBean bean, DetailBaseBean.DetailData data) {
    // Open and closed red packet images come from the preloader started in inflateView.
    OperationsDialogFragment fragment = OperationsDialogFragment.newInstance(bean, mImagePreLoadingPresenter.getRedPacketOpenDrawable(), mImagePreLoadingPresenter.getRedPacketCloseDrawable());
    fragment.setLogJsonParams(data.logJsonParams);
    if (fragment != null) {
      fragment.show(getSupportFragmentManager(), "operationDialog");
    }
  }

  @Override
  public void showDetailEditDialog() {
    // A new guide dialog is made each time; the field lets onPause and onDestroy close it.
    detailEditGuideDialog = new DetailEditGuideDialog(this);
    detailEditGuideDialog.show();
  }

  @Override
  public void onUpdateReplyUserView(ReplyItemBean bean, String uid, String reactStatus) {
    currentPresent().updateReplyViewItem(bean, uid, reactStatus);
  }

  @Override
  public void onReplyLikeClick(int position, String replyId, String likeType) {
    currentPresent().doReplyLikeUnLike(position, replyId, likeType);
  }

  @Override
  public void onJumpReplyManage(ReplyItemBean bean, ArrayList<DetailBaseBean.ManagerMenu> manageMenu) {
    currentPresent().manageReply(bean, manageMenu);//更多
  }

  @Override
  public void goBack() {
    onBackPressed();
  }

  @Override
  public void onDeleteReplyClick(String replyId, String title, boolean isManageOwn, String message, String commandType,String managerSouce,boolean selfReply) {
    // On confirm the reply action is logged first and then manageSelfReply runs with the same
    // replyId; cancel only closes the dialog.
    if (mDialogBuilder == null) {
      mDialogBuilder = new WubaDialog.Builder(this);
    }
    mDialogBuilder.setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定", (dialog, which) -> {
              if (dialog != null) {
                dialog.dismiss();
              }
              currentPresent().writeReplyActionLog(managerSouce, replyId, title, selfReply);
              currentPresent().manageSelfReply(replyId, isManageOwn, commandType);
            }).setNegativeButton("取消", (dialog, which) -> {
      if (dialog != null) {
        dialog.dismiss();
      }
    });

    WubaDialog dialog = mDialogBuilder.create();
    // A dialog that is already showing is not shown again.
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
  }

  @Override
  public void showToast(String msg) {
    // Null or empty messages show no toast.
    if (!TextUtils.isEmpty(msg)) {
      ToastUtils.showToast(this, msg);
    }
  }

  @Override
  public void showToast(String msg, int gravity) {
    if (!TextUtils.isEmpty(msg)) {
      ToastUtils.showToast(this, msg, gravity);
    }
  }

  @Override
  public void showBottomReplyInputAssemble() {
    currentPresent().callSoftInputKeyboard(1);
  }

  @Override
  public void onJumpToShare(String position) {
    currentPresent().share(position);
  }

  /**
   * 添加评论更新列表数据源
   *
   * @param newReplyInfo
   */
  @Override
  public void notifyDataSourceWithoutRefresh(ReplyItemBean newReplyInfo) {
    currentPresent().updateDataSource(newReplyInfo);
  }

  /**
   * delayPosition is set when anchoring was postponed; the two arrays are reused for every
   * position measurement.
   */
  private boolean delayPosition = false;
  private final int[] playAreaPos = new int[2];
  private final int[] floatContainerPos = new int[2];

  /**
   * Has two modes. Anchoring (false) measures the play area's screen y, resets the player's
   * translation to 0, measures the player, and uses the difference as both the new base and the
   * translation. Scrolling (true) sets translation to base plus mMoveDeltaY. With a play area at y
   * 900 and player at y 200, anchoring gives 700; scrolling 150 px then gives 550.
   */
  private void startMoveFloatContainer(boolean isScroller) {
    float moveDeltaY = 0;
    float y = 0;
    if (mVideoView.getVisibility() != View.VISIBLE) {
      return;
    }
    if (mCurrentPlayArea == null) {
      return;
    }
    if (!isScroller) {
      LOGGER.e(TAG, "startMoveFloatContainer > mFloatVideoContainer getTranslationY:" + mVideoView.getTranslationY());

      //开始播放视频时需要视频恢复原位
      mCurrentPlayArea.getLocationOnScreen(playAreaPos);
      // A screen y of 0 is treated as not yet positioned; anchoring is postponed and retried from
      // the scroll listener.
      if (playAreaPos[1] == 0) {
        delayPosition = true;
        return;
      }
      // The player's translation is reset to 0 first, so the measured difference becomes its full
      // target offset.
      ViewAnimator.putOn(mVideoView).translationY(0);

      mVideoView.getLocationOnScreen(floatContainerPos);
      moveDeltaY = playAreaPos[1] - floatContainerPos[1];
      mOriginalHeight = moveDeltaY;
      // Anchoring starts a fresh base, so scroll offsets collected so far are cleared.
      mMoveDeltaY = 0;
      totalDy = 0;
      LOGGER.e(TAG, "startMoveFloatContainer > mFloatVideoContainer playAreaPos[1]:" + playAreaPos[1] +
              " floatContainerPos[1]:" + floatContainerPos[1]);
    } else {
      moveDeltaY = mMoveDeltaY;
      LOGGER.e(TAG, "ListView moveDelta :" + moveDeltaY);
    }
    if (isScroller) {
      y = mOriginalHeight;
    } else {
      y = 0;
    }
    // In anchoring mode the result is just the measured difference; in scroll mode it is base plus
    // scroll offset.
    y += moveDeltaY;
    LOGGER.e(TAG, "startMoveFloatContainer > moveDelta:" + moveDeltaY +
            " before getTranslationY:" + mVideoView.getTranslationY() +
            " mOriginalHeight:" + mOriginalHeight +
            " translationY:" + y);
    ViewAnimator.putOn(mVideoView).translationY(y);
    LOGGER.i(TAG, "startMoveFloatContainer < after getTranslationY:" + mVideoView.getTranslationY());
  }

  @Override
  public void postMoveFloatContainer() {
    // Touches on the list are blocked for 500 ms, then the player is re-anchored and touches are
    // allowed again, so the list cannot move during the wait.
    if (mDetailListRv == null || mVideoView == null) {
      return;
    }
    if (mVideoView.getVisibility() != View.VISIBLE) {
      return;
    }
    mDetailListRv.setCanTouch(false);
    mDetailListRv.postDelayed(() -> {
      startMoveFloatContainer(false);
      mDetailListRv.setCanTouch(true);
    }, 500);
  }

  @Override
  public void hideVideoView() {
    if (mVideoView != null) {
      mVideoView.setVisibility(View.INVISIBLE);
    }
  }

  private void stopPlayback() {
    if (mVideoView != null && mCanTriggerStop) {
      // Cleared first so the scroll callbacks that keep arriving while the item is out of view do
      // not stop the player again.
      mCanTriggerStop = false;

      //从父容器移除后重新添加到原位置
      ViewGroup parent = (ViewGroup) mVideoView.getParent();
      if (parent != null) {
        // Re-adding at the saved index keeps the player's drawing order among its siblings.
        int index = parent.indexOfChild(mVideoView);
        parent.removeView(mVideoView);
        parent.addView(mVideoView, index);
      }

      mVideoView.stopPlayback();
      mVideoView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setVideoViewSize(int defHeight, int height) {
    ViewGroup.LayoutParams p = mVideoView.getLayoutParams();
    // A positive height wins over the default; the full screen presenter is told whether the video
    // is taller than the default, e.g. default 600 and height 800 gives 800 and true, height 0
    // gives 600 and false.
    p.height = height > 0 ? height : defHeight;
    mVideoView.setLayoutParams(p);
    mVideoView.initFullScreenPresenter(height > defHeight);
  }

  @Override
  public void startPlayVideo(int position, View currentPlayArea, String videoPath, boolean startOnPrepare) {
    LOGGER.i(TAG, "startPlayVideo position: " + position + ";source:" + videoPath);
    // Only the same position already playing is skipped; any other call re-anchors the player and
    // loads the new path.
    if (mVideoView.isPlaying() && mVideoItemPosition == position) {
      return;
    }
    mVideoItemPosition = position;
    mCurrentPlayArea = currentPlayArea;
    mCanTriggerStop = true;
    mVideoView.setVisibility(View.VISIBLE);
    startMoveFloatContainer(false);
    // With an empty tracking id the path is set alone; otherwise it is passed along with the path.
    String trackId = currentPresent().getVideoStatisticsParams();
    if (TextUtils.isEmpty(trackId)) {
      mVideoView.setVideoPath(videoPath);
    } else {
      mVideoView.setVideoPath(videoPath, trackId);
    }
    // Without network the player stays visible with the path set but is not started.
    if (mVideoView.isNetWorkAvailable()) {
      mVideoView.start(startOnPrepare);
    }
  }

  @Override
  public void clickBadgeLog(String corner_mark) {
    currentPresent().clickBadgeLog(corner_mark);
  }

  @Override
  public void showShareCoin(boolean isShow) {
    mCoinView.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showShareBubble(boolean isShow) {
    // A shown bubble is logged and hidden again after 3000 ms.
    mShareBubbleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    if (isShow) {
      currentPresent().writeShareBubbleActionLog();
      mShareBubbleView.postDelayed(() -> {
        if (mShareBubbleView != null) {
          mShareBubbleView.setVisibility(View.GONE);
        }
      }, 3000);
    }
  }

  @Override
  public void showReportDialog(String userName, String reportHintJumpUrl, String uid, String replyId) {
    if (mTribeDetailReplyDialog == null) {
      return;
    }
    // The URL, user name and log parameters are set before showing, so the click handlers in
    // inflateView read this reply's values.
    mReportJumpUrl = reportHintJumpUrl;
    mTribeDetailReplyDialog.setUserName(userName);
    HashMap<String, String> logParams = new HashMap<>();
    logParams.put("beUid", uid);
    logParams.put("replyId", replyId);
    mTribeDetailReplyDialog.setActionLog(logParams);
    if (!mTribeDetailReplyDialog.isShowing()) {
      mTribeDetailReplyDialog.show();
    }
  }

  @Override
  public void showRedPacketDialog(SubscribeBean.RedPacketBean bean) {
    if (mRedPacketDialog == null) {
      return;
    }
    mRedPacketDialog.setData(bean);
    // The dialog's data is updated, but it is shown only when the preloaded cover image is
    // available and it is not already showing.
    Drawable redPacketCoverDrawable = mImagePreLoadingPresenter.getRedPacketCoverDrawable();
    if (mRedPacketDialog != null && !mRedPacketDialog.isShowing()) {
      if (redPacketCoverDrawable != null) {
        mRedPacketDialog.setBackDrawable(redPacketCoverDrawable);
        mRedPacketDialog.show();
      }
    }
  }

  @Override
  public void onShowAdmireDialog(InteractiveBean.AdmireBean _data) {
    //Dialog
    initTribeDetailAdmireDialog(_data);
    // The dialog just built here is the one shown, never an older instance.
    if (!mTribeDetailAdmireDialog.isShowing()) {
      mTribeDetailAdmireDialog.show();
    }
  }

  //副标题提醒
  @Override
  public void showAdmireForwardDialog() {
    // Does nothing before onShowAdmireDialog has built a dialog or while it is showing.
    if (mTribeDetailAdmireDialog == null) {
      return;
    }

    if (!mTribeDetailAdmireDialog.isShowing()) {
      mTribeDetailAdmireDialog.showAdmireForwardView(mImagePreLoadingPresenter.getAdmireDrawable());
    }
  }

  @Override
  public void showTips(DetailBaseBean.Tips tips) {
    // The tip text is always shown and reported; the jump link appears only when click is "2", and
    // the warning icon only for type "auth". Colour and size go to the link too only when it is
    // shown.
    mEditedTipTextView.setVisibility(View.VISIBLE);
    mEditedTipTextView.setText(tips.text);
    currentPresent().reportAuthTipsShow(tips);
    boolean ja=false;
    if ("2".equals(tips.click)) {
      ja=true;
      mEditedTipJumpTextView.setVisibility(View.VISIBLE);
    }

    if ("auth".equals(tips.type)) {
      mAuthWarningImageView.setVisibility(View.VISIBLE);
    }

    try {
      // A missing or unparsable colour keeps the default colour; Color.parseColor throws for it.
      int color = Color.parseColor(tips.style.color);
      mEditedTipTextView.setTextColor(color);
      if (ja) {
        mEditedTipJumpTextView.setTextColor(color);
      }
    } catch (Exception e) {
      e.printStackTrace();
      LOGGER.e(TAG, "接口传递tips色值格式不对: " + tips.style.color);
    }

    try {
      // Integer.valueOf throws NumberFormatException for null or non-numeric text, so the default
      // size stays; the value is applied in sp.
      int font = Integer.valueOf(tips.style.font);
      mEditedTipTextView.setTextSize(font);
      if (ja) {
        mEditedTipJumpTextView.setTextSize(font);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      LOGGER.e(TAG, "接口传递tips字号格式不对: " + tips.style.font);
    }

    // One listener serves both views: click "1" shows the tip message as a toast and "2" opens its
    // action URL, and the click is reported in every case.
    View.OnClickListener onClickListener = v -> {
      currentPresent().reportAuthTipsClick(tips);
      if ("1".equals(tips.click)) {
        ToastUtils.showToast(this, tips.message);
      } else if ("2".equals(tips.click)) {
        PageTransferManager.jump(this, Uri.parse(tips.action));
      }
    };
    mEditedTipTextView.setOnClickListener(onClickListener);
    if (ja) {
      mEditedTipJumpTextView.setOnClickListener(onClickListener);
    }
  }

  /**
   * 点赞执行动画
   */
  @Override
  public void doAdmireAnimator() {
    // After 100 ms an 18 dp icon is added to the container and flies from the presenter's origin
    // point to its target point along a path driven by TribeTypeEvaluator; each point has the
    // container's window position subtracted, e.g. origin y 1500 with the container at 200 gives a
    // start y of 1300.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        int[] point = new int[2];
        //获取initiative控件坐标
        final int[] initiativeXY = (currentPresent().getAdmireOriginPosition());
        //获取父容器坐标
        mTribeDetailContainer.getLocationInWindow(point);
        //获取控件坐标
        final int[] appraiseXY = (currentPresent().getAdmireTargetPosition());
        //创建初始view
        mTribeAdmireView = new TribeAdmireView(TribeDetailActivity.this);
        mTribeAdmireView.setImageResource(R.drawable.tribe_admire_icon_click);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.width = ScreenUtils.dip2px(TribeDetailActivity.this, 18);
        mLayoutParams.height = ScreenUtils.dip2px(TribeDetailActivity.this, 18);
        mTribeAdmireView.setLayoutParams(mLayoutParams);
        //贝塞尔起点
        mTribeAdmireView.setX(initiativeXY[0] - point[0]);
        mTribeAdmireView.setY(initiativeXY[1] - point[1]);
        mTribeDetailContainer.addView(mTribeAdmireView);
        PointF startP = new PointF();
        PointF middleP = new PointF();
        PointF endP = new PointF();
        endP.x = appraiseXY[0] - point[0];
        // The end point is raised 4 dp above the target position.
        endP.y = appraiseXY[1] - ScreenUtils.dip2px(TribeDetailActivity.this, 4) - point[1];
        startP.x = initiativeXY[0] - point[0];
        startP.y = initiativeXY[1] - point[1];
        // The control point given to the evaluator takes the target's x and the origin's y.
        middleP.x = appraiseXY[0] - point[0];
        middleP.y = initiativeXY[1] - point[1];


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTribeAdmireView, "scaleX", 1.0f, 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTribeAdmireView, "scaleY", 1.0f, 1.5f);
        scaleX.setDuration(200);
        scaleY.setDuration(200);

        //路线动画
        ObjectAnimator curveAnimator = ObjectAnimator.ofObject(mTribeAdmireView, "mPointF",
                new TribeTypeEvaluator(middleP), startP, endP);
        curveAnimator.setDuration(600);

        ObjectAnimator narrowX = ObjectAnimator.ofFloat(mTribeAdmireView, "scaleX", 1.0f, 0.7f);
        ObjectAnimator narrowY = ObjectAnimator.ofFloat(mTribeAdmireView, "scaleY", 1.0f, 0.7f);
        narrowX.setDuration(400);
        narrowX.setStartDelay(600);
        narrowY.setDuration(400);
        narrowY.setStartDelay(600);
        //更改img
        ObjectAnimator[] AdmireLogoAnim = currentPresent().getAdmireLogoAnim();
        ObjectAnimator logoAnimX = null;
        ObjectAnimator logoAnimY = null;
        if (AdmireLogoAnim != null) {
          logoAnimX = AdmireLogoAnim[0];
          logoAnimY = AdmireLogoAnim[1];
        }

        //组合动画
        final AnimatorSet atesSet = new AnimatorSet();
        // Grow runs first, then the curve together with the shrink, whose 600 ms start delay still
        // applies.
        atesSet.play(scaleX).with(scaleY);
        atesSet.play(scaleX).before(curveAnimator);
        atesSet.playTogether(narrowX, narrowY, curveAnimator);
        if (logoAnimX != null && logoAnimY != null) {
          logoAnimX.setDuration(200);
          logoAnimY.setDuration(200);
          logoAnimX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
              currentPresent().onAdmireLogoAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
          });
          // When the presenter supplies both logo animators they also run; the presenter is told
          // when the X logo animation starts.
          atesSet.playTogether(logoAnimX, logoAnimY, narrowX);
        }
        // AnimatorSet.setDuration applies to every child, so each of them runs 500 ms here instead
        // of its own duration.
        atesSet.setDuration(500);
        atesSet.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Removing the flying icon and enabling scroll here undoes the add and the scroll lock
            // done around start().
            mTribeDetailContainer.removeView(mTribeAdmireView);
            mTribeLayoutManager.setScrollEnabled(true);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
        atesSet.start();
        mTribeLayoutManager.setScrollEnabled(false);
      }
    }, 100);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Each dialog is closed and its reference cleared only when it is showing at destroy time.
    if (mTribeDetailReplyDialog != null && mTribeDetailReplyDialog.isShowing()) {
      mTribeDetailReplyDialog.dismiss();
      mTribeDetailReplyDialog = null;
    }
    if (null != mRedPacketDialog
            && mRedPacketDialog.isShowing()) {
      mRedPacketDialog.dismiss();
      mRedPacketDialog = null;
    }
    if (detailEditGuideDialog != null && detailEditGuideDialog.isShowing()) {
      detailEditGuideDialog.dismiss();
      detailEditGuideDialog = null;
    }
    if (mTribeDetailAdmireDialog != null && mTribeDetailAdmireDialog.isShowing()) {
      mTribeDetailAdmireDialog.dismiss();
      mTribeDetailAdmireDialog = null;
    }
    if (mVideoView != null) {
      // Dismisses the player's non-WiFi dialog.
      mVideoView.dismissNotWifiDialog();
    }
  }

  @Override
  public AssetManager getAssets() {
    // Both getAssets and getResources call loadResources on every access, so resources from
    // installed splits are loaded into this activity before any lookup.
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getAssets();
  }


  @Override
  public Context getContext() {
    // The presenter gets the activity itself as its Context.
    return this;
  }

  @Override
  public Resources getResources() {
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getResources();
  }
}
