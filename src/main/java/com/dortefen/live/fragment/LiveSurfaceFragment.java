/*
 * Draws the overlay on top of a live stream: host avatar and name, watcher count and avatars,
 * comment list and input, like, share, ad and announcement views. The fragment acts as a passive
 * view. onAttach creates a LiveSurfacePresenter that holds this fragment as its ILiveView.
 * Lifecycle callbacks and every click are forwarded to that presenter, and the presenter pushes
 * state back through the ILiveView setters. setIEndTimeListener has to be called before attach,
 * because onAttach is where the listener reaches the presenter. When the host is
 * LiveVideoActivity, a global layout listener on the activity's content view measures the soft
 * keyboard and lifts the comment input above it.
 */
package com.dortefen.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wbvideo.pushrequest.api.RoomInfo;
import com.wbvideo.pushrequest.api.WLiveRequestKit;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.activity.IEndTimeListener;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.LiveExtJsonBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LiveRoomInfoBean;
import com.dortefen.live.mvp.ILiveView;
import com.dortefen.live.mvp.LiveSurfacePresenter;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.utils.BeautyCacheManager;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.live.widget.AnnouncementView;
import com.dortefen.live.widget.LiveAdvertLayout;
import com.dortefen.live.widget.LiveCommentRvAdapter;
import com.dortefen.live.widget.LiveLikeView;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.wbvideo.R;
import com.dortefen.wbvideo.utils.VideoLogs;

import java.util.ArrayList;
import java.util.List;

public class LiveSurfaceFragment extends Fragment implements View.OnClickListener, LiveLikeView.LiveLikeListener, ILiveView {
    /**
     * Upper bound on watcher avatars shown. The loop in showOnLineUserAvatar is also bounded by
     * the three avatar views.
     */
    private static final int WATCHER_AVATAR_MAX_NUM = 3;

    private View mInflateView;
    private ViewGroup mRootLayout;
    private Guideline mLiveTopGuideline;
    private WubaDraweeView mLiveVideoAvatar;
    private TextView mLiveVideoNickName;
    private TextView mLiveVideoWatcherNum;
    private Button mFollowBtn;
    private Group mFollowPopupGroup;
    private ImageView mLiveSwitchCamera;
    private Drawable mLiveSwitchCameraDefaultDrawable;
    private View mLiveControlDivider;
    private ImageView mLiveBeautifyIv;
    private FrameLayout mLiveWatcherLayout;
    private WubaDraweeView mLiveFirstWatcher;
    private WubaDraweeView mLiveSecondWatcher;
    private WubaDraweeView mLiveThirdWatcher;
    private RecyclerView mLiveCommentList;
    private TextView mLiveCommentTv;
    private LinearLayout mLiveCommentInputLayout;
    private EditText mLiveCommentInput;
    private LinearLayout mLiveToolLayout;
    private RelativeLayout mShareLayout;
    private RelativeLayout mGiftLayout;
    private LiveLikeView mLiveLikeLayout;
    private LiveAdvertLayout mLiveAdvertLayout;
    private NativeLoadingLayout mNativeLoadingLayout;
    private LiveCommentRvAdapter mCommentAdapter;
    private LiveSurfacePresenter mLiveSurfacePresenter;
    private InputMethodManager mInputMethodManager;
    private IEndTimeListener mEndTimeListener;
    private Activity mActivity;
    /**
     * Current beautify state. Each click on the beautify icon flips it. It is reloaded from
     * BeautyCacheManager whenever single-screen controls are restored.
     */
    private boolean beautifyOpened;

    private AnnouncementView mAnnouncementView;//公告View

