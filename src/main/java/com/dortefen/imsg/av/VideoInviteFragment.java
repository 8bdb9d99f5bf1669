/*
 * Shows a video call while it is inviting or invited, using the shared invite layout with the
 * video-invited text and passing "video" to the base class. Unlike the audio invitation, it shows
 * the extra audio button. That button is labelled by role and its clicks go to the inherited
 * listener. No background picture is set, so the layer underneath stays visible.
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
 * Function: 视频通话邀请中的界面（发起方可取消或改为语音，被邀请方可拒绝、接听或以语音接听）；
 * 本方摄像头画面在下层全屏显示
 */
public class VideoInviteFragment extends AVInviteFragment {

    public VideoInviteFragment() {
        super("video");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateInvite(inflater, container, R.string.im_av_video_invited);
        view.findViewById(R.id.im_av_accept_audio).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.im_av_accept_audio)).setText(mIsInitiator ? R.string.to_audio : R.string.im_av_accept_audio);
        view.findViewById(R.id.im_av_accept_audio).setOnClickListener(this);
        // The camera preview behind shows through: no background picture, only the head.
        configNicknameAndHead((TextView) view.findViewById(R.id.im_av_name), mCallCommand,
                (WubaDraweeView) view.findViewById(R.id.im_av_head), null, false);
        return view;
    }
}
