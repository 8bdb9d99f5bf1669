/*
 * Draws the overlay on top of a live video (anchor card, watcher avatars, comment list and input,
 * like button, red packets, goods shelf, announcement and full-screen button) and serves as the
 * ILiveView that LiveSurfacePresenter drives. Data moves in two directions. The presenter pushes
 * state in through the overridden view methods, and this fragment sends clicks, gestures, input
 * text and lifecycle callbacks back to it. onAttach must create the presenter before onCreate and
 * onCreateView use it. Global layout listeners and a shared handler are set up in initView and
 * torn down in release. Audience screens also get double-tap likes and a full-screen button, while
 * the mirror and beauty toggles cast the host to the anchor activity.
 */
package com.dortefen.tribe.live.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.tribe.detail.entity.InputBoxBean;
import com.dortefen.tribe.facial.view.FacialTextView;
import com.dortefen.tribe.live.activity.IEndTimeListener;
import com.dortefen.tribe.live.activity.ITribeAnnounmentListener;
import com.dortefen.tribe.live.activity.TribeAnchorActivity;
import com.dortefen.tribe.live.activity.TribeAudienceActivity;
import com.dortefen.tribe.live.adapter.LiveGoodsShelfMarqueeAdapter;
import com.dortefen.tribe.live.listener.LiveSurfaceRootLayoutListener;
import com.dortefen.tribe.live.model.LiveAdvertBean;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.live.model.LivePlayerBean;
import com.dortefen.tribe.live.model.LiveRoomInfoBean;
import com.dortefen.tribe.live.model.LiveShelfIconBean;
import com.dortefen.tribe.live.model.LiveShelfListBean;
import com.dortefen.tribe.live.mvp.ILiveView;
import com.dortefen.tribe.live.mvp.LiveSurfacePresenter;
import com.dortefen.tribe.live.utils.AvatarDisplayUtils;
import com.dortefen.tribe.live.utils.LiveControlCacheManager;
import com.dortefen.tribe.live.utils.OtherUserJoinDispatcher;
import com.dortefen.tribe.live.widget.AnnouncementView;
import com.dortefen.tribe.live.widget.LiveAdvertLayout;
import com.dortefen.tribe.live.widget.LiveCommentRvAdapter;
import com.dortefen.tribe.live.widget.LiveInputBoxView;
import com.dortefen.tribe.live.widget.LiveLikeView;
import com.dortefen.views.MarqueeRecyclerView;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.tribe.view.GifView;
import com.dortefen.tribe.view.TribeCommentRecyclerView;
import com.dortefen.tribe.view.TribeSwipeBackLayout;
import com.dortefen.wplayer.widget.TextureRenderView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements three roles. It is the click listener for every control bound in initView, the
 * like-view listener that relays likes to the presenter, and the view interface the presenter
 * calls.
 */
