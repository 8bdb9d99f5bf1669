/*
 * Shows a connected voice call: the talk time and network status text, and buttons for speaker,
 * mute, minimize and hang-up, each logged with the call's extend value before it acts on
 * WRTCManager. The static sPreferAudioMode carries the chosen output across instances of this
 * screen: onCreateView shows it on the speaker button, onViewCreated applies it to the engine, and
 * updateAudioMode stores whatever mode is reported afterwards.
 */
package com.dortefen.imsg.av;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ToastUtils;

/**
 * Function: 语音通话接通后的界面：通话时间、静音、免提、缩小、挂断
 */
public class AudioConnectedFragment extends BaseAVFragment implements View.OnClickListener {

    /** the sound output chosen in this call (WRTCManager.AUDIO_MODE_); the call screen resets it when the call ends */
    public static int sPreferAudioMode = WRTCManager.AUDIO_MODE_EARPIECE;

    private TextView mChatTime;
    private View mSpeaker;
    private View mMute;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_audio_connected, container, false);
        mChatTime = (TextView) view.findViewById(R.id.time);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);
        mSpeaker = view.findViewById(R.id.im_av_speaker);
        mMute = view.findViewById(R.id.im_av_mute);
        mSpeaker.setOnClickListener(this);
        mMute.setOnClickListener(this);
        view.findViewById(R.id.minimize).setOnClickListener(this);
        view.findViewById(R.id.disconnect).setOnClickListener(this);
        configNicknameAndHead((TextView) view.findViewById(R.id.im_av_name), mCallCommand,
                (WubaDraweeView) view.findViewById(R.id.im_av_head),
                (WubaDraweeView) view.findViewById(R.id.im_av_background), true);
        // Read from the stored preference rather than the engine, so a recreated view shows the
        // output already chosen; onViewCreated then applies that same mode.
        mSpeaker.setSelected(sPreferAudioMode == WRTCManager.AUDIO_MODE_SPEAKER);
        mIsHandMinimize = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setAudioMode also calls onAudioModeChanged on every bound subscriber, so the applied
        // mode is announced as well as set.
        WRTCManager.getInstance().setAudioMode(sPreferAudioMode);
    }

    @Override
    public void setConnectionStatus(String msg) {
        // Status can arrive before onCreateView has found the text view; it is then dropped, not
        // kept for later.
        if (mConnectionStatus != null) {
            mConnectionStatus.setText(msg);
        }
    }

    @Override
    public void chatTimeCounting(String timeStr) {
        super.chatTimeCounting(timeStr);
        if (mChatTime != null) {
            mChatTime.setText(timeStr);
        }
    }

    @Override
    public void updateAudioMode(int audioMode) {
        // Stored even when there is no view yet, so the next onCreateView selects the speaker
        // button to match.
        sPreferAudioMode = audioMode;
        if (mSpeaker != null) {
            mSpeaker.setSelected(audioMode == WRTCManager.AUDIO_MODE_SPEAKER);
        }
    }

    @Override
    public void onClick(View v) {
        // Empty when there is no call command, so each action log still gets an extend value.
        String extend = mCallCommand != null ? mCallCommand.extend : "";
        if (v.getId() == R.id.im_av_speaker) {
            ActionLogs.actionLog("audio", "speakerclick", extend);
            // Only the engine is asked to switch; the stored mode and the button change only
            // through updateAudioMode. Example: stored SPEAKER (1) requests EARPIECE (2), and any
            // other stored value requests SPEAKER.
            WRTCManager.getInstance().setAudioMode(sPreferAudioMode == WRTCManager.AUDIO_MODE_SPEAKER
                    ? WRTCManager.AUDIO_MODE_EARPIECE : WRTCManager.AUDIO_MODE_SPEAKER);
        } else if (v.getId() == R.id.im_av_mute) {
            ActionLogs.actionLog("audio", "muteclick", extend);
            // toggleMicMute returns the new muted state, which the button shows as selected.
            mMute.setSelected(WRTCManager.getInstance().toggleMicMute());
        } else if (v.getId() == R.id.minimize) {
            ActionLogs.actionLog("audio", "minimizeonlineclick", extend);
            // Set before the permission check, so it stays true while the float-window permission
            // is being asked for.
            mIsHandMinimize = true;
            if (hasFloatWindowPermission()) {
                WRTCManager.getInstance().switchUI();
            } else {
                // Marks a permission request as pending; onPermissionForFloatWindow clears it
                // whether or not the permission is granted.
                mIsReqestPermission = true;
                requestPermissionForFloatWindow();
            }
        } else if (v.getId() == R.id.disconnect) {
            ActionLogs.actionLog("audio", "refuseonlineclick", extend);
            // hangup records the end through the IM, releases the engine and notifies the
            // subscribers before this broadcast goes out.
            WRTCManager.getInstance().hangup();
            IMHandle.sendHangupBroadCast();
        }
    }

    @Override
    protected void onPermissionForFloatWindow(boolean isSuccess) {
        super.onPermissionForFloatWindow(isSuccess);
        mIsReqestPermission = false;
        // When permission is denied, the call stays on this screen and a short toast tells the
        // user why.
        if (isSuccess) {
            WRTCManager.getInstance().switchUI();
        } else {
            ToastUtils.toastShort(R.string.permission_no_float_window);
        }
    }
}
