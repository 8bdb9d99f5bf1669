package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.view.View;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.picture.album.GridAlbumActivity;

/**
 * "Pictures" of the input bar's more panel: opens the IM album; the pictures sent from it go into
 * the chat (the input bar gets the album's result).
 */
public class IMBottomSendPicture extends IMBottomFunctionItem {

    public static final String TYPE = "picture";
    public static final int REQUEST_CODE = 2001;

    public IMBottomSendPicture(IMChatContext chatContext) {
        super(chatContext, TYPE);
    }

    @Override
    public int onDrawableId() {
        return R.drawable.im_send_picture;
    }

    @Override
    public String onContent() {
        return getChatContext().getContext().getString(R.string.im_send_picture);
    }

    @Override
    public void onItemClick(View view) {
        GridAlbumActivity.launchForResult(getChatContext().getActivity(), REQUEST_CODE, null, false);
    }
}
