package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dortefen.car.R;
import com.dortefen.car.activity.CarVideoPlayActivity;
import com.dortefen.car.model.CarVideoBean;
import com.dortefen.car.model.DCarHeadVideoBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import java.util.HashMap;

/**
 * The small video window of the car detail: once the head video has scrolled out of sight while
 * playing, the page's one player is moved into this window, which can be dragged about, closed, or
 * tapped to play full screen (result code 1002 comes back to {@link #onActivityResult}). When the
 * window hides, the head area takes the player back.
 */
public class DCarDragVideoCtrl extends DCtrl {

    private static final int REQUEST_CODE_FULL_SCREEN = 1002;

    private final WPlayerVideoView mPlayerVideoView;
    private final CarVideoBean mVideoDetailBean;
    private final boolean mComeFromVideoList;
    private DCarHeadVideoBean mHeadVideoBean;
    private Context mContext;
    private JumpDetailBean mJumpDetailBean;
    private View mWindow;
    private ViewGroup mPlayerContainer;
    private boolean mClosed;
    private boolean mStayPaused;

    public DCarDragVideoCtrl(WPlayerVideoView playerVideoView, CarVideoBean videoDetailBean, boolean comeFromVideoList) {
        mPlayerVideoView = playerVideoView;
        mVideoDetailBean = videoDetailBean;
        mComeFromVideoList = comeFromVideoList;
    }

    public void attachBean(DCarHeadVideoBean bean) {
        mHeadVideoBean = bean;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        mWindow = inflate(context, R.layout.car_detail_drag_video_layout, parent);
        mPlayerContainer = (ViewGroup) mWindow.findViewById(R.id.car_drag_video_container);
        mWindow.findViewById(R.id.car_drag_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed by the user: the window stays away and the video stops until the head
                // area is in sight again.
                mClosed = true;
                hide();
                if (mPlayerVideoView != null) {
                    mPlayerVideoView.pause();
                }
            }
        });
        mWindow.setOnTouchListener(new DragListener(ViewConfiguration.get(context).getScaledTouchSlop()));
        mWindow.setVisibility(View.GONE);
        return mWindow;
    }

    /**
     * Shows the window with the page's player in it (the page calls this only while it plays).
     */
    public void show() {
        if (mWindow == null || mClosed || mPlayerVideoView == null) {
            return;
        }
        if (mPlayerVideoView.getParent() != mPlayerContainer) {
            ViewGroup parent = (ViewGroup) mPlayerVideoView.getParent();
            if (parent != null) {
                parent.removeView(mPlayerVideoView);
            }
            mPlayerContainer.addView(mPlayerVideoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the window; the head area moves the player back into its page. Back at the head area
     * a closed window may show again later.
     */
    public void hide() {
        if (mWindow == null) {
            return;
        }
        if (mWindow.getVisibility() != View.VISIBLE) {
            mClosed = false;
        }
        mWindow.setVisibility(View.GONE);
    }

    public void onVideoPlayComplete() {
        hide();
    }

    public void onVideoPlayError() {
        hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStayPaused) {
            mStayPaused = false;
            return;
        }
        if (isShowing() && mPlayerVideoView != null && !mPlayerVideoView.isPlaying()) {
            show();
            mPlayerVideoView.start();
        }
    }

    /**
     * Back from the full screen player (the page has already moved the player to seek): goes on
     * playing in the window, or stays paused if the video was stopped there.
     */
    public void onActivityResult(boolean isVideoPlaying, int seek) {
        if (!isShowing() || mPlayerVideoView == null) {
            return;
        }
        show();
        mStayPaused = !isVideoPlaying;
        if (isVideoPlaying) {
            mPlayerVideoView.start();
        } else {
            mPlayerVideoView.pause();
        }
    }

    private boolean isShowing() {
        return mWindow != null && mWindow.getVisibility() == View.VISIBLE;
    }

    private void openFullScreen() {
        if (!(mContext instanceof Activity) || mPlayerVideoView == null) {
            return;
        }
        if (mComeFromVideoList) {
            // Opened from the video list: that list is the full screen player.
            ((Activity) mContext).finish();
            return;
        }
        CarVideoPlayActivity.intentTo((Activity) mContext, "", true, mPlayerVideoView.getCurrentPosition(),
                mVideoDetailBean, mJumpDetailBean, REQUEST_CODE_FULL_SCREEN);
    }

    /**
     * Moves the window with the finger; a touch that does not move past the slop is a tap.
     */
    private class DragListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mStartTranslationX;
        private float mStartTranslationY;
        private boolean mDragging;

        DragListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartTranslationX = v.getTranslationX();
                    mStartTranslationY = v.getTranslationY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        v.setTranslationX(mStartTranslationX + dx);
                        v.setTranslationY(mStartTranslationY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        openFullScreen();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
