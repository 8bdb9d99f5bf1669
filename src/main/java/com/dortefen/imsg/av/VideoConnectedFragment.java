/*
 * Shows the controls of a connected video call. It inflates the layout, places the to-audio and
 * switch-camera buttons, sends button taps to the WRTCManager singleton and updates the
 * elapsed-time label. Minimizing to a floating window goes through a confirmation dialog that
 * appears until the user confirms once, then through a float-window permission check before
 * switchUI is called. The inherited hand-minimize and permission-request flags keep onPageStop
 * from switching the UI on its own while the user has chosen to minimize or a permission request
 * is pending.
 */
package com.dortefen.imsg.av;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.av.actionlog.AVActionLogs;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.views.WubaDialog;

/**
 * Function: 视频通话接通后的界面
 */

public class VideoConnectedFragment extends BaseAVFragment implements View.OnClickListener {

    private TextView mChatTime; // 通话时间
    private Button mSwitchCamera; // 切换摄像头
    private Button mToAudio; // 切换到纯音频模式的按钮
    /**
     * Preference key for the first-minimize prompt. It is read with a default of true, so the
     * dialog keeps appearing until the user confirms once.
     */
    private final String FIRST_MINIMIZE = "isFirstMinimize"; // 首次缩小的变量
    public static boolean isLocalRendererLarger = false; // 本地RendererView是否大屏显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_video_connected, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        mSwitchCamera = (Button) view.findViewById(R.id.switch_camera);
        mToAudio = (Button) view.findViewById(R.id.to_audio);
        mChatTime = (TextView) view.findViewById(R.id.time);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);

        view.findViewById(R.id.minimize).setOnClickListener(this);
        view.findViewById(R.id.disconnect).setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mToAudio.setOnClickListener(this);
        // initData must run after the buttons are looked up, because it measures and repositions
        // mToAudio.
        initData();
    }

    /**
     * 设置界面数据
     */
    private void initData() {
        AVActionLogs.performanceActionLog("autotest_video", "videoview_end");
        // The call command's extend value is logged when a command exists; otherwise an empty
        // string is logged.
        ActionLogs.actionLog("video", "onlineshow", (mCallCommand != null ? mCallCommand.extend : ""));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 微调一下参数，居中显示
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the button's natural width before any layout
        // pass.
        mToAudio.measure(w, h);
        int btnWidth = mToAudio.getMeasuredWidth();
        // Centers the button inside the left third of the screen. For example, a 1080 px screen
        // and a 200 px button give (360 - 200) / 2 = 80 px. A button wider than a third of the
        // screen gives a negative margin.
        int leftMargin = (ScreenUtils.getScreenWidth(getActivity()) / 3 - btnWidth) / 2;
        layoutParams.leftMargin = leftMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mToAudio.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Reuses the same margin from the right edge, so the camera button sits centered in the
        // right third.
        cameraLayoutParams.rightMargin = leftMargin;
        cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSwitchCamera.setLayoutParams(cameraLayoutParams);

        // Clears the hand-minimize flag so onPageStop can switch to the floating window
        // automatically for this view.
        mIsHandMinimize = false;
    }

    @Override
    public void setConnectionStatus(String msg) {

    }

    @Override
    public void chatTimeCounting(String timeStr) {
        // The null check covers calls that arrive before initView has found the label.
        super.chatTimeCounting(timeStr);
        if (mChatTime != null) {
            mChatTime.setText(timeStr);
        }
    }


    @Override
    public void updateAudioMode(int audioMode) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.minimize) {// 缩小
            ActionLogs.actionLog("video", "minimizeonlineclick", (mCallCommand != null ? mCallCommand.extend : ""));
            minimizeVideo();

        } else if (v.getId() == R.id.disconnect) {// 结束聊天
            ActionLogs.actionLog("video", "refuseonlineclick", (mCallCommand != null ? mCallCommand.extend : ""));
            // Hangs up through the manager first, then broadcasts the hangup to other listeners.
            WRTCManager.getInstance().hangup();
            IMHandle.sendHangupBroadCast();
        } else if (v.getId() == R.id.to_audio) {// 切换到纯音频模式
            ActionLogs.actionLog("video", "onlinetovoice", (mCallCommand != null ? mCallCommand.extend : ""));
            // Only disables video through the manager; this fragment does not change its own views
            // here.
            WRTCManager.getInstance().onVideoEnabled(false);
        } else if (v.getId() == R.id.switch_camera) {// 切换摄像头
            ActionLogs.actionLog("video", "changecameraclick", (mCallCommand != null ? mCallCommand.extend : ""));
            WRTCManager.getInstance().switchCamera();
        }

    }

    /**
     * 视频聊天界面缩小。
     */
    private void minimizeVideo() {
        Boolean isFirstMinimize = PrivatePreferencesUtils.getBoolean(FIRST_MINIMIZE, true);
        if (isFirstMinimize) {
            final WubaDialog dialog = new WubaDialog.Builder(getActivity())
                    .setMessage(R.string.first_minimize)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button stores false. Cancel leaves the flag unset,
                            // so the prompt shows again on the next minimize.
                            PrivatePreferencesUtils.saveBoolean(FIRST_MINIMIZE, false);
                            dialog.dismiss();
                            // Marks the minimize as manual before the permission check, so a later
                            // onPageStop does not switch the UI a second time.
                            mIsHandMinimize = true;
                            verifyFloatWindowPermission();
                        }
                    })
                    .create();
            // The dialog cannot be dismissed by back or outside taps, so it closes only through
            // cancel or confirm.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            this.mIsHandMinimize = true;
            verifyFloatWindowPermission();
        }

    }

    private void verifyFloatWindowPermission() {
        boolean hasFloatPermission = hasFloatWindowPermission();
        if (hasFloatPermission) {
            switchToFloatWindow();
        } else {
            requestPermissionForFloatWindow();
        }
    }

    private void switchToFloatWindow() {
        WRTCManager.getInstance().switchUI();
    }

    @Override
    protected void requestPermissionForFloatWindow() {
        // Set before the base request, so leaving the page for the permission screen does not
        // trigger the automatic switch in onPageStop.
        this.mIsReqestPermission = true;
        super.requestPermissionForFloatWindow();
    }

    @Override
    protected void onPermissionForFloatWindow(boolean isSuccess) {
        super.onPermissionForFloatWindow(isSuccess);
        // Cleared for both outcomes. On denial the user sees a toast and the call stays on this
        // full-screen view.
        this.mIsReqestPermission = false;
        if (isSuccess) {
            switchToFloatWindow();
        } else {
            ToastUtils.toastShort(R.string.permission_no_float_window);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // 非手动缩小且未在申请权限时，通话中离开界面则自动切换到悬浮窗
        if (!mIsHandMinimize && !mIsReqestPermission) {
            State state = WRTCManager.getInstance().getCurrentState();
            // Switches automatically only for a connected call and only when permission is already
            // granted; this path never asks for permission.
            if (state != null && state.status == WRTCManager.STATUS_CONNECTED) {
                if (hasFloatWindowPermission()) {
                    WRTCManager.getInstance().switchUI();
                }
            }
        }
    }

}
