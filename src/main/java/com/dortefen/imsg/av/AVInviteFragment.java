package com.dortefen.imsg.av;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.utils.ActionLogs;

/**
 * Function: 通话邀请中的界面（发起方可取消，被邀请方可拒绝或接听），语音与视频共用；点击记在 logType（audio/video）下
 */
public abstract class AVInviteFragment extends BaseAVFragment implements View.OnClickListener {

    private final String mLogType;

    protected AVInviteFragment(String logType) {
        mLogType = logType;
    }

    /**
     * The invite page with the status text and the initiator's cancel or the invitee's refuse and
     * accept, all clicking through {@link #onClick(View)}.
     */
    protected View inflateInvite(LayoutInflater inflater, ViewGroup container, boolean isInitiator, int invitedText) {
        View view = inflater.inflate(R.layout.im_fragment_av_invite, container, false);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);
        mConnectionStatus.setText(isInitiator ? R.string.im_av_waiting : invitedText);
        view.findViewById(R.id.im_av_cancel).setVisibility(isInitiator ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.im_av_refuse).setVisibility(isInitiator ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.im_av_accept).setVisibility(isInitiator ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.im_av_cancel).setOnClickListener(this);
        view.findViewById(R.id.im_av_refuse).setOnClickListener(this);
        view.findViewById(R.id.im_av_accept).setOnClickListener(this);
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

    protected String extend() {
        return mCallCommand != null ? mCallCommand.extend : "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_av_cancel) {
            ActionLogs.actionLog(mLogType, "cancelclick", extend());
            WRTCManager.getInstance().cancel();
        } else if (v.getId() == R.id.im_av_refuse) {
            ActionLogs.actionLog(mLogType, "refuseclick", extend());
            WRTCManager.getInstance().refuse();
        } else if (v.getId() == R.id.im_av_accept) {
            ActionLogs.actionLog(mLogType, "acceptclick", extend());
            WRTCManager.getInstance().accept(false);
        }
    }
}
