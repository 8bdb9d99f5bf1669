/*
 * Shows the anchor's screen before a broadcast starts: avatar, name and description, an
 * announcement banner, and buttons to start the live room, close, switch camera, and toggle
 * beautify and mirror. Each lifecycle callback is forwarded to a LivePilotPresenter. The presenter
 * calls back through the ILivePilotView methods to fill in anchor info, the top guideline and the
 * announcement. The beautify and mirror toggles go straight to the hosting TribeAnchorActivity and
 * are saved in LiveControlCacheManager, so the next time this screen opens it restores them. The
 * host must be a TribeAnchorActivity, because onAttach casts to it.
 */
package com.dortefen.tribe.live.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.dortefen.tribe.R;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.live.activity.ITribeAnnounmentListener;
import com.dortefen.tribe.live.activity.TribeAnchorActivity;
import com.dortefen.tribe.live.mvp.ILivePilotView;
import com.dortefen.tribe.live.mvp.LivePilotPresenter;
import com.dortefen.tribe.live.utils.AvatarDisplayUtils;
import com.dortefen.tribe.live.utils.LiveControlCacheManager;
import com.dortefen.tribe.live.widget.AnnouncementView;
import com.dortefen.tribe.utils.ClickUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class LivePilotFragment extends Fragment implements View.OnClickListener, ILivePilotView {


    /**
     * Host activity, set in onAttach. It is used for the close dialog, for beautify and mirror,
     * and for resources.
     */
    private TribeAnchorActivity mActivity;
    private LivePilotPresenter mLivePilotPresenter;
    private ViewGroup mInflateView;
    private WubaDialog mCloseDialog;

    private TextView start_live;
    private ImageButton live_close;
    private WubaDraweeView mLiveVideoAvatar;
    private TextView mLiveVideoNickName;
    private TextView mtvAnchorDescribe;
    private WubaDraweeView mIvAnchorKol;
    private Guideline mLiveTopGuideline;
    private AnnouncementView mAnnouncementView;
    private TextView mLiveSwitchCamera;
    private TextView mLiveBeautifyIv;
    private TextView mLiveMirrorIv;
    /**
     * These are only starting values. initView replaces both flags with the cached values before
     * any click can toggle them.
     */
    private boolean beautifyOpened = true;
    private boolean mirrorOpened = false;


    /**
     * The cast means TribeAnchorActivity is the only host this fragment can attach to; any other
     * context throws ClassCastException. The presenter is created once and kept if the fragment is
     * attached again, and it receives the context on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (TribeAnchorActivity) context;
        if(mLivePilotPresenter == null){
            mLivePilotPresenter = new LivePilotPresenter(this);
        }
        mLivePilotPresenter.onAttach(context);
    }
    /**
     * Arguments reach the presenter only while the host is not finishing, so a closing activity
     * does not start presenter setup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity != null && !mActivity.isFinishing()){
            mLivePilotPresenter.onCreate(getArguments());
        }
    }

    /**
     * initView runs before the presenter's onCreateView, so every view field is already bound when
     * the presenter starts calling the ILivePilotView methods.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflateView = (ViewGroup) inflater.inflate(R.layout.tribe_live_pilot_fragment, container, false);
        initView();
        mLivePilotPresenter.onCreateView();
        return mInflateView;
    }
    @Override
    public void onPause() {
        super.onPause();
        mLivePilotPresenter.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        mLivePilotPresenter.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        mLivePilotPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLivePilotPresenter.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLivePilotPresenter.onDestroy();
    }

    /**
     * Binds the views and routes their clicks to onClick. Beautify and mirror are read back from
     * LiveControlCacheManager and applied with logAction false, so restoring the saved state sends
     * no click log.
     */
    private void initView() {
        start_live = mInflateView.findViewById(R.id.start_live);
        start_live.setOnClickListener(this);
        live_close = mInflateView.findViewById(R.id.live_close);
        live_close.setOnClickListener(this);
        mLiveVideoAvatar = mInflateView.findViewById(R.id.live_video_avatar);
        mLiveVideoNickName = mInflateView.findViewById(R.id.live_anchor_name);
        mtvAnchorDescribe = mInflateView.findViewById(R.id.tv_anchor_describe);
        mIvAnchorKol = mInflateView.findViewById(R.id.iv_anchor_kol);
        mLiveTopGuideline=mInflateView.findViewById(R.id.live_top_guideline);
        // The announcement is built over the inflated layout and stays invisible until
        // setAnnoumentView is called.
        mAnnouncementView = new AnnouncementView(getActivity(), mInflateView);
        mAnnouncementView.setVisibility(View.INVISIBLE);
        mLiveSwitchCamera = mInflateView.findViewById(R.id.live_camera_iv);
        mLiveSwitchCamera.setOnClickListener(this);
        mLiveSwitchCamera.setVisibility(View.VISIBLE);
        mLiveBeautifyIv = mInflateView.findViewById(R.id.live_beautify_iv);
        mLiveBeautifyIv.setOnClickListener(this);
        beautifyOpened = LiveControlCacheManager.getBeautyCache();
        switchBeautify(beautifyOpened,false);
        mLiveBeautifyIv.setVisibility(View.VISIBLE);

        mLiveMirrorIv = mInflateView.findViewById(R.id.live_mirror_iv);
        mLiveMirrorIv.setOnClickListener(this);
        mLiveMirrorIv.setVisibility(View.VISIBLE);
        mirrorOpened = LiveControlCacheManager.getMirrorCache();
        switchMirror(mirrorOpened,false);
    }

    @Override
    public void onClick(View view) {
        // A click inside the ClickUtils double-click window is dropped. A fast double tap
        // therefore cannot request two live rooms or flip a toggle twice.
        if (ClickUtils.isFastDoubleClick())
            return;
        int id = view.getId();
        if (id == R.id.start_live) {
            mLivePilotPresenter.createLiveRoom();
        } else if (id == R.id.live_close) {
            mActivity.showCloseDialog();
        } else if (id == R.id.live_camera_iv) {
            mLivePilotPresenter.onCameraClick();
        } else if (id == R.id.live_beautify_iv) {
            // The flag is flipped first and then applied. With beautifyOpened true, a tap passes
            // false and logs the action.
            beautifyOpened = !beautifyOpened;
            switchBeautify(beautifyOpened,true);
        } else if (id == R.id.live_mirror_iv) {
            mirrorOpened = !mirrorOpened;
            switchMirror(mirrorOpened,true);
        }
    }
    /**
     * Applies the state to the activity, swaps the top drawable and the text color between the
     * open and close variants, then saves the state to the cache. logAction tells a user tap apart
     * from a restore in initView.
     */
    private void switchBeautify(boolean opened, boolean logAction) {
        mActivity.enableLiveBeautify(opened);
        Drawable drawable = mActivity.getResources().getDrawable(opened ? R.drawable.tribe_live_beautify_open : R.drawable.tribe_live_beautify_close);
        mLiveBeautifyIv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        int textColor = mActivity.getResources().getColor(opened ? R.color.tribe_live_control_selected : R.color.tribe_live_control_normal);
        mLiveBeautifyIv.setTextColor(textColor);
        LiveControlCacheManager.setBeautyCache(opened);
        if (logAction){
            mLivePilotPresenter.onBeautifyClickToLogAction();
        }
    }

    /**
     * Follows the same steps as switchBeautify, but for mirroring. LivePusherView also reapplies
     * the activity's mirror flag each time a camera opens.
     */
    private void switchMirror(boolean opened, boolean logAction) {
        mActivity.switchMirror(opened);
        Drawable drawable = mActivity.getResources().getDrawable(opened ? R.drawable.tribe_live_mirror_open : R.drawable.tribe_live_mirror_close);
        mLiveMirrorIv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        int textColor = mActivity.getResources().getColor(opened ? R.color.tribe_live_control_selected : R.color.tribe_live_control_normal);
        mLiveMirrorIv.setTextColor(textColor);
        LiveControlCacheManager.setMirrorCache(opened);

        if (logAction){
            mLivePilotPresenter.onMirrorClickToLogAction();
        }
    }


    /**
     * Called by the presenter with the anchor data. The avatar view is made visible here, and the
     * KOL badge image loads from anchorKolUrl.
     */
    @Override
    public void refreshAnchorInfo(String anchorAvatar, String anchorNickName, String anchorDescribe, String anchorKolUrl) {
        mLiveVideoAvatar.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(mLiveVideoAvatar, anchorAvatar);
        mLiveVideoNickName.setText(anchorNickName);
        mtvAnchorDescribe.setText(anchorDescribe);
        mIvAnchorKol.setImageURL(anchorKolUrl);
    }
    /**
     * Moves the top guideline to offset pixels from the parent's top edge, which shifts every view
     * constrained to it.
     */
    @Override
    public void setGuidelineOffset(int offset) {
        mLiveTopGuideline.setGuidelineBegin(offset);
    }
    /**
     * showTime is in seconds and is converted to milliseconds, so 5 becomes 5000. The null check
     * covers calls made before onCreateView has built the view. Collapse and expand taps are
     * forwarded to the presenter, and a show log is sent on each call.
     */
    @Override
    public void setAnnoumentView(int showTime, String announcement) {
        if (mAnnouncementView != null) {
            mAnnouncementView.setVisibility(View.VISIBLE);
            mAnnouncementView.start(showTime * 1000, announcement, true);
            mAnnouncementView.setStatusListener(new ITribeAnnounmentListener() {
                @Override
                public void onCollapseClick() {
                    mLivePilotPresenter.onAnnouncementCollapse();
                }

                @Override
                public void onExpandClick() {
                    mLivePilotPresenter.onAnnouncementExpand();
                }
            });
            mLivePilotPresenter.showAnnounmentActionLog();

        }
    }

}
