/*
 * Shows a voice call while it is inviting or invited, using the shared invite layout with the
 * audio-invited text and passing "audio" to the base class. It hides the accept-as-audio button,
 * since the call is already audio. It then fills the name, head picture and blurred background
 * from the call command.
 */
package com.dortefen.imsg.av;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;

/**
 * Function: 语音通话邀请中的界面（发起方可取消，被邀请方可拒绝或接听）
 */
public class AudioInviteFragment extends AVInviteFragment {

    public AudioInviteFragment() {
        super("audio");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateInvite(inflater, container, R.string.im_av_audio_invited);
        view.findViewById(R.id.im_av_accept_audio).setVisibility(View.GONE);
        configNicknameAndHead((TextView) view.findViewById(R.id.im_av_name), mCallCommand,
                (WubaDraweeView) view.findViewById(R.id.im_av_head),
                (WubaDraweeView) view.findViewById(R.id.im_av_background), true);
        return view;
    }
}
