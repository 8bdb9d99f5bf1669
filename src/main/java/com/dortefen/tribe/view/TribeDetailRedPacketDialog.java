/*
 * Shows a red-packet card with a cover, an avatar and three texts. setData and setBackDrawable
 * only store values in fields, which initView copies into the views during onCreate, so both must
 * run before the dialog is first shown; calls made after that do not refresh it. The open image
 * forwards to the listener without closing, the close image dismisses, and back presses cannot
 * cancel. getJumpUrl hands the host the packet's action value.
 */
package com.dortefen.tribe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.tribe.R;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.live.utils.AvatarDisplayUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class TribeDetailRedPacketDialog extends Dialog implements View.OnClickListener {

    private WubaDraweeView mCoverView;
    private WubaDraweeView mAvatarView;
    private String mAvatar;
    private String mTitle;
    private String mSubTitle;
    private String mDescribe;
    /**
     * Set through setBackDrawable; used only as the cover's placeholder image.
     */
    private Drawable coverBackDrawable;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private TextView mDescribeTv;
    /**
     * Holds the packet's action value; read by the host through getJumpUrl and not used inside the
     * dialog.
     */
    private String mJumpUrl;

    private RedPacketDialogClickListener mListener;

    public TribeDetailRedPacketDialog(@NonNull Context context) {
        super(context, R.style.RequestDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tribe_detail_focus_reddialog);
        setCancelable(false);

        mCoverView = findViewById(R.id.red_packet_cover);
        mAvatarView = findViewById(R.id.red_packet_avatar);
        mDescribeTv = findViewById(R.id.tribe_redpacket_describe);
        mSubTitleTv = findViewById(R.id.tribe_redpacket_subtitle);
        mTitleTv = findViewById(R.id.tribe_redpacket_title);
        WubaDraweeView openView = findViewById(R.id.red_packet_open);
        WubaDraweeView closeView = findViewById(R.id.red_packet_close);
        openView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        initView();
    }

    public void setBackDrawable(Drawable drawable) {
        coverBackDrawable = drawable;
    }

    /**
     * Null or empty values leave whatever text and image the layout defines.
     */
    private void initView() {
        if (coverBackDrawable != null) {
            initBackImageView(mCoverView, coverBackDrawable);
        }
        if (!TextUtils.isEmpty(mAvatar)) {
            AvatarDisplayUtils.displayAvatar(mAvatarView, mAvatar);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mSubTitle)) {
            mSubTitleTv.setText(mSubTitle);
        }
        if (!TextUtils.isEmpty(mDescribe)) {
            mDescribeTv.setText(mDescribe);
        }
    }

    /**
     * The drawable is set as placeholder only, with no failure image.
     */
    private void initBackImageView(WubaDraweeView imageView, Drawable drawable) {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setPlaceholderImage(drawable);
        imageView.setHierarchy(hierarchy);
    }

    /**
     * A null bean is ignored and the earlier values stay.
     */
    public void setData(SubscribeBean.RedPacketBean packetBean) {
        if (packetBean == null) {
            return;
        }
        mAvatar = packetBean.avatar;
        mTitle = packetBean.title;
        mSubTitle = packetBean.subtitle;
        mDescribe = packetBean.describe;
        mJumpUrl = packetBean.action;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Open leaves the dialog showing; the listener decides what follows.
        if (id == R.id.red_packet_open) {
            if (mListener != null) {
                mListener.onRedPacketOpenClick();
            }
        } else if (id == R.id.red_packet_close) {
            dismiss();
        }
    }

    public void setOnRedPacketClickListener(RedPacketDialogClickListener listener) {
        mListener = listener;
    }

    public interface RedPacketDialogClickListener {
        void onRedPacketOpenClick();
    }
}
