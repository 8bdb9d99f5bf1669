/*
 * The screen shown while a voice or video call is still inviting. A subclass supplies its log type
 * and inflates its layout through inflateInvite. inflateInvite reads WRTCManager's current state
 * to learn whether this side started the call. The caller sees cancel, and the callee sees refuse
 * and accept. Each handled click is logged under the log type with the call command's extend
 * value, then passed to the matching WRTCManager call.
 */
package com.dortefen.imsg.av;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.ActionLogs;

/**
 * Function: 通话邀请中的界面（发起方可取消，被邀请方可拒绝或接听），语音与视频共用；点击记在 logType（audio/video）下
 */
public abstract class AVInviteFragment extends BaseAVFragment implements View.OnClickListener {

    /**
     * The action log category (audio or video) for every click.
     */
    private final String mLogType;

    /** Whether this side started the call (set by {@link #inflateInvite}). */
    protected boolean mIsInitiator;

    protected AVInviteFragment(String logType) {
        mLogType = logType;
    }

    /**
     * The invite page with the status text and the initiator's cancel or the invitee's refuse and
     * accept, all clicking through {@link #onClick(View)}.
     */
    protected View inflateInvite(LayoutInflater inflater, ViewGroup container, int invitedText) {
        // A null state counts as the invitee, so refuse and accept are shown.
        State state = WRTCManager.getInstance().getCurrentState();
        mIsInitiator = state != null && state.isInitiator;
        View view = inflater.inflate(R.layout.im_fragment_av_invite, container, false);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);
        // invitedText is a string resource id from the subclass for the callee; the caller always
        // sees im_av_waiting.
        mConnectionStatus.setText(mIsInitiator ? R.string.im_av_waiting : invitedText);
        view.findViewById(R.id.im_av_cancel).setVisibility(mIsInitiator ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.im_av_refuse).setVisibility(mIsInitiator ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.im_av_accept).setVisibility(mIsInitiator ? View.GONE : View.VISIBLE);
        // All three buttons get the listener, even the hidden ones; visibility alone decides which
        // ones the user can press.
        view.findViewById(R.id.im_av_cancel).setOnClickListener(this);
        view.findViewById(R.id.im_av_refuse).setOnClickListener(this);
        view.findViewById(R.id.im_av_accept).setOnClickListener(this);
        return view;
    }

    @Override
    public void setConnectionStatus(String msg) {
        // Status updates that arrive before inflateInvite has run are dropped.
        if (mConnectionStatus != null) {
            mConnectionStatus.setText(msg);
        }
    }

    /**
     * Audio mode changes are ignored while the call is still inviting.
     */
    @Override
    public void updateAudioMode(int value) {
    }

    /**
     * im_av_accept_audio is wired by the video invite only: the caller turns the call to voice,
     * the callee answers by voice.
     */
    @Override
    public void onClick(View v) {
        // extend is "" when there is no call command.
        String extend = mCallCommand != null ? mCallCommand.extend : "";
        // The state is read again at click time rather than taken from mIsInitiator; a null state
        // takes the callee's branch below.
        State state = WRTCManager.getInstance().getCurrentState();
        if (v.getId() == R.id.im_av_cancel) {
            ActionLogs.actionLog(mLogType, "cancelclick", extend);
            WRTCManager.getInstance().cancel();
        } else if (v.getId() == R.id.im_av_refuse) {
            ActionLogs.actionLog(mLogType, "refuseclick", extend);
            WRTCManager.getInstance().refuse();
        } else if (v.getId() == R.id.im_av_accept) {
            ActionLogs.actionLog(mLogType, "acceptclick", extend);
            // accept(false) is the ordinary answer; the voice-only answer below passes true.
            WRTCManager.getInstance().accept(false);
        } else if (v.getId() == R.id.im_av_accept_audio) {
            if (state != null && state.isInitiator) {
                ActionLogs.actionLog(mLogType, "invitetovoice", extend);
                // The caller's switch to voice turns off its video instead of cancelling the
                // invitation.
                WRTCManager.getInstance().onVideoEnabled(false);
            } else {
                ActionLogs.actionLog(mLogType, "acceptvoiceclick", extend);
                WRTCManager.getInstance().accept(true);
            }
        }
    }
}