    /**
     * Last keyboard height handled by mEditChangeListener. It starts at 0, so a first layout that
     * computes 0 is skipped as unchanged.
     */
    private int mRecentSoftHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context to Activity, so a non-Activity host throws ClassCastException here.
        mActivity = (Activity) context;
        // The presenter is created only once and reused if the fragment is attached again, so its
        // state survives re-attaching.
        if (mLiveSurfacePresenter == null) {
            mLiveSurfacePresenter = new LiveSurfacePresenter(this);
        }
        mLiveSurfacePresenter.onAttach(context);
        // The end-time listener is handed over only here. A listener set through
        // setIEndTimeListener after attach stays in the field and reaches the presenter on the
        // next attach.
        mLiveSurfacePresenter.setEndTimeListener(mEndTimeListener);
        // A host activity that implements ILivePushListener receives the room close status codes
        // defined below.
        if (context instanceof ILivePushListener) {
            mLiveSurfacePresenter.setLivePushListener((ILivePushListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is missing or finishing, presenter setup is skipped and the presenter
        // never receives the arguments bundle.
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        mLiveSurfacePresenter.onCreate(getArguments());
    }

    public void restart() {
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.restartLive();
        }
    }

    public void refreshLiveRoomInfo() {
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.refreshLiveRoomInfo();
        }
    }

    /**
     * Returns null only if no presenter exists. Otherwise the result is whatever the presenter
     * reports.
     */
    @Nullable
    public RoomInfo getRoomStatusSync() {
        if (mLiveSurfacePresenter != null) {
            return mLiveSurfacePresenter.getRoomStatusSync();
        }
        return null;
    }

    public void setIEndTimeListener(IEndTimeListener endTimeListener) {
        mEndTimeListener = endTimeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view itself.
        mInflateView = inflater.inflate(R.layout.video_live_surface_fragment, container, false);
        initView();
        // Runs after initView so that every view field is already set when the presenter starts
        // calling the setters.
        mLiveSurfacePresenter.onCreateView();
        return mInflateView;
    }

    private void initView() {
        // The activity's content frame, not this fragment's view, is what the keyboard-height
        // listener measures.
        mRootLayout = mActivity.findViewById(android.R.id.content);
        mLiveTopGuideline = mInflateView.findViewById(R.id.live_top_guideline);
        mLiveVideoAvatar = mInflateView.findViewById(R.id.live_video_avatar);
        mLiveVideoAvatar.setOnClickListener(this);
        mLiveVideoNickName = mInflateView.findViewById(R.id.live_video_name);
        mLiveVideoWatcherNum = mInflateView.findViewById(R.id.live_video_watcher_num);
        mInflateView.findViewById(R.id.live_close).setOnClickListener(this);
        mFollowBtn = mInflateView.findViewById(R.id.follow_btn);
        mFollowBtn.setOnClickListener(this);
        mFollowPopupGroup = mInflateView.findViewById(R.id.live_follow_popup_group);
        mInflateView.findViewById(R.id.live_follow_popup_text).setOnClickListener(this);
        mLiveSwitchCamera = mInflateView.findViewById(R.id.live_camera);
        mLiveSwitchCamera.setOnClickListener(this);
        // Keeps the original camera icon so it can be restored after double-screen mode replaces
        // it.
        mLiveSwitchCameraDefaultDrawable = mLiveSwitchCamera.getDrawable();
        mLiveControlDivider = mInflateView.findViewById(R.id.live_divider_view);
        mLiveBeautifyIv = mInflateView.findViewById(R.id.live_beautify_iv);
        mLiveBeautifyIv.setOnClickListener(this);
        mLiveWatcherLayout = mInflateView.findViewById(R.id.live_watcher_avatars_layout);
        mLiveFirstWatcher = mInflateView.findViewById(R.id.watcher_avatar_first);
        mLiveSecondWatcher = mInflateView.findViewById(R.id.watcher_avatar_second);
        mLiveThirdWatcher = mInflateView.findViewById(R.id.watcher_avatar_third);
        mLiveCommentList = mInflateView.findViewById(R.id.live_comment_list);
        // Initial visibilities. The presenter may change any of them later through the setters.
        setCommentListVisibility(View.VISIBLE);
        mLiveCommentTv = mInflateView.findViewById(R.id.live_comment_tv);
        mLiveCommentTv.setOnClickListener(this);
        setCommentVisibility(View.VISIBLE);
        mLiveCommentInputLayout = mInflateView.findViewById(R.id.live_comment_input_layout);
        mLiveCommentInput = mInflateView.findViewById(R.id.live_comment_input);
        mLiveCommentInput.setOnClickListener(this);
        mInflateView.findViewById(R.id.live_send_comment).setOnClickListener(this);
        mLiveToolLayout = mInflateView.findViewById(R.id.ll_tool_layout);//工具栏
        mShareLayout = mInflateView.findViewById(R.id.rl_share);
        mInflateView.findViewById(R.id.btn_share).setOnClickListener(this);
        setShareVisibility(View.VISIBLE);
        mShareLayout.setOnClickListener(this);
        mGiftLayout = mInflateView.findViewById(R.id.rl_gift);
        setGiftVisibility(View.GONE);
        mLiveLikeLayout = mInflateView.findViewById(R.id.live_like_layout);
        mLiveLikeLayout.setLiveLikeListener(this);
        mLiveLikeLayout.setVisibility(View.VISIBLE);
        mLiveAdvertLayout = mInflateView.findViewById(R.id.live_advert_layout);
        mLiveAdvertLayout.setOnClickListener(this);
        mNativeLoadingLayout = mInflateView.findViewById(R.id.native_loading_layout);
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The announcement stays invisible until setAnnoumentView starts it.
        mAnnouncementView = new AnnouncementView(getActivity(), mInflateView);
        mAnnouncementView.setVisibility(View.INVISIBLE);

        // The viewer host gets keyboard tracking and loses the camera, divider and beautify
        // controls. Other hosts keep them.
        if (mActivity instanceof LiveVideoActivity) {
            addRootViewGlobalLayoutListener();
            setControlVisibility(View.GONE);
        }

        initLiveCommentInput();
        initLiveCommentParams();
        setAdapter();
    }

