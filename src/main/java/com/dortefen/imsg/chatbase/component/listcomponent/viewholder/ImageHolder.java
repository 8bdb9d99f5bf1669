/*
 * Draws a picture message as a row whose thumbnail size comes from the picture's stored width and
 * height, bounded by ImgResize and MinResize. Each holder serves one direction: direction 2 takes
 * own messages with the right-side layout, direction 1 takes received ones with the left-side
 * layout. The direction-only instance is a prototype; newViewHolder builds the real row holders
 * with the chat context and adapter control. bindCustomView remembers the bound message so that a
 * tap on the picture can hand its URL, local path and size to ImageActivity.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.view.FrescoChatImageView;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.picture.ImageActivity;
import com.dortefen.imsg.picture.ImageInfoWrapper;
import com.dortefen.imsg.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Chat row for a picture message: the picture as a thumbnail, received on the left and own on the
 * right; a tap opens it in the picture viewer. The sizes are the thumbnails' bounds in pixels; the
 * big-image preview requests the same resized image first, which the list has mostly loaded already.
 */
public class ImageHolder extends ChatBaseViewHolder<ImageMessage> {
    /** longest side of a thumbnail */
    public static final int ImgResize = 360;
    /** shortest side of a thumbnail */
    public static final int MinResize = 120;

    private FrescoChatImageView mImageView;
    /**
     * The message last bound to this row; showBigImage reads it, so a tap always opens the picture
     * currently shown.
     */
    private ImageMessage mImageMsg;

    public ImageHolder(int direct) {
        super(direct);
    }

    private ImageHolder(IMChatContext imContext, int direct, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        super(imContext, direct, listDataAdapterCtrl);
    }

    @Override
    protected void initView(View view) {
        mImageView = (FrescoChatImageView) view.findViewById(R.id.pic);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImage(v);
            }
        });
    }

    @Override
    protected void bindCustomView(ImageMessage data, int position, View.OnClickListener clickListener) {
        mImageMsg = data;
        // Width and height go in as strings. size[0] and size[1] become the view's size, and
        // size[3] and size[2] are passed to makeUpUrl in that order to build the request URL.
        int[] size = ImageUtil.getScaleSize(String.valueOf(data.mWidth), String.valueOf(data.mHeight),
                ImgResize, ImgResize, MinResize, MinResize, 0, 0);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        mImageView.setLayoutParams(params);
        mImageView.setViewWidth(size[0]).setViewHeight(size[1]);
        mImageView.setImageURL(TextUtils.isEmpty(data.mUrl) ? "file://" + data.mLocUrl
                : ImageUtil.makeUpUrl(data.mUrl, size[3], size[2]));
        // Not every layout has a status image; when there is one, its taps go to the listener from
        // the caller.
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(clickListener);
        }
    }

    private void showBigImage(View v) {
        ImageInfoWrapper info = new ImageInfoWrapper();
        info.mUrl = TextUtils.isEmpty(mImageMsg.mUrl) ? mImageMsg.mLocUrl : mImageMsg.mUrl;
        info.mLocUrl = mImageMsg.mLocUrl;
        info.mWidth = String.valueOf(mImageMsg.mWidth);
        info.mHeight = String.valueOf(mImageMsg.mHeight);
        info.was_me = mImageMsg.was_me;
        ArrayList<ImageInfoWrapper> infos = new ArrayList<>();
        infos.add(info);
        Intent intent = new Intent(v.getContext(), ImageActivity.class);
        // A one-item list, so index 0 in the next extra opens this picture.
        intent.putParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO", infos);
        intent.putExtra("com.android.gmacs.msg.view.IMAGE_INDEX", 0);
        v.getContext().startActivity(intent);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(ImageMessage data) {
        return true;
    }

    @Override
    public int getRootLayout(Object data) {
        return mDirect == 2 ? R.layout.im_item_chat_image_right : R.layout.im_item_chat_image_left;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // A picture from the user matches only a direction-2 holder and any other picture only a
        // direction-1 holder, so a holder with another direction never matches.
        return data instanceof ImageMessage && (((ChatBaseMessage) data).was_me ? mDirect == 2 : mDirect == 1);
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imContext, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        return new ImageHolder(imContext, mDirect, listDataAdapterCtrl);
    }
}
