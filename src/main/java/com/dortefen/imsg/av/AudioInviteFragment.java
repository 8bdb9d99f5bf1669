package com.dortefen.imsg.av;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.ActionLogs;

/**
 * Function: 语音通话邀请中的界面（发起方可取消，被邀请方可拒绝或接听）
 */
public class AudioInviteFragment extends BaseAVFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_invite, container, false);
        State state = WRTCManager.getInstance().getCurrentState();
        boolean isInitiator = state != null && state.isInitiator;
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);
        mConnectionStatus.setText(isInitiator ? R.string.im_av_waiting : R.string.im_av_audio_invited);
        view.findViewById(R.id.im_av_cancel).setVisibility(isInitiator ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.im_av_refuse).setVisibility(isInitiator ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.im_av_accept).setVisibility(isInitiator ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.im_av_accept_audio).setVisibility(View.GONE);
        view.findViewById(R.id.im_av_cancel).setOnClickListener(this);
        view.findViewById(R.id.im_av_refuse).setOnClickListener(this);
        view.findViewById(R.id.im_av_accept).setOnClickListener(this);
        configNicknameAndHead((TextView) view.findViewById(R.id.im_av_name), mCallCommand,
                (WubaDraweeView) view.findViewById(R.id.im_av_head),
                (WubaDraweeView) view.findViewById(R.id.im_av_background), true);
        return view;
    }

    @Override
    public void setConnectionStatus(String msg) {
        if (mConnectionStatus != null) {
            mConnectionStatus.setText(msg);
        }
    }

    @Override
    public void updateAudioMode(int value) {
    }

    @Override
    public void onClick(View v) {
        String extend = mCallCommand != null ? mCallCommand.extend : "";
        if (v.getId() == R.id.im_av_cancel) {
            ActionLogs.actionLog("audio", "cancelclick", extend);
            WRTCManager.getInstance().cancel();
        } else if (v.getId() == R.id.im_av_refuse) {
            ActionLogs.actionLog("audio", "refuseclick", extend);
            WRTCManager.getInstance().refuse();
        } else if (v.getId() == R.id.im_av_accept) {
            ActionLogs.actionLog("audio", "acceptclick", extend);
            WRTCManager.getInstance().accept(false);
        }
    }
}