    /**
     * Shows or hides the camera switch, divider and beautify icon together as one control group.
     */
    private void setControlVisibility(int visibility) {
        mLiveSwitchCamera.setVisibility(visibility);
        mLiveControlDivider.setVisibility(visibility);
        mLiveBeautifyIv.setVisibility(visibility);
    }

    /**
     * 设置切换前后置摄像头按钮的可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setSwitchCameraVisibility(int visibility) {
        mLiveSwitchCamera.setVisibility(visibility);
    }

    /**
     * 设置弹幕添加按钮的可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setCommentVisibility(int visibility) {
        mLiveCommentTv.setVisibility(visibility);
    }

    private void setAdapter() {
        if (mCommentAdapter == null) {
            mCommentAdapter = new LiveCommentRvAdapter(mActivity);
        }
        mLiveCommentList.setAdapter(mCommentAdapter);
    }

    @Override
    public void setAdapterConfig(String authorColor, String commentColor, String normalColor) {
        // The adapter is created in setAdapter during initView, so it is null only if this is
        // called before onCreateView.
        if (mCommentAdapter == null) {
            return;
        }
        mCommentAdapter.setColorConfig(authorColor, commentColor, normalColor);
    }

    /**
     * 设置头部组件相对于状态栏文字的映入偏移
     *
     * @param offset 偏移值，单位像素
     */
    @Override
    public void setGuidelineOffset(int offset) {
        // Offset is in pixels from the top of the layout. The header views follow the guideline.
        mLiveTopGuideline.setGuidelineBegin(offset);
    }

    /**
     * 设置关注按钮de可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setFollowVisibility(int visibility) {
        mFollowBtn.setVisibility(visibility);
    }

    /**
     * 设置观众列表的可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setAudienceVisibility(int visibility) {
        mLiveWatcherLayout.setVisibility(visibility);
    }

    /**
     * 设置加号点赞的动画展示
     *
     * @param likeable 是否可点赞
     */
    @Override
    public void startLikeAnim(boolean likeable) {
        // Clickability is set before the preview animation plays.
        mLiveLikeLayout.setLikeClickable(likeable);
        mLiveLikeLayout.startPreviewAnimation();
    }