public class LiveSurfaceFragment extends Fragment implements View.OnClickListener,
        LiveLikeView.LiveLikeListener, ILiveView {

    /**
     * Root of the inflated overlay layout. Every findViewById in initView goes through it, and
     * double-tap like animations are added to and removed from it as children.
     */
    private ViewGroup mInflateView;
    /**
     * The host activity's content container, not part of this fragment's layout. It is public so
     * the root-layout listener created in addRootViewGlobalLayoutListener can watch it.
     */
    public ViewGroup mRootLayout;
    private LiveSurfacePresenter mLiveSurfacePresenter;
    private TextView mLiveCommentTv;
    private TextView mLiveSwitchCamera;
    private TextView mLiveBeautifyIv;
    private TextView mLiveMirrorIv;
    private TextView mLiveMsgLeft;
    private Button mFollowBtn;

    private WubaDraweeView mLiveGoodsShelfIv;
    private LinearLayout mLiveToolLayout;
    private TribeCommentRecyclerView mLiveCommentList;
    private ConstraintLayout mLiveWatcherLayout;
    /**
     * Three avatar slots filled left to right by showOnLineUserAvatar. Index 0 is bound to the
     * view with the "third" id and index 2 to the "first" id, so list order maps onto that
     * reversed id order.
     */
    private WubaDraweeView[] mLiveWatcherHeadViews;
    private WubaDraweeView[] mLiveWatcherKolViews;
    /**
     * The visibility each avatar slot should have, as decided by the latest online-user list. The
     * overlap listener restores slots from these values when they no longer collide with the
     * anchor card; without them a slot it hid could never come back.
     */
    private int[] mHeadLayoutVisibility;
    /**
     * Same role as mHeadLayoutVisibility, but for the badge icons drawn over each avatar. Entries
     * are set to VISIBLE only after the presenter returns a non-empty badge URL for a matching
     * user.
     */
    private int[] mKolLayoutVisibility;
    private WubaDraweeView mLiveVideoAvatar;
    private TextView mLiveVideoNickName;
    private WubaDraweeView mIvAnchorKol;
    private TextView mLiveVideoWatcherNum;
    private LiveLikeView mLiveLikeLayout;
    private LiveAdvertLayout mLiveAdvertLayout;
    private TribeSwipeBackLayout mSwipeBackLayout;

    private RelativeLayout mRedPacketLayout;
    private RelativeLayout mGiftLayout;
    private RelativeLayout mShareLayout;
    private WubaDraweeView mSmallRedPacket;
    private TextView mSmallRedPacketText;
    private GifView mSmallRedPacketAnim;
    private Space mSmallRedSpace;
    private WubaDraweeView mLiveSmallRedPacket;
    private TextView mtvAnchorDescribe;
    private FacialTextView mOtherUserJoinTextView;
    private View mAnchorInfoAreaView;
    private Group mFollowPopupGroup;
    private NativeLoadingLayout mNativeLoadingLayout;
    private AnnouncementView mAnnouncementView;
    private RelativeLayout mCommentGuideLayer;

    private Guideline mLiveTopGuideline;

    private RelativeLayout mLiveGoodsRl;
    private MarqueeRecyclerView mLiveGoodsShelfMarqueeRv;
    LinearLayout mLiveGoodsShelfMarqueeLayout;
    private ImageView mLiveGoodsShelfMarqueeCloseIv;
    private ImageView mMarqueeBottomAngle;
    private FrameLayout mMarqueeViewFl;

    private LiveCommentRvAdapter mCommentAdapter;
    private LiveGoodsShelfMarqueeAdapter mLiveGoodsShelfMarqueeAdapter;

    private boolean mirrorOpened;
    private boolean beautifyOpened;
    /**
     * Set when the user taps the marquee close button. The delayed bubble-out task in
     * initShelfVisibilityAndData checks it and skips its animation if set. Nothing in this class
     * resets it to false.
     */
    private boolean isUserClose;
    /**
     * The host activity captured in onAttach. Later code reads resources, strings and finishing
     * state from it and casts it to the anchor or audience activity type.
     */
    private Activity mActivity;
    /**
     * Bottom sheet listing shelf goods. It is created lazily on the first shelf tap and reused
     * afterwards, so refreshShelfData can push new data into it while it is resumed.
     */
    private LiveGoodsBottomSheetFragment mGoodsShelfFragment;

    /**
     * Stored here until onAttach hands it to the presenter. It must be set before the fragment is
     * attached; a later call only updates this field and never reaches the presenter.
     */
    private IEndTimeListener mEndTimeListener;
    private ImageView mFullScreenIv;
    private TextureRenderView mTextureRenderView;
    private boolean mFullScreenMatrix; // 是否进行了视频等比切换操作
    /**
     * Last non-zero top of the video texture view. locateTextRenderView falls back to it when the
     * view reports a top of 0, for example while it is being laid out again.
     */
    private int mFullScreenMatrixTop = 0;
    /**
     * First bottom value seen by locateFullScreen, later overwritten only while it is still 0.
     * Once non-zero it pins the full-screen button position even if the video view later moves.
     */
    private int mFullScreenMatrixBottom = 0;
    private int mFullScreenIvBottom = 0;
    /**
     * A rollback status equal to this value makes setRollbackStatus pass true to the comment
     * adapter. Any other value, including null, passes false.
     */
    private static String ROLLBACK_STATUS = "1";
    @Override
    public int getShelfIconVisibility() {
        return mLiveGoodsRl.getVisibility();
    }

    /**
     * Callback the host activity may implement to hear about closing the room and retry prompts.
     * onAttach passes the host to the presenter only when it implements this interface.
     */
    public interface ILivePushListener {
        /**
         * Status codes passed to onLiveRoomClosed: 1 while closing, 2 when the close succeeded and
         * 3 when it failed.
         */
        int STATUS_CLOSING = 1;
        int STATUS_CLOSE_SUCCEED = 2;
        int STATUS_CLOSE_FAILED = 3;

        void onLiveRoomClosed(int status);

        void onShowRetryToast();
    }

    @Override
    public void onAttach(Context context) {
        // Order matters here. The host is stored first, then the presenter is created if it does
        // not exist yet, and only then is it given the context, the end-time listener and, when
        // the host implements ILivePushListener, the push listener.
        super.onAttach(context);
        mActivity =(Activity)context;
        if (mLiveSurfacePresenter == null) {
            mLiveSurfacePresenter = new LiveSurfacePresenter(this);
        }
        mLiveSurfacePresenter.onAttach(context);
        mLiveSurfacePresenter.setEndTimeListener(mEndTimeListener);
        if (context instanceof ILivePushListener) {
            mLiveSurfacePresenter.setLivePushListener((ILivePushListener) context);
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter reads the fragment arguments only while the host is alive. If the host is
        // null or finishing, presenter setup is skipped, while onCreateView still runs later.
        super.onCreate(savedInstanceState);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mLiveSurfacePresenter.onCreate(getArguments());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and initView must finish
        // binding views before the presenter's onCreateView may call back into view methods.
        mInflateView = (ViewGroup) inflater.inflate(R.layout.tribe_live_surface_fragment, container, false);
        initView();
        mLiveSurfacePresenter.onCreateView();
        // Subscribes to join notices from the shared dispatcher. A non-null bean is rendered into
        // the single join line, and a null bean hides that line if it is currently visible.
        OtherUserJoinDispatcher.INSTANCE.startDispatch(liveRoomInfoBean -> {
            if (liveRoomInfoBean != null) {
                updateOtherUserJoinInfo(liveRoomInfoBean);
            } else {
                if (mOtherUserJoinTextView.getVisibility() == View.VISIBLE) {
                    mOtherUserJoinTextView.setVisibility(View.GONE);
                }
            }
        });
        return mInflateView;
    }

    /**
     * Binds every view and wires its click handling, then sets the initial visibility of the
     * comment, share, gift and red-packet areas. Comment input, list layout manager and adapter
     * are prepared in that order. The shelf layout listeners are registered last because they read
     * views bound earlier in this method.
     */
    private void initView() {
        mRootLayout = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mLiveTopGuideline = mInflateView.findViewById(R.id.live_top_guideline);
        mLiveVideoAvatar = mInflateView.findViewById(R.id.live_video_avatar);
        mLiveVideoAvatar.setOnClickListener(this);
        mIvAnchorKol = mInflateView.findViewById(R.id.iv_anchor_kol);
        mLiveVideoNickName = mInflateView.findViewById(R.id.live_anchor_name);
        mtvAnchorDescribe = mInflateView.findViewById(R.id.tv_anchor_describe);

        mAnchorInfoAreaView = mInflateView.findViewById(R.id.live_avatar_background);

        mLiveVideoWatcherNum = mInflateView.findViewById(R.id.live_video_watcher_num);
        mInflateView.findViewById(R.id.live_close).setOnClickListener(this);

        mFollowBtn = mInflateView.findViewById(R.id.follow_btn);
        mFollowBtn.setOnClickListener(this);
        mFollowPopupGroup = mInflateView.findViewById(R.id.live_follow_popup_group);
        mInflateView.findViewById(R.id.live_follow_popup_text).setOnClickListener(this);

        mLiveSwitchCamera = mInflateView.findViewById(R.id.live_camera_iv);
        mLiveSwitchCamera.setOnClickListener(this);
        mLiveBeautifyIv = mInflateView.findViewById(R.id.live_beautify_iv);
        mLiveBeautifyIv.setOnClickListener(this);
        mLiveMirrorIv = mInflateView.findViewById(R.id.live_mirror_iv);
        mLiveMirrorIv.setOnClickListener(this);

        mLiveWatcherLayout = mInflateView.findViewById(R.id.live_watcher_avatars_layout);
        // Avatar slots are ordered so that array index i holds the i-th entry of the online user
        // list in showOnLineUserAvatar.
        mLiveWatcherHeadViews = new WubaDraweeView[3];
        mLiveWatcherHeadViews[0] = mInflateView.findViewById(R.id.watcher_avatar_third);
        mLiveWatcherHeadViews[1] = mInflateView.findViewById(R.id.watcher_avatar_second);
        mLiveWatcherHeadViews[2] = mInflateView.findViewById(R.id.watcher_avatar_first);
        mLiveWatcherKolViews = new WubaDraweeView[3];
        mLiveWatcherKolViews[0] = mInflateView.findViewById(R.id.iv_watcher_kol_third);//第三个头像上的kol
        mLiveWatcherKolViews[1] = mInflateView.findViewById(R.id.iv_watcher_kol_second);//第二个头像上的kol
        mLiveWatcherKolViews[2] = mInflateView.findViewById(R.id.iv_watcher_kol_first);//第一个头像上的kol
        // All slots start hidden, so the overlap listener restores nothing until a user list has
        // been shown.
        mHeadLayoutVisibility = new int[]{View.GONE, View.GONE, View.GONE};
        mKolLayoutVisibility = new int[]{View.GONE, View.GONE, View.GONE};


        mLiveCommentList = mInflateView.findViewById(R.id.live_comment_list);
        // The custom list reports how many newer messages are still unseen. A positive count shows
        // the "messages left" badge, and reaching the end clears it.
        mLiveCommentList.setOnLoadMoreListener(new TribeCommentRecyclerView.OnLoadMoreListener() {
            @Override
            public void onMessageLeft(int totalMsgLeft) {
                showCommentMsgLeft(totalMsgLeft);
            }

            @Override
            public void onMessageEnd() {
                hideCommentMsgLeft();
            }
        });
        setCommentListVisibility(View.VISIBLE);
        mLiveCommentTv = mInflateView.findViewById(R.id.live_comment_tv);
        mLiveCommentTv.setOnClickListener(this);
        setCommentVisibility(View.VISIBLE);
        mLiveToolLayout = mInflateView.findViewById(R.id.ll_tool_layout);
        mShareLayout = mInflateView.findViewById(R.id.rl_share);
        mInflateView.findViewById(R.id.btn_share).setOnClickListener(this);
        setShareVisibility(View.VISIBLE);
        mShareLayout.setOnClickListener(this);
        mGiftLayout = mInflateView.findViewById(R.id.rl_gift);
        setGiftVisibility(View.GONE);
        mRedPacketLayout = mInflateView.findViewById(R.id.rl_redpacket);
        mInflateView.findViewById(R.id.btn_redpacket).setOnClickListener(this);
        mRedPacketLayout.setOnClickListener(this);
        setSendRedPacketVisibility(View.GONE);

        mLiveLikeLayout = mInflateView.findViewById(R.id.live_like_layout);
        mLiveLikeLayout.setLiveLikeListener(this);
        mLiveLikeLayout.setVisibility(View.VISIBLE);

        mLiveAdvertLayout = mInflateView.findViewById(R.id.live_advert_layout);
        mLiveAdvertLayout.setOnClickListener(this);

        mNativeLoadingLayout = mInflateView.findViewById(R.id.native_loading_layout);
        // The announcement view works on the already inflated root and starts invisible.
        // setAnnoumentView shows it when the presenter delivers a notice.
        mAnnouncementView = new AnnouncementView(getActivity(), mInflateView);
        mAnnouncementView.setVisibility(View.INVISIBLE);

        mCommentGuideLayer = (RelativeLayout) mInflateView.findViewById(R.id.comment_guide_layer);
        mCommentGuideLayer.setOnClickListener(this);
        // The presenter decides whether the comment guide layer appears on entry. Tapping the
        // layer routes back to the same presenter call in onClick.
        mLiveSurfacePresenter.showCommentGuideLayer();

        mSwipeBackLayout = (TribeSwipeBackLayout) mInflateView.findViewById(R.id.swipe_back);
        mOtherUserJoinTextView = (FacialTextView) mInflateView.findViewById(R.id.live_comment_other_item);
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.tribe_live_chat_item_bg);
        mOtherUserJoinTextView.setBackground(drawable);
        // The swipe-back container is told which child is the comment list, so showCommentView can
        // restore that list if it was swiped away.
        mSwipeBackLayout.setSubView(mLiveCommentList);
        mSmallRedPacket =  mInflateView.findViewById(R.id.small_red_packet);
        mSmallRedPacketText= mInflateView.findViewById(R.id.small_red_packet_text);
        mSmallRedPacketAnim =  mInflateView.findViewById(R.id.small_red_packet_gif);
        mSmallRedPacket.setOnClickListener(this);
        mSmallRedPacketAnim.setOnClickListener(this);
        mSmallRedSpace =  mInflateView.findViewById(R.id.small_red_space);
        mLiveSmallRedPacket = mInflateView.findViewById(R.id.small_red_packet_live);
        mLiveMsgLeft = mInflateView.findViewById(R.id.tribe_live_msg_left);
        mLiveMsgLeft.setOnClickListener(this);

        // The input box needs mInputBoxListener, which is a field initialiser, so it already
        // exists by the time this runs.
        initFacialCommentInput();

        initLiveCommentParams();

        setAdapter();


        mMarqueeViewFl = mInflateView.findViewById(R.id.tribe_goods_fl);
        mLiveGoodsShelfIv = mInflateView.findViewById(R.id.tribe_live_goods_shelf_iv);
        mLiveGoodsRl = mInflateView.findViewById(R.id.rl_goods);
        mLiveGoodsRl.setOnClickListener(this);
        mLiveGoodsShelfMarqueeLayout = mInflateView.findViewById(R.id.tribe_goods_area);
        mLiveGoodsShelfMarqueeRv = mInflateView.findViewById(R.id.tribe_goods_mrv);
        mLiveGoodsShelfMarqueeCloseIv = mInflateView.findViewById(R.id.tribe_goods_close_iv);
        mMarqueeBottomAngle = mInflateView.findViewById(R.id.tribe_marquee_view_bottom_angle);
        mLiveGoodsShelfMarqueeCloseIv.setOnClickListener(this);

        // Only the audience screen gets the root-layout listener, double-tap likes and the
        // full-screen button. On the anchor screen mFullScreenIv stays null, which is why the
        // full-screen helpers return early when it is null.
        if (mActivity instanceof TribeAudienceActivity) {
            addRootViewGlobalLayoutListener();
            openDoubleClickLike();
            mFullScreenIv = mInflateView.findViewById(R.id.iv_full_screen);
            mFullScreenIv.setOnClickListener((view) -> {
                // Rotates the host activity to landscape first, then tells the presenter that full
                // screen was entered through this button.
                ScreenUtils.setActivityOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mLiveSurfacePresenter.onFullScreenButtonAction(true);
            }
            );
        }
        registerShelfGlobalLayoutListener();
    }

    /**
     * Shows the button and reports to the presenter with false, the opposite flag from the
     * button's own click handler.
     */
    public void showFullScreenIcon() {
        if (mFullScreenIv == null)
            return;
        mFullScreenIv.setVisibility(View.VISIBLE);
        mLiveSurfacePresenter.onFullScreenButtonAction(false);
    }

    public void hideFullScreenIcon() {
        if (mFullScreenIv == null)
            return;
        mFullScreenIv.setVisibility(View.GONE);
    }

    // ****************** * 调整的操作
    @Override
    public void locateFullScreenButtonInProcess(@NotNull TextureRenderView textureRenderView) {
        // Entry point from the presenter. It forwards the video view so the full-screen button can
        // be positioned against it.
        locateTextRenderView(textureRenderView);
    }

    /**
     * Message code for the delayed follow-up that places the full-screen button once the video
     * view has laid out again.
     */
    private static final int POST_TEXTURE_VIEW = 999;
    /**
     * Delays button placement by one second so the texture view's new layout has a chance to
     * settle. isFinished reports true when the fragment's context is an activity that is
     * finishing.
     */
    WubaHandler mWubaHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == POST_TEXTURE_VIEW) {
                locateFullScreen((TextureRenderView) msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Runs only while the host is alive and the full-screen button is visible. When the video's
     * top is more than 100dp below its parent, the video is pulled up by setting its bottom margin
     * to top minus 130dp. For example, at density 3 a top of 600px gives 300px and 390px
     * thresholds, so the bottom margin becomes 210px. In that case the follow-up message carries
     * 0; otherwise it carries -1, which tells locateFullScreen to do nothing.
     */
    public void locateTextRenderView(TextureRenderView textureRenderView) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (mFullScreenIv == null || mFullScreenIv.getVisibility() != View.VISIBLE)
            return;
        int fullScreenButtonLoction = -1;
        int top = textureRenderView.getTop();
        if (top == 0) {
            top = mFullScreenMatrixTop;
        } else {
            mFullScreenMatrixTop = top;
        }
        // Records in mFullScreenMatrix and mTextureRenderView that the video was shifted, so
        // switchFullScreen can undo and redo it.
        if (top > ScreenUtils.dip2px(getLiveContext(), 100)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textureRenderView.getLayoutParams();
            layoutParams.bottomMargin = top - ScreenUtils.dip2px(getLiveContext(), 130);
            textureRenderView.setLayoutParams(layoutParams);
            textureRenderView.invalidate();
            mFullScreenMatrix = true;
            mTextureRenderView = textureRenderView;
            fullScreenButtonLoction = 0;
        }
        Message msg = new Message();
        msg.what = POST_TEXTURE_VIEW;
        msg.arg1 = fullScreenButtonLoction;
        msg.obj = textureRenderView;
        // The message object holds the texture view so the handler can read its bottom one second
        // later, after the margin change has been applied.
        mWubaHandler.sendMessageDelayed(msg, 1000);

    }

    /**
     * Aligns the bottom of the full-screen button with the video's bottom by giving it a top
     * margin of bottom minus button height. For a bottom of 900px and a 60px button the margin is
     * 840px. It returns without changes when there is no context, the bottom is not positive, or
     * the caller passed -1.
     */
    private void locateFullScreen(TextureRenderView textureRenderView, int fullScreenButtonLoction) {
        int bottom = textureRenderView.getBottom();
        if (mFullScreenMatrixBottom != 0) {
            bottom = mFullScreenMatrixBottom;
        } else {
            mFullScreenMatrixBottom = bottom;
        }
        if (getLiveContext() == null || bottom <= 0 || fullScreenButtonLoction == -1) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFullScreenIv.getLayoutParams();
        layoutParams.topMargin = bottom - mFullScreenIv.getHeight();
        mFullScreenIv.setLayoutParams(layoutParams);
        mFullScreenIv.invalidate();
    }

    @Override
    public void switchFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            if (mFullScreenMatrix && mTextureRenderView != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTextureRenderView.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils.dip2px(getLiveContext(), 0);
                mTextureRenderView.setLayoutParams(layoutParams);
                mTextureRenderView.invalidate();
                layoutParams = (ViewGroup.MarginLayoutParams) mFullScreenIv.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dip2px(getLiveContext(), 0);
                mFullScreenIv.setLayoutParams(layoutParams);
                mFullScreenIv.invalidate();
            }
        } else {
            if (mFullScreenMatrix && mTextureRenderView != null) {
                locateTextRenderView(mTextureRenderView);
            }
        }
    }

    /**
     * 展示并且执行双击点赞动画
     */
    private void showAndPerformDoubleAnim(MotionEvent event) {
        // Plays the heart animation at the touch point, then counts a like through the same path
        // as tapping the like view.
        showDoubleClickLikeAnim(event);
        performLikeLayoutClick();
    }

    /**
     * 支持双击点赞功能
     */
    @SuppressLint("ClickableViewAccessibility")
    private void openDoubleClickLike() {
        // onDown must return true; otherwise the detector would not get the rest of the gesture
        // and double taps would never be recognised.
        GestureDetectorCompat compat = new GestureDetectorCompat(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        compat.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showAndPerformDoubleAnim(e);
                return true;
            }
        });
        // Every touch on the overlay root goes to the detector, and the detector's result becomes
        // the touch listener's return value.
        mInflateView.setOnTouchListener((v, event) -> compat.onTouchEvent(event));
    }

    /**
     * 创建直播双击动画View
     */
    private LottieAnimationView createLiveLikeAnimView() {
        // Each double tap builds a fresh Lottie view of 528 by 528 pixels, so overlapping taps
        // play side by side. The rotation is random in the range -30 to 30 degrees: Math.random()
        // in [0,1) times 60, minus 30.
        LottieAnimationView liveLikeAnimView = new LottieAnimationView(mActivity);
        liveLikeAnimView.setImageAssetsFolder("tribe_lottie_live_like/images/");
        liveLikeAnimView.setAnimation("tribe_lottie_live_like/data.json");
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(528, 528);
        liveLikeAnimView.setLayoutParams(layoutParams);
        float random = (float) Math.random();
        liveLikeAnimView.setRotation(random * 60 - 30);
        return liveLikeAnimView;
    }

    /**
     * 显示双击点赞动画
     */
    private void showDoubleClickLikeAnim(MotionEvent event) {
        LottieAnimationView currentView = createLiveLikeAnimView();
        // The view removes itself from the overlay when its animation ends, so repeated double
        // taps do not pile up finished views.
        currentView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mInflateView.removeView(currentView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mInflateView.addView(currentView);
        // Half the width and height are subtracted so the animation's centre lands on the tap.
        // With 528 that shifts the view by 264px on each axis, so a tap at (400, 800) places the
        // view's corner at (136, 536).
        currentView.setTranslationX(event.getX() - ((currentView.getLayoutParams().width) >> 1));
        currentView.setTranslationY(event.getY() - ((currentView.getLayoutParams().height) >> 1));
        currentView.playAnimation();
    }

    /**
     * 双击点赞的时候执行点赞动作
     */
    private void performLikeLayoutClick() {
        // 使用OnTouch模拟Click操作，因为LiveLikeView的监听为OnTouch.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Both events are fed in order, down then up, to mimic a full tap, and recycled afterwards
        // because they came from the MotionEvent pool.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        mLiveLikeLayout.onTouch(mLiveLikeLayout, down);
        mLiveLikeLayout.onTouch(mLiveLikeLayout, up);
        down.recycle();
        up.recycle();
    }

    /**
     * 重置直播界面
     */
    public void restart() {
        // Safe to call before attach: with no presenter it does nothing.
        if (mLiveSurfacePresenter != null)
            mLiveSurfacePresenter.restartLive();
    }

        /**
         * 刷新直播间信息
         */
        public void refreshLiveRoomInfo() {
            if (mLiveSurfacePresenter != null)
                mLiveSurfacePresenter.refreshLiveRoomInfo();
        }

    /**
     * Returns null when no presenter exists yet; otherwise returns whatever the presenter's
     * synchronous room-status call produces.
     */
    public RoomInfo getRoomStatusSync() {
        RoomInfo result = null;
        if (mLiveSurfacePresenter != null) {
            result = mLiveSurfacePresenter.getRoomStatusSync();
        }
        return result;
    }

    public LivePlayerBean getLivePlayBean() {
        if (mLiveSurfacePresenter != null) {
            return mLiveSurfacePresenter.getLivePlayBean();
        }
        return null;
    }

    public void setIEndTimeListener(IEndTimeListener endTimeListener) {
        mEndTimeListener = endTimeListener;
    }

    /**
     * The input box is configured through InputBoxBean: a placeholder, a 50-character limit passed
     * as text, and the message shown when the limit is exceeded. It starts in show mode 2, and
     * setCommentInputState later switches it to mode 1 when input becomes active.
     */
    private void initFacialCommentInput() {
        mLiveCommentInputBox = mInflateView.findViewById(R.id.tribe_live_inputbox);
        mInputBoxBean = new InputBoxBean();
        mInputBoxBean.placeholder = getString(R.string.live_comment_input_hint);
        mInputBoxBean.maxLength = "50";
        mInputBoxBean.maxMessage = getString(R.string.live_comment_max_toast);
        mLiveCommentInputBox.setup(mInputBoxBean);
        mLiveCommentInputBox.setInputBoxListener(mInputBoxListener);
        mLiveCommentInputBox.setShowMode(2);
    }

    @Override
    public void setSwitchCameraVisibility(int visibility) {
        mLiveSwitchCamera.setVisibility(visibility);
    }

    @Override
    public void setMirrorVisibility(int visibility) {
        mLiveMirrorIv.setVisibility(visibility);
        // When the mirror toggle appears, the saved mirror state is restored and applied without
        // logging a click.
        if (visibility == View.VISIBLE) {
            mirrorOpened = LiveControlCacheManager.getMirrorCache();
            switchMirror(mirrorOpened, false);
        }
    }

    @Override
    public void setCommentVisibility(int visibility) {
        mLiveCommentTv.setVisibility(visibility);
    }

    @Override
    public boolean getCommentVisibility() {
        return mLiveCommentTv.getVisibility() == View.VISIBLE;
    }

    private void setAdapter() {
        if (mCommentAdapter == null) {
            mCommentAdapter = new LiveCommentRvAdapter(mActivity);
        }
        mLiveCommentList.setAdapter(mCommentAdapter);
    }

    @Override
    public void setAdapterConfig(String commentBgColor, String joinBgColor, String systemBgColor) {
        if (mCommentAdapter == null)
            return;
        mCommentAdapter.setColorConfig(commentBgColor, joinBgColor, systemBgColor);
    }

    @Override
    public void setGuidelineOffset(int offset) {
        mLiveTopGuideline.setGuidelineBegin(offset);
    }

    @Override
    public void setFollowVisibility(int visibility , int position) {
        mFollowBtn.setVisibility(visibility);
        if (mCommentAdapter != null) {
            mCommentAdapter.setFollowVisibility(visibility);
            if (position == -1) {
                mCommentAdapter.notifyDataSetChanged();
            } else {
                mCommentAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void setAudienceVisibility(int visibility) {
        mLiveWatcherLayout.setVisibility(visibility);
    }

    @Override
    public void startLikeAnim(boolean isAutoLike) {
        // Sets whether the like view accepts clicks from the auto-like flag, then plays its
        // preview animation.
        mLiveLikeLayout.setLikeClickable(isAutoLike);
        mLiveLikeLayout.startPreviewAnimation();
    }

    @Override
    public void setShareVisibility(int visibility) {
        mShareLayout.setVisibility(visibility);
    }

    @Override
    public int getShareViewVisibility() {
        return mShareLayout.getVisibility();
    }

    @Override
    public void refreshAnchorInfo(String livePic, String name, String describe , String kolUrl) {
        mLiveVideoAvatar.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(mLiveVideoAvatar, livePic);
        mLiveVideoNickName.setText(name);
        mtvAnchorDescribe.setText(describe);
        mIvAnchorKol.setImageURL(kolUrl);
    }

    @Override
    public void setCommentHint(String hint) {
        // The hint goes to two places: the tappable comment entry and the placeholder of the real
        // input box. The box is set up again so the new placeholder takes effect.
        mLiveCommentTv.setVisibility(View.VISIBLE);
        mLiveCommentTv.setHint(hint);
        mInputBoxBean.placeholder = hint;
        mLiveCommentInputBox.setup(mInputBoxBean);
    }

    @Override
    public void setCommentListVisibility(int visibile) {
        mLiveCommentList.setVisibility(visibile);
    }

    @Override
    public void setLikeInfo(int likeNum, int myLikeStatus) {
        mLiveLikeLayout.setupLikeInfo(likeNum, myLikeStatus);
    }

    @Override
    public void scrollToTargetPosition() {
        // Scrolls to the last item. If the adapter is empty, the index passed is -1.
        mLiveCommentList.scrollToPosition(mCommentAdapter.getItemCount() - 1);
    }

    @Override
    public void setLoadingVisibility(int visible) {
        mNativeLoadingLayout.setVisibility(visible);
    }

    @Override
    public void setAdVisibility(int visible) {
        mLiveAdvertLayout.setVisibility(visible);
    }

    @Override
    public void setFollowBubbleVisibility(int visibility) {
        mFollowPopupGroup.setVisibility(visibility);
    }

    @Override
    public void setCommentInputText(String text) {
        // Clears the input box placeholder and reapplies the setup; the text argument is not read
        // here.
        mInputBoxBean.placeholder = "";
        mLiveCommentInputBox.setup(mInputBoxBean);
    }

    @Override
    public void setupLiveAd(LiveAdvertBean advert) {
        setAdVisibility(View.VISIBLE);
        mLiveAdvertLayout.setupLiveAdvert(advert);
    }

    @Override
    public void setupLikeNum(int num) {
        mLiveLikeLayout.setupLikeNum(num);
    }

    private void initLiveCommentParams() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mLiveCommentList.setLayoutManager(layoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLiveCommentInputBox != null) {
            // Dismisses any open comment input before the presenter pauses.
            mLiveCommentInputBox.dismess();
        }
        mLiveSurfacePresenter.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        mLiveSurfacePresenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mLiveSurfacePresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLiveSurfacePresenter.onStop();
    }

    /**
     * Detaches the shelf-position listener from the shelf container's tree observer. release calls
     * it only while the listener field is still set.
     */
    private void removeLiveGoodsGlobalLayoutListener() {
        if (mLiveGoodsRl != null) {
            mLiveGoodsRl.getViewTreeObserver().removeOnGlobalLayoutListener(mLiveGoodsGlobalLayoutListener);
        }
    }

    private void removeToolLayoutGlobalLayoutListener() {
        if (mLiveToolLayout != null) {
            mLiveToolLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mToolLayoutGlobalLayoutListener);
        }
    }

    //Just for audience
    private void removeRootViewGlobalLayoutListener() {
        if (mRootLayout != null) {
            mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(liveSurfaceRootLayoutListener);
        }
    }

    //Just for audience
    private void addRootViewGlobalLayoutListener() {
        // Reuses one listener instance so a later removal can find the exact object that was
        // added.
        if (mRootLayout != null) {
            if (liveSurfaceRootLayoutListener == null) {
                liveSurfaceRootLayoutListener = new LiveSurfaceRootLayoutListener(this);
            }
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(liveSurfaceRootLayoutListener);
        }
    }

    @Override
    public void refreshEmptyDataView() {
        if (mCommentAdapter != null) {
            mCommentAdapter.clearData();
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initLiveCommentList(List<LiveMessage> initMessageList) {
        if (mCommentAdapter != null) {
            mCommentAdapter.initData(initMessageList);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshViewWithData(List<LiveMessage> messages) {
        if (mCommentAdapter != null) {
            mCommentAdapter.addData(messages);
            mLiveCommentList.setUnreadCount(messages.size());
            int size = mLiveCommentList.getMsgLeftCount();
            if (size > 0) {
                mLiveMsgLeft.setVisibility(View.VISIBLE);
                mLiveMsgLeft.setText(String.format(mActivity.getString(R.string.tribe_live_msg_content),
                        size >= 1000 ? "999+" : String.valueOf(size)));
                mCommentAdapter.notifyDataSetChanged();
            } else {
                mCommentAdapter.notifyDataSetChanged();
                scrollToTargetPosition();
            }
        }
    }

    @Override
    public Context getLiveContext() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Listener fields are cleared after removal so a second call does not remove them again. The
     * red-packet animation is stopped and hidden, the announcement is torn down, and the
     * presenter's onDestroy runs last.
     */
    public void release() {
        if(liveSurfaceRootLayoutListener != null && mActivity instanceof TribeAudienceActivity){
            removeRootViewGlobalLayoutListener();
            liveSurfaceRootLayoutListener = null;
        }
        if (mLiveGoodsGlobalLayoutListener != null) {
            removeLiveGoodsGlobalLayoutListener();
            mLiveGoodsGlobalLayoutListener = null;
        }
        if (mToolLayoutGlobalLayoutListener != null) {
            removeToolLayoutGlobalLayoutListener();
            mToolLayoutGlobalLayoutListener = null;
        }
        if (mSmallRedPacketAnim != null) {
            mSmallRedPacketAnim.stop();
            mSmallRedPacketAnim.setVisibility(View.GONE);
        }
        if (mAnnouncementView != null) {
            mAnnouncementView.onDestroy();
        }
        mLiveSurfacePresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Dispatches every click by view id. Most taps go straight to the presenter. The mirror
        // and beauty toggles flip local state first, the message badge clears itself and scrolls
        // to the newest comment, and the marquee close button marks the user's choice and hides
        // the marquee at once.
        if (vId == R.id.live_close) {
            mLiveSurfacePresenter.closeLive();
        } else if (vId == R.id.live_camera_iv) {
            mLiveSurfacePresenter.onCameraClick();
        } else if (vId == R.id.live_beautify_iv) {
            // The flag is flipped before switching so the view, the activity and the cache all
            // receive the new state; passing true logs the click.
            beautifyOpened = !beautifyOpened;
            switchBeautify(beautifyOpened, true);
        } else if (vId == R.id.live_mirror_iv) {
            mirrorOpened = !mirrorOpened;
            switchMirror(mirrorOpened, true);
        } else if (vId == R.id.live_comment_tv) {
            mLiveSurfacePresenter.addLiveComment();
        } else if (vId == R.id.live_video_avatar) {
            mLiveSurfacePresenter.onJumpVideoAvatar();
        } else if (vId == R.id.follow_btn) {
            mLiveSurfacePresenter.sendFollowUser("top", -1);
        } else if (vId == R.id.live_follow_popup_text) {
            mLiveSurfacePresenter.removeFollowPopup();
        } else if (vId == R.id.rl_share) {
            mLiveSurfacePresenter.shareLive();
        } else if (vId == R.id.btn_share) {
            mLiveSurfacePresenter.shareLive();
        } else if (vId == R.id.live_advert_layout) {
            mLiveSurfacePresenter.onJumpAdvert();
        } else if(vId == R.id.comment_guide_layer){
            mLiveSurfacePresenter.showCommentGuideLayer();
        } else if(vId == R.id.rl_redpacket || vId == R.id.btn_redpacket){
            mLiveSurfacePresenter.onJumpRedPacket();
        } else if(vId == R.id.small_red_packet || vId == R.id.small_red_packet_gif){
            mLiveSurfacePresenter.onJumpSmallRedPacket();
        } else if (vId == R.id.tribe_live_msg_left) {
            hideCommentMsgLeft();
            scrollToTargetPosition();
        } else if (vId == R.id.rl_goods) {
            showGoodsShelf();
        } else if (vId == R.id.tribe_goods_close_iv) {
            // Recorded before hiding so the pending bubble-out task will not animate a layout that
            // is already gone.
            isUserClose = true;
            stopAnimation();
            mLiveGoodsShelfMarqueeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the icon click, then creates the sheet once with the presenter's source and channel. It
     * shows the sheet with current shelf data only if it is not already added, so quick repeated
     * taps do not open a second sheet, and logs the display.
     */
    private void showGoodsShelf() {
        mLiveSurfacePresenter.writeShelfIConShowActionLog(getContext(), "click", "shelvesicon");
        if (mGoodsShelfFragment == null) {
            mGoodsShelfFragment = new LiveGoodsBottomSheetFragment(mLiveSurfacePresenter.getBlSource(), mLiveSurfacePresenter.getBlChannelID());
        }
        if (!mGoodsShelfFragment.isAdded()) {
            mGoodsShelfFragment.setmLiveShelfIconBean(mLiveSurfacePresenter.getLiveShelfIconBean());
            mGoodsShelfFragment.showNow(getActivity().getSupportFragmentManager(), "LiveGoodsBottomSheetFragment");
            mLiveSurfacePresenter.writeShelfIConShowActionLog(getContext(), "display", "shelveslist");
        }
    }

    /**
     * 对直播进行镜像翻转
     */
    private void switchMirror(boolean isOpened, boolean needLog) {
        ((TribeAnchorActivity) mActivity).switchMirror(isOpened);
        // The host activity applies the mirror flip. This method then swaps the top drawable and
        // text colour to match, saves the state for the next session, and logs only when the
        // change came from a user tap.
        Drawable mirrorDrawable;
        if (isOpened) {
            mirrorDrawable = mActivity.getResources().getDrawable(R.drawable.tribe_live_mirror_open);
        } else {
            mirrorDrawable = mActivity.getResources().getDrawable(R.drawable.tribe_live_mirror_close);
        }
        mLiveMirrorIv.setCompoundDrawablesWithIntrinsicBounds(null, mirrorDrawable, null, null);

        int color = mActivity.getResources().getColor(isOpened ? R.color.tribe_live_control_selected
                : R.color.tribe_live_control_normal);
        mLiveMirrorIv.setTextColor(color);
        //将状态缓存
        LiveControlCacheManager.setMirrorCache(isOpened);

        if (needLog) {
            mLiveSurfacePresenter.onMirrorClickToLogAction();
        }
    }

    /**
     * 切换美颜
     */
    private void switchBeautify(boolean isOpened, boolean needLog) {
        ((TribeAnchorActivity) mActivity).enableLiveBeautify(isOpened);
        // Same pattern as switchMirror: the activity turns beauty processing on or off, the icon
        // and colour follow, the state is cached, and the presenter logs only for taps.
        Drawable beautifyDrawable;
        if (isOpened) {
            beautifyDrawable = mActivity.getResources().getDrawable(R.drawable.tribe_live_beautify_open);
        } else {
            beautifyDrawable = mActivity.getResources().getDrawable(R.drawable.tribe_live_beautify_close);
        }
        mLiveBeautifyIv.setCompoundDrawablesWithIntrinsicBounds(null, beautifyDrawable, null, null);

        int color = mActivity.getResources().getColor(
                isOpened ? R.color.tribe_live_control_selected : R.color.tribe_live_control_normal);
        mLiveBeautifyIv.setTextColor(color);
        //将状态缓存
        LiveControlCacheManager.setBeautyCache(isOpened);

        if(needLog) {
            mLiveSurfacePresenter.onBeautifyClickToLogAction();
        }
    }

    @Override
    public void setBeautifyVisibility(boolean isCameraConnected) {
        // A connected camera hides the beauty toggle. Otherwise the toggle shows and the cached
        // beauty state is reapplied without logging.
        if (isCameraConnected) {
            mLiveBeautifyIv.setVisibility(View.GONE);
        } else {
            mLiveBeautifyIv.setVisibility(View.VISIBLE);
            beautifyOpened = LiveControlCacheManager.getBeautyCache();
            switchBeautify(beautifyOpened, false);
        }
    }

    @Override
    public void initShelfVisibilityAndData(LiveShelfIconBean iconBean, boolean isShowNextTime) {
        if (iconBean == null) {
            return;
        }
        int shelfVisibility = View.VISIBLE;
        int marqueeVisibility = View.GONE;
        ArrayList<LiveShelfListBean> list = iconBean.getList();
        if (list == null || list.size() <= 0) {
            shelfVisibility = View.GONE;
        } else {
            mLiveSurfacePresenter.setLiveShelfIconBean(iconBean);
            mLiveGoodsShelfIv.setImageURL(iconBean.getIcon());
            mLiveSurfacePresenter.writeShelfIConShowActionLog(getContext(), "display", "shelvesicon");
            if (!isShowNextTime) {
                marqueeVisibility = View.VISIBLE;
            }
        }
        mLiveGoodsRl.setVisibility(shelfVisibility);
        if (marqueeVisibility == View.VISIBLE) {
            // The marquee bubble animates in one second after the shelf appears. It is filled with
            // goods and starts scrolling, and a window display is logged.
            mWubaHandler.postDelayed(() -> {
                Animation bubbleInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.tribe_live_goods_shelf_bubble_in);
                mLiveGoodsShelfMarqueeLayout.startAnimation(bubbleInAnimation);
                mLiveGoodsShelfMarqueeLayout.setVisibility(View.VISIBLE);
                fillGoodsShelfData(iconBean);
                mLiveSurfacePresenter.writeShelfIConShowActionLog(getContext(), "display", "shelveswindow");
            }, 1000);
            // Thirty seconds after it appears (31000ms from now minus the 1000ms entry delay) the
            // bubble animates out and is set to GONE when the animation ends, unless the user
            // already closed it.
            mWubaHandler.postDelayed(() -> {
                if (isUserClose) {
                    return;
                }
                Animation bubbleOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.tribe_live_goods_shelf_bubble_out);
                mLiveGoodsShelfMarqueeLayout.startAnimation(bubbleOutAnimation);
                bubbleOutAnimation.setFillAfter(false);
                bubbleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLiveGoodsShelfMarqueeLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }, 31000);
        }
    }

    @Override
    public void refreshShelfData(LiveShelfIconBean iconBean, boolean isShowNextTime) {
        if (iconBean == null) {
            return;
        }
        if (iconBean.getList() == null) {
            return;
        }
        if (iconBean.getList().size() == 0) {
            return;
        }
        int iconVisibility = mLiveGoodsShelfIv.getVisibility();
        if (iconVisibility == View.VISIBLE) {
            mLiveGoodsShelfIv.setImageURL(iconBean.getIcon());
        }
        if (!isShowNextTime) {
            int marqueeVisibility = mLiveGoodsShelfMarqueeLayout.getVisibility();
            if (marqueeVisibility == View.VISIBLE) {
                stopAnimation();
                fillGoodsShelfData(iconBean);
            }
        }
        if (mGoodsShelfFragment != null && mGoodsShelfFragment.isResumed()) {
            mGoodsShelfFragment.setmLiveShelfIconBean(iconBean);
            mGoodsShelfFragment.refreshData();
        }
    }

    /**
     * 初始化直播商品架
     */
    private void registerShelfGlobalLayoutListener() {
        ViewTreeObserver viewTreeObserver = mLiveGoodsRl.getViewTreeObserver();
        mLiveGoodsGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mLiveGoodsRl.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int width = mLiveGoodsRl.getMeasuredWidth();
                int invertedTriangleWidth = mMarqueeBottomAngle.getMeasuredWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMarqueeBottomAngle.getLayoutParams();
                // The left margin is the icon's screen x plus half its width minus half the
                // triangle's width. For example, x 900, width 120 and a triangle 30 wide give 945.
                // The -5 top margin pulls the triangle up into the bubble above it.
                layoutParams.setMargins(x + (width / 2) - (invertedTriangleWidth / 2), -5,
                        0, 0);
                mMarqueeBottomAngle.setLayoutParams(layoutParams);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(mLiveGoodsGlobalLayoutListener);

        ViewTreeObserver treeObserver = mLiveToolLayout.getViewTreeObserver();
        mToolLayoutGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mLiveToolLayout.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLiveCommentTv.getLayoutParams();
                // The comment entry gets the tool row's screen x minus 60, capped at 600. For
                // example, x 500 gives 440 and also rechecks the marquee margin, while x 800 would
                // give 740, so 600 is used.
                int i = x - 60;
                if (i <= 600) {
                    layoutParams.width = i;
                    handleMarqueeLocation();
                } else {
                    layoutParams.width = 600;
                }
                mLiveCommentTv.setLayoutParams(layoutParams);

            }
        };
        treeObserver.addOnGlobalLayoutListener(mToolLayoutGlobalLayoutListener);
    }

    /**
     * Kept as fields so release can remove exactly the listener instances that were added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLiveGoodsGlobalLayoutListener;

    private ViewTreeObserver.OnGlobalLayoutListener mToolLayoutGlobalLayoutListener;

    /**
     * If the comment entry's last line is ellipsised, the marquee frame gets a 100px right margin.
     * Any exception, such as a layout that is not ready yet, is swallowed and the margins stay
     * unchanged.
     */
    private void handleMarqueeLocation() {
        try {
            int line = mLiveCommentTv.getLineCount();
            int ellipsisCount = mLiveCommentTv.getLayout().getEllipsisCount(line - 1);
            int ellipsisCount1 = mLiveCommentTv.getLayout().getEllipsisCount(mLiveCommentTv.getLineCount() - 1);
            if (ellipsisCount > 0) {
                LinearLayout.LayoutParams marqueeParam = (LinearLayout.LayoutParams) mMarqueeViewFl.getLayoutParams();
                marqueeParam.setMargins(0, 0, 100, 0);
                mMarqueeViewFl.setLayoutParams(marqueeParam);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void hideShelf(boolean isNeedDismiss) {
        mLiveGoodsRl.setVisibility(View.GONE);
        mLiveGoodsShelfMarqueeLayout.setVisibility(View.GONE);
        if (mGoodsShelfFragment != null && isNeedDismiss) {
            mGoodsShelfFragment.dismissAllowingStateLoss();
        }
    }

    // *************************事件回调****************************
    private InputBoxBean mInputBoxBean;
    public LiveInputBoxView mLiveCommentInputBox;
    private LiveSurfaceRootLayoutListener liveSurfaceRootLayoutListener;


    /**
     * Relays sends and each text change from the input box to the presenter. Cancelling or
     * dismissing the box has no effect here.
     */
    private LiveInputBoxView.InputBoxListener mInputBoxListener = new LiveInputBoxView.InputBoxListener() {
        @Override
        public void onSendText(String content) {
            mLiveSurfacePresenter.sendComment(content);
        }

        @Override
        public void onSendCancel(String content) {

        }

        @Override
        public void onDismissInputBoxView() {

        }

        @Override
        public void onAfterTextChanged(Editable editable) {
            mLiveSurfacePresenter.onCommentInputTextChanged(editable.toString());
        }
    };

    /**
     * Writes one join or message line. The user name, or the default name string when the name is
     * empty, is followed by ": " and coloured with one span; the message text, if any, gets a
     * second colour. Compound drawables are cleared and the height reset to wrap the text before
     * the line is shown.
     */
    public void updateOtherUserJoinInfo(LiveMessage liveMessage) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String userName = !TextUtils.isEmpty(liveMessage.extJson.userName) ? liveMessage.extJson.userName : getString(R.string.video_live_user_name_default);
        spannableStringBuilder.append(userName).append(": ");
        int userNameLength = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CCFFFFFF")), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String messageContent = "";
        if (!TextUtils.isEmpty(liveMessage.message.messageContent)) {
            messageContent = liveMessage.message.messageContent;
            spannableStringBuilder.append(messageContent);
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDDA5")), userNameLength, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOtherUserJoinTextView.setText(spannableStringBuilder);
        mOtherUserJoinTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mOtherUserJoinTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mOtherUserJoinTextView.setTextColor(Color.parseColor("#FFFFFF"));
        mOtherUserJoinTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPraiseVisibility(int visibility) {
        mLiveLikeLayout.setVisibility(visibility);
    }

    @Override
    public void setGiftVisibility(int visibility) {
        mGiftLayout.setVisibility(visibility);
    }

    @Override
    public void setSendRedPacketVisibility(int visibility) {
        mRedPacketLayout.setVisibility(visibility);
    }

    @Override
    public void showRedPacketWithOver() {
        // Both red-packet end states use the same image. The isGot flag only chooses the spacer
        // margin, 37dp when true and 74dp when false.
        showRedPacketStatus(R.drawable.small_redpacket_over, "已领取", true);
    }

    @Override
    public void showRedPacketWithNotGot() {
        showRedPacketStatus(R.drawable.small_redpacket_over, "已抢完", false);
    }

    @Override
    public void showRedPacketWithShake() {
        // Shows the grabbed image behind the playing GIF: the still image is hidden, the GIF
        // plays, and the play listener swaps them back when it finishes. The label is hidden and
        // the spacer margin is set to 74dp only while the host is alive.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.small_redpacket_grabbed).build();
        AbstractDraweeController draweeController = mSmallRedPacket.getControllerBuilder().setImageRequest(imageRequest).build();
        mSmallRedPacket.setController(draweeController);
        mSmallRedPacketAnim.setPlayListener(() -> {
            mSmallRedPacket.setVisibility(View.VISIBLE);
            mSmallRedPacketAnim.setVisibility(View.INVISIBLE);
        });
        mSmallRedPacket.setVisibility(View.INVISIBLE);
        mSmallRedPacketAnim.setVisibility(View.VISIBLE);
        mSmallRedPacketAnim.start();
        mSmallRedPacketText.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSmallRedSpace.getLayoutParams();
        if(mActivity == null || mActivity.isFinishing()) return;
        layoutParams.rightMargin = ScreenUtils.dip2px(mActivity, 74);
        mSmallRedSpace.setLayoutParams(layoutParams);
    }

    /**
     * 展现抢完的展示
     *
     * @param gotImgId icon
     * @param text     事件文字
     * @param isGot    是否已经抢到了
     */
    private void showRedPacketStatus(int gotImgId, String text, boolean isGot) {
        // Shows the still image with a status label and sets the spacer margin. It then tells the
        // presenter to stop the shake, clears the GIF's play listener so a finishing GIF cannot
        // bring its swap back, and stops and hides the GIF.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(gotImgId).build();
        AbstractDraweeController draweeController = mSmallRedPacket.getControllerBuilder().setImageRequest(imageRequest).build();
        mSmallRedPacket.setController(draweeController);
        mSmallRedPacket.setVisibility(View.VISIBLE);
        mSmallRedPacketText.setVisibility(View.VISIBLE);
        mSmallRedPacketText.setText(text);
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSmallRedSpace.getLayoutParams();
        if (mActivity != null && !mActivity.isFinishing()) {
            layoutParams.rightMargin = ScreenUtils.dip2px(mActivity, isGot ? 37 : 74);
            mSmallRedSpace.setLayoutParams(layoutParams);
        }
        mLiveSurfacePresenter.stopCurrentRedPacketShake();

        if (mSmallRedPacketAnim != null) {
            mSmallRedPacketAnim.setPlayListener(null);
            mSmallRedPacketAnim.stop();
            mSmallRedPacketAnim.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideSmallRedPacket() {
        // Hides the red-packet image, label and animation, and clears the play listener so an
        // animation that is ending cannot make the image visible again.
        if (mSmallRedPacket != null) {
            mSmallRedPacket.setVisibility(View.GONE);
        }
        if (null != mSmallRedPacket) {
            mSmallRedPacketText.setVisibility(View.GONE);
        }
        if (null != mSmallRedPacketAnim) {
            mSmallRedPacketAnim.setPlayListener(null);
            mSmallRedPacketAnim.stop();
            mSmallRedPacketAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void rollbackComment(String commentId) {
        if (null != mCommentAdapter) {
            mCommentAdapter.deleteComment(commentId);
        }
    }

    @Override
    public void setRollbackStatus(String status) {
        if (null != mCommentAdapter) {
            // Gives the adapter true only when the status equals ROLLBACK_STATUS.
            mCommentAdapter.rollbackComment(ROLLBACK_STATUS.equals(status) ? true : false);
        }
    }

    @Override
    public void hideCommentAlready() {
        if (null != mCommentAdapter) {
            mCommentAdapter.hideCommentAlready();
        }
    }

    @Override
    public void showLiveRedPacket(int visibility) {
        mLiveSmallRedPacket.setVisibility(visibility);
    }

    @Override
    public void setLiveCommentInputVisibility(int visibility) {
        if(visibility == View.GONE){
            // The input box is dismissed before it is hidden, so a box that was open does not stay
            // active while invisible.
            mLiveCommentInputBox.dismess();
        }
        mLiveCommentInputBox.setVisibility(visibility);
    }

    @Override
    public void setLiveToolVisibility(int visibility) {
        mLiveToolLayout.setVisibility(visibility);
    }

    @Override
    public List<LiveMessage> getCommentList() {
        // Hands back the adapter's own list, as returned by getCommentList.
        return mCommentAdapter.getCommentList();
    }

    @Override
    public boolean isMessageTypeDuplicate(int messageType, int size) {
        return mCommentAdapter.isMessageTypeDuplicate(messageType,size);
    }

    @Override
    public void registerDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        if (null != mCommentAdapter) {
            mCommentAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void setSubscribeGuideListener(LiveCommentRvAdapter.OnSubscribeGuideListener onSubscribeGuideListener) {
        if (null != mCommentAdapter) {
            mCommentAdapter.setSubscribeGuideListener(onSubscribeGuideListener);
        }
    }

    @Override
    public void setCommentPublicNotice(String notice) {
        if (null != mCommentAdapter) {
            mCommentAdapter.setCommentPublicNotice(notice);
            // The notice is shown in row 0, so only that row is redrawn.
            mCommentAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void setCommentAvatarKol(String kolUrl) {
        if(null != mCommentAdapter){
            mCommentAdapter.setCommentAvatarKol(kolUrl);
        }
    }

    @Override
    public void showCoomentGuide(boolean isShowing) {
        if(null != mCommentGuideLayer){
            mCommentGuideLayer.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCommentView() {
        if(null != mSwipeBackLayout){
            mSwipeBackLayout.showIfAlreadyHide();
        }
        hideCommentMsgLeft();
        scrollToTargetPosition();
    }

    private void hideCommentMsgLeft() {
        mLiveCommentList.clearTotalCount();
        mLiveMsgLeft.setVisibility(View.GONE);
    }

    private void showCommentMsgLeft(int msgNum) {
        mLiveMsgLeft.setVisibility(View.VISIBLE);
        // Badge text uses the same cap as refreshViewWithData: counts of 1000 or more show as
        // "999+".
        mLiveMsgLeft.setText(String.format(mActivity.getString(R.string.tribe_live_msg_content),
                msgNum >= 1000 ? "999+" : String.valueOf(msgNum)));
    }

    @Override
    public void setAnnoumentView(int topDuration, String content) {
        if (null != mAnnouncementView) {
            mAnnouncementView.setVisibility(View.VISIBLE);
            // The duration arrives in seconds and is turned into milliseconds, for example 5
            // becomes 5000. The last argument tells the view whether it is on the anchor screen.
            mAnnouncementView.start(topDuration * 1000, content, mActivity instanceof TribeAnchorActivity);
            mAnnouncementView.setStatusListener(new ITribeAnnounmentListener() {
                @Override
                public void onExpandClick() {
                    mLiveSurfacePresenter.onAnnouncementExpand();
                }

                @Override
                public void onCollapseClick() {
                    mLiveSurfacePresenter.onAnnouncementCollapse();
                }
            });
            mLiveSurfacePresenter.showAnnounmentActionLog();
        }
    }

    @Override
    public void setCommentInputState(boolean isActive) {
        setCommentFocusState(isActive);
        if(isActive){
            mLiveCommentInputBox.setShowMode(1);
        } else{
            mLiveCommentInputBox.dismess();
        }
        mLiveCommentInputBox.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCommentFocusState(boolean isFocus) {
        if(mLiveCommentInputBox == null) return;
        // Both focus flags follow the argument, so an inactive box cannot take focus from touch
        // either.
        mLiveCommentInputBox.setFocusableInTouchMode(isFocus);
        mLiveCommentInputBox.setFocusable(isFocus);
        if (isFocus) {
            mLiveCommentInputBox.requestFocus();
        } else {
            mLiveCommentInputBox.clearFocus();
        }
    }

    @Override
    public void showOnLineUserAvatar(List<? extends LiveRoomInfoBean> onlineUserInfos) {
        if (onlineUserInfos == null || onlineUserInfos.isEmpty()) {
            setAudienceVisibility(View.GONE);
        } else {
            setAudienceVisibility(View.VISIBLE);
            for (int i = 0; i < mLiveWatcherHeadViews.length; i++) {
                mLiveWatcherHeadViews[i].setVisibility(View.GONE);
                mLiveWatcherKolViews[i].setVisibility(View.GONE);
                mHeadLayoutVisibility[i] = View.GONE;
                mKolLayoutVisibility[i] = View.GONE;
            }
            // The overlap listener is removed before the slots are refilled and added again once
            // the first slot is set, so it is registered at most once.
            mLiveWatcherHeadViews[0].getViewTreeObserver().removeOnGlobalLayoutListener(onWatcherLayoutListener);
            StringBuilder watcherIds = new StringBuilder();
            for (int i = 0; i < mLiveWatcherHeadViews.length && i < onlineUserInfos.size(); i++) {
                LiveRoomInfoBean liveRoomInfoBean = onlineUserInfos.get(i);
                mHeadLayoutVisibility[i] = View.VISIBLE;
                mLiveWatcherHeadViews[i].setVisibility(View.VISIBLE);
                mLiveWatcherHeadViews[i].setTag(liveRoomInfoBean.info.id);
                AvatarDisplayUtils.displayAvatar(mLiveWatcherHeadViews[i], liveRoomInfoBean.extJson.avatarUrl);
                watcherIds.append(watcherIds.length() == 0 ? "" : ",").append(liveRoomInfoBean.info.id);

                if (i == 0) {
                    mLiveWatcherHeadViews[0].getViewTreeObserver().addOnGlobalLayoutListener(onWatcherLayoutListener);
                }
            }

            // Badges come back in the same order as the ids sent. A badge is shown only when its
            // URL is non-empty and the slot's tag still matches the id at that index, so a reply
            // that arrives after the list changed does not put a badge on the wrong user.
            mLiveSurfacePresenter.refreshOnlineUsersKol(watcherIds.toString(), (watcherKols) -> {
                String[] data = watcherIds.toString().split(",");
                for (int i = 0; i < mLiveWatcherKolViews.length && i < watcherKols.size(); i++) {
                    if (!TextUtils.isEmpty(watcherKols.get(i)) && mLiveWatcherHeadViews[i].getTag().equals(data[i])) {
                        mKolLayoutVisibility[i] = View.VISIBLE;
                        mLiveWatcherKolViews[i].setVisibility(View.VISIBLE);
                        mLiveWatcherKolViews[i].setImageURL(watcherKols.get(i));
                    }
                }
            });
        }
    }

    // 隐藏与主播信息区域重叠的观众头像
    private ViewTreeObserver.OnGlobalLayoutListener onWatcherLayoutListener = () -> {
        int LEFT_OFFSET = 5;
            int leftAreaRight = ScreenUtils.getLeftOnScreen(mAnchorInfoAreaView) + mAnchorInfoAreaView.getWidth() + LEFT_OFFSET;
            for (int i = 0; i < mLiveWatcherHeadViews.length; i++) {
            View headView = mLiveWatcherHeadViews[i];
            View kolView = mLiveWatcherKolViews[i];
                if(ScreenUtils.getLeftOnScreen(headView) < leftAreaRight){
                    headView.setVisibility(View.GONE);
                    kolView.setVisibility(View.GONE);
                }else{
                    headView.setVisibility(mHeadLayoutVisibility[i]);
                    kolView.setVisibility(mKolLayoutVisibility[i]);
                }
            }
    };

    @Override
    public void setWatcherNum(String watcherNum) {
        mLiveVideoWatcherNum.setText(watcherNum);
    }

    @Nullable
    public WLiveRequestKit getWLiveRequestKit() {
        return mLiveSurfacePresenter.getWLiveRequestKit();
    }

    @Override
    public boolean onTouchLikeView() {
        // Lets the presenter decide whether a touch on the like view counts.
        return mLiveSurfacePresenter.onTouchLike();
    }

    @Override
    public void onLikeIncrease(int likeIncNum) {
        // Reports the like view's current state to the presenter; the increment count is not
        // passed on.
        mLiveSurfacePresenter.onLikeClick(mLiveLikeLayout.getLikeState());
    }

    @Override
    public void onSendLike(int totalStartLikeNum) {
        mLiveSurfacePresenter.onSendLike(totalStartLikeNum);
    }

    public void jumpWithFloatLive(String url, Runnable postcard) {
        // Without a presenter the navigation runs directly, so it is never dropped.
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.jumpWithFloatLive(url, postcard);
        } else {
            postcard.run();
        }
    }

    public void notifyNetworkChanged(boolean isConnected) {
        mLiveSurfacePresenter.notifyNetworkChanged(isConnected);
    }

    /**
     * 当有直播结束时，通知界面主动结束
     */
    public void notifyLiveRoomClosed() {
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.notifyLiveRoomClosed();
        }
    }
    public void closeLiveRoom() {
        mLiveSurfacePresenter.closeLiveRoom();
    }

    /**
     * Rotates items every 3000ms. The adapter is created on the first call and its data replaced
     * on later calls. Tapping any item opens the goods sheet and logs a window click. Scrolling
     * restarts at the end of each call.
     */
    public void fillGoodsShelfData(LiveShelfIconBean iconBean) {
        if (mLiveGoodsShelfMarqueeRv == null || iconBean == null) {
            return;
        }
        ArrayList<LiveShelfListBean> list = iconBean.getList();
        mLiveGoodsShelfMarqueeRv.setInterval(3000);
        if (mLiveGoodsShelfMarqueeAdapter == null) {
            mLiveGoodsShelfMarqueeAdapter = new LiveGoodsShelfMarqueeAdapter(list);
            mLiveGoodsShelfMarqueeRv.setAdapter(mLiveGoodsShelfMarqueeAdapter);
        } else {
            mLiveGoodsShelfMarqueeAdapter.setItemBeans(list);
            mLiveGoodsShelfMarqueeAdapter.notifyDataSetChanged();
        }
        mLiveGoodsShelfMarqueeAdapter.setOnItemClickListener((view, position) -> {
            showGoodsShelf();
            mLiveSurfacePresenter.writeShelfIConShowActionLog(getContext(), "click", "shelveswindow");
        });
        startAnimation();
    }

    public void startAnimation() {
        if (mLiveGoodsShelfMarqueeRv != null) {
            mLiveGoodsShelfMarqueeRv.start();
        }
    }

    public void stopAnimation() {
        if (mLiveGoodsShelfMarqueeRv != null) {
            mLiveGoodsShelfMarqueeRv.stop();
        }
    }
}
