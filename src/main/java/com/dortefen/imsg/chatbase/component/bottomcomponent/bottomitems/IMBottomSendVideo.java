package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Intent;
import android.view.View;

import com.dortefen.hybrid.publish.activity.videoselect.VideoSelectActivity;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * "Video" of the input bar's more panel: opens the video list, where a picked video is played
 * (IMVideoPlayActivity) and its send goes into the chat (the input bar gets the result).
 */
public class IMBottomSendVideo extends IMBottomFunctionItem {

    public static final String TYPE = "video";
    public static final int REQUEST_CODE = 2002;

    public IMBottomSendVideo(IMChatContext chatContext) {
        super(chatContext, TYPE);
    }

    @Override
    public int onDrawableId() {
        return R.drawable.im_send_video;
    }

    @Override
    public String onContent() {
        return getChatContext().getContext().getString(R.string.im_send_video);
    }

    @Override
    public void onItemClick(View view) {
        getChatContext().getActivity().startActivityForResult(
                new Intent(getChatContext().getActivity(), VideoSelectActivity.class), REQUEST_CODE);
    }
}