    /**
     * 设置分享按钮的可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setShareVisibility(int visibility) {
        mShareLayout.setVisibility(visibility);
    }

    @Override
    public int getShareViewVisibility() {
        return mShareLayout.getVisibility();
    }

    /**
     * 设置主播昵称
     *
     * @param nickName 昵称
     */
    @Override
    public void setNickName(String nickName) {
        mLiveVideoNickName.setText(nickName);
    }

    /**
     * 设置主播的头像
     *
     * @param headIcon 头像url
     */
    @Override
    public void showLiveAvatar(String headIcon) {
        // The avatar view is made visible before the image is loaded into it.
        mLiveVideoAvatar.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(mLiveVideoAvatar, headIcon);
    }

    @Override
    public void setCommentHint(String comment) {
        // The collapsed comment prompt and the real input get the same hint and both become
        // visible.
        mLiveCommentTv.setVisibility(View.VISIBLE);
        mLiveCommentTv.setHint(comment);
        mLiveCommentInput.setVisibility(View.VISIBLE);
        mLiveCommentInput.setHint(comment);
    }

    @Override
    public void setCommentListVisibility(int visibility) {
        mLiveCommentList.setVisibility(visibility);
    }

    @Override
    public void setLikeInfo(int like, int totalLike) {
        mLiveLikeLayout.setupLikeInfo(like, totalLike);
    }

    @Override
    public void scrollToTargetPosition() {
        // Jumps to the last adapter item so the newest comment is on screen after data is added.
        mLiveCommentList.scrollToPosition(mCommentAdapter.getItemCount() - 1);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        mNativeLoadingLayout.setVisibility(visibility);
    }

    @Override
    public void setAdVisibility(int visibility) {
        mLiveAdvertLayout.setVisibility(visibility);
    }

    /**
     * 设置关注弹窗的可见性
     *
     * @param visibility 是否可见
     */
    @Override
    public void setFollowBubbleVisibility(int visibility) {
        mFollowPopupGroup.setVisibility(visibility);
    }

    /**
     * 设置弹幕输入框的初始化展示值
     *
     * @param commentContent 评论内容
     */
    @Override
    public void setCommentInputText(String commentContent) {
        mLiveCommentInput.setText(commentContent);
    }

    /**
     * 允许传入广告对象，载入广告并展示
     *
     * @param liveAdvertBean liveAdvertBean对象
     */
    @Override
    public void setupLiveAd(LiveAdvertBean liveAdvertBean) {
        setAdVisibility(View.VISIBLE);
        mLiveAdvertLayout.setupLiveAdvert(liveAdvertBean);
    }

    /**
     * 设置点赞数量展示效果
     *
     * @param likeCount 点赞数量
     */
    @Override
    public void setupLikeNum(int likeCount) {
        mLiveLikeLayout.setupLikeNum(likeCount);
    }

    private void initLiveCommentInput() {
        mLiveCommentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // An Enter key event is consumed by returning true, so it does nothing in this
                // single-line input. IME actions without a key event return false and keep their
                // default handling.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                }
                return false;
            }
        });
        mLiveCommentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard and makes the input unfocusable again, through
                // setCommentInputState(false).
                if (!hasFocus) {
                    setCommentInputState(false);
                }
            }
        });
        // Caps the comment at 50 chars, matching the toast text shown by CommentLengthFilter.
        mLiveCommentInput.setFilters(new InputFilter[]{new CommentLengthFilter(50)});
        mLiveCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the full current text to the presenter, not only the changed
                // part.
                mLiveSurfacePresenter.onCommentInputTextChanged(s.toString());
            }
        });
    }

    private void initLiveCommentParams() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLiveCommentList.getLayoutParams();
        // Caps the comment list at 30% of screen height, for example 600 px on a 2000 px screen.
        // The list stays short and grows up to that limit.
        layoutParams.matchConstraintMaxHeight = (int) (DisplayUtils.SCREEN_HEIGHT_PIXELS * 0.3);
        mLiveCommentList.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mLiveCommentList.setLayoutManager(layoutManager);
    }

    @Override
    public void onPause() {
        super.onPause();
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

    private void removeRootViewGlobalLayoutListener() {
        if (mRootLayout != null) {
            mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mEditChangeListener);
        }
    }

    private void addRootViewGlobalLayoutListener() {
        if (mRootLayout != null) {
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(mEditChangeListener);
        }
    }

    /**
     * Estimates keyboard height as root height minus visible frame height minus status bar.
     * Example: root 2340, visible frame top 80 and bottom 1300 (1220 tall), status bar 80, gives
     * 2340-1220-80 = 1040, so the keyboard is open. With no keyboard the frame spans 80..2340,
     * giving 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mEditChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect mRect = new Rect();
            //获取窗口的可见区域
            mRootLayout.getWindowVisibleDisplayFrame(mRect);
            //获取根视图的高度
            int screenHeight = mRootLayout.getRootView().getHeight();
            //计算软键盘的高度
            int softHeight = screenHeight - (mRect.bottom - mRect.top) - StatusBarUtil.getStatusBarHeight(mActivity);
            VideoLogs.d("softHeight " + softHeight);
            //软键盘高度未变化时不重复处理
            if (softHeight == mRecentSoftHeight) {
                return;
            }
            mRecentSoftHeight = softHeight;
            //判断软键盘的高度
            if (softHeight > 200) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mLiveCommentInputLayout.getLayoutParams();
                layoutParams.bottomMargin = softHeight;
                mLiveCommentInputLayout.setLayoutParams(layoutParams);
                mLiveSurfacePresenter.onViewChangeAboveFixedHeight(true);
            } else {
                mLiveSurfacePresenter.onViewChangeAboveFixedHeight(false);
            }
        }
    };

    @Override
    public void refreshEmptyDataView() {
        // Empties the adapter and redraws the whole list.
        if (mCommentAdapter != null) {
            mCommentAdapter.clearData();
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshViewWithData(List<LiveMessage> msgContentList) {
        if (mCommentAdapter != null) {
            // Appends the messages to the existing ones rather than replacing them, then redraws
            // the whole list.
            mCommentAdapter.addData(msgContentList);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getLiveContext() {
        // Returns null while the fragment is not attached to a context.
        return this.getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener was added only for LiveVideoActivity, so it is removed only in that case.
        // Nulling it stops this removal from running twice.
        if (mEditChangeListener != null && mActivity instanceof LiveVideoActivity) {
            removeRootViewGlobalLayoutListener();
            mEditChangeListener = null;
        }
        mLiveSurfacePresenter.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.live_send_comment) {
            mLiveSurfacePresenter.sendComment(mLiveCommentInput.getText().toString());
        } else if (viewId == R.id.live_comment_input) {
            // Tapping the input makes it focusable, focuses it, then asks for the keyboard.
            setCommentFocusState(true);
            mInputMethodManager.showSoftInput(mLiveCommentInput, 0);
        } else if (viewId == R.id.live_close) {
            mLiveSurfacePresenter.closeLive();
        } else if (viewId == R.id.live_camera) {
            mLiveSurfacePresenter.onCameraClick();
        } else if (viewId == R.id.live_beautify_iv) {
            // Flips the local flag first, then applies, caches and logs it through switchBeautify.
            beautifyOpened = !beautifyOpened;
            switchBeautify(beautifyOpened);
        } else if (viewId == R.id.live_comment_tv) {
            mLiveSurfacePresenter.addLiveComment();
        } else if (viewId == R.id.live_video_avatar) {
            mLiveSurfacePresenter.onJumpVideoAvatar();
        } else if (viewId == R.id.follow_btn) {
            mLiveSurfacePresenter.sendFollowUser();
        } else if (viewId == R.id.live_follow_popup_text) {
            mLiveSurfacePresenter.removeFollowPopup();
        } else if (viewId == R.id.rl_share) {
            // The share layout and the share button trigger the same action.
            mLiveSurfacePresenter.shareLive();
        } else if (viewId == R.id.btn_share) {
            mLiveSurfacePresenter.shareLive();
        } else if (viewId == R.id.live_advert_layout) {
            mLiveSurfacePresenter.onJumpAdvert();
        }
    }

    private void switchBeautify(boolean openBeautify) {
        ((LiveRecordActivity) mActivity).enableLiveBeautify(openBeautify);
        mLiveBeautifyIv.setImageResource(openBeautify ? R.drawable.video_live_beautify_open : R.drawable.video_live_beautify_close);
        // Persisting the choice lets refreshControlWidgetsVisibility(false) re-read it when
        // single-screen controls come back.
        BeautyCacheManager.setBeautyCache(mActivity, openBeautify);
        mLiveSurfacePresenter.onBeautifyClickToLogAction();
    }

    @Override
    public void refreshControlWidgetsVisibility(boolean double_screen) {
        // Double screen hides beautify and the divider but keeps the camera button with a
        // different icon. Single screen shows all three again, restores the default icon and
        // re-applies the cached beautify state, which also logs a beautify action.
        if (double_screen) {
            mLiveBeautifyIv.setVisibility(View.GONE);
            mLiveControlDivider.setVisibility(View.GONE);
            mLiveSwitchCamera.setImageResource(R.drawable.video_live_switch_single_bg);
        } else {
            setControlVisibility(View.VISIBLE);
            mLiveSwitchCamera.setImageDrawable(mLiveSwitchCameraDefaultDrawable);
            beautifyOpened = BeautyCacheManager.getBeautyCache(mActivity);
            switchBeautify(beautifyOpened);
        }
    }

    @Override
    public void setPraiseVisibility(int visibility) {
        mLiveLikeLayout.setVisibility(visibility);
    }

    @Override
    public int getPraiseVisibility() {
        return mLiveLikeLayout.getVisibility();
    }

    @Override
    public void setGiftVisibility(int visibility) {
        mGiftLayout.setVisibility(visibility);
    }

    @Override
    public void setLiveCommentInputVisibility(int visibility) {
        mLiveCommentInputLayout.setVisibility(visibility);
    }

    @Override
    public void setLiveToolVisibility(int visibility) {
        mLiveToolLayout.setVisibility(visibility);
    }

    @Override
    public void setAnnoumentView(int interval, String text) {
        if (mAnnouncementView != null) {
            mAnnouncementView.setVisibility(View.VISIBLE);
            // The interval is given in seconds and converted to ms, so 5 becomes 5000. The last
            // argument tells the view whether the host is the recording activity.
            mAnnouncementView.start(interval * 1000, text, mActivity instanceof LiveRecordActivity);
        }
    }

    @Override
    public void setCommentInputState(boolean shown) {
        // Focus is changed before the keyboard is shown or hidden. Hiding uses the input's window
        // token.
        setCommentFocusState(shown);
        if (shown) {
            mInputMethodManager.showSoftInput(mLiveCommentInput, 0);
        } else {
            mInputMethodManager.hideSoftInputFromWindow(mLiveCommentInput.getWindowToken(), 0);
        }
    }

    @Override
    public void setCommentFocusState(boolean focused) {
        // The input is null before onCreateView, so calls made earlier are ignored.
        if (mLiveCommentInput == null) {
            return;
        }
        // The input is focusable only while opened on purpose, so it cannot take focus on its own.
        // Clearing focus fires the focus listener, which calls back here with false once more. The
        // view is already unfocused by then, so no further callback follows.
        mLiveCommentInput.setFocusableInTouchMode(focused);
        mLiveCommentInput.setFocusable(focused);
        if (focused) {
            mLiveCommentInput.requestFocus();
        } else {
            mLiveCommentInput.clearFocus();
        }
    }

    @Override
    public void showOnLineUserAvatar(ArrayList<LiveRoomInfoBean> liveRoomInfoBeanList) {
        setAudienceVisibility(View.VISIBLE);
        // Fills avatar slots in order and hides the slots left over. A list of 2 shows two avatars
        // and hides the third. A list of 5 shows only the first three.
        WubaDraweeView[] draweeViews = new WubaDraweeView[]{mLiveFirstWatcher, mLiveSecondWatcher, mLiveThirdWatcher};
        int len = draweeViews.length;
        for (int i = 0; i < WATCHER_AVATAR_MAX_NUM && i < len; i++) {
            if (i >= liveRoomInfoBeanList.size()) {
                draweeViews[i].setVisibility(View.GONE);
            } else {
                draweeViews[i].setVisibility(View.VISIBLE);
                LiveExtJsonBean liveExtJsonBean = liveRoomInfoBeanList.get(i).extJson;
                AvatarDisplayUtils.displayAvatar(draweeViews[i], liveExtJsonBean.avatarUrl);
            }
        }
    }

    /**
     * 设置观众数量
     *
     * @param watcherNum 观众数量
     */
    @Override
    public void setWatcherNum(String watcherNum) {
        mLiveVideoWatcherNum.setText(watcherNum);
    }

    @Nullable
    public WLiveRequestKit getWLiveRequestKit() {
        return mLiveSurfacePresenter.getWLiveRequestKit();
    }

    /**
     * 直播结束监听
     */
    public interface ILivePushListener {
        /**
         * Close status codes passed to onLiveRoomClosed.
         */
        int STATUS_CLOSING       = 1;
        int STATUS_CLOSE_SUCCEED = 2;
        int STATUS_CLOSE_FAILED  = 3;

        void onLiveRoomClosed(int closeStatus);
    }

    /**
     * Length limit for the comment input that never splits a surrogate pair, so emoji are kept
     * whole or dropped whole.
     */
    private class CommentLengthFilter implements InputFilter {
        private final int mMax;

        private CommentLengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after removing the replaced range of dest. Example: max 50, dest of 48
            // chars, plain insertion (dend == dstart) gives keep 2.
            int keep = mMax - (dest.length() - (dend - dstart));
            // No room left, so the whole insertion is rejected with a toast.
            if (keep <= 0) {
                ToastUtils.showToast(mActivity, "字符不能超过50个字");
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                // Turns the count into an end index within source. Pasting "abcde" (start 0, end
                // 5) with keep 2 gives an end index of 2.
                keep += start;
                // 不截断代理对
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    // Ending right after a high surrogate would split a pair, so the cut moves
                    // back one char. If that leaves nothing, the insertion is rejected.
                    --keep;
                    if (keep == start) {
                        ToastUtils.showToast(mActivity, "字符不能超过50个字");
                        return "";
                    }
                }
                // The toast fires when source is longer than the cut point. In the example, 5 > 2,
                // so the toast shows and "ab" is kept.
                if (source.length() > keep) {
                    ToastUtils.showToast(mActivity, "字符不能超过50个字");
                }
                return source.subSequence(start, keep);
            }
        }
    }

    @Override
    public boolean onTouchLikeView() {
        return mLiveSurfacePresenter.onTouchLike();
    }

    @Override
    public void onLikeIncrease(int likeSum) {
        // Sends the current like state from the like view along with the running sum.
        mLiveSurfacePresenter.onLikeClick(likeSum,mLiveLikeLayout.getLikeState());
    }

    @Override
    public void onSendLike(int likeSend) {
        mLiveSurfacePresenter.onSendLike(likeSend);
    }

    /**
     * 网络状态变化监听
     * @param networkAvailable 是否可用
     */
    public void notifyNetworkChanged(boolean networkAvailable) {
        // Forwards network availability to the presenter, which decides how to react.
        mLiveSurfacePresenter.notifyNetworkChanged(networkAvailable);
    }

    public void closeLiveRoom() {
        // Room closing is done by the presenter. Close status reaches the host through
        // ILivePushListener.
        mLiveSurfacePresenter.closeLiveRoom();
    }
}
