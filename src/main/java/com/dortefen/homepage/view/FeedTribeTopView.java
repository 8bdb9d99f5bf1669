/*
 * Header for a feed item that shows a user's avatar, an optional badge image, a nickname and a
 * description. setUserInfo fills the views and stores an action string; a tap on any of the four
 * views parses that string as a Uri and passes it to PageTransferManager.jump.
 * setOnLikeClickListener replaces that tap handling with the caller's listener on all four views.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

public class FeedTribeTopView extends ConstraintLayout implements View.OnClickListener {

    private WubaDraweeView mAvatarIv;
    private WubaDraweeView mKolIv;
    private TextView mNickNameTv;
    private TextView mUserDescTv;
    /**
     * Action string from the latest setUserInfo call; null until then.
     */
    private String mUserAction;

    public FeedTribeTopView(Context context) {
        super(context);
        initView(context);
    }

    public FeedTribeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedTribeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.home_page_feed_tribe_item_top, this);
        mNickNameTv = findViewById(R.id.tv_feed_tribe_user_name);
        mUserDescTv = findViewById(R.id.tv_feed_tribe_user_desc);
        mAvatarIv = findViewById(R.id.iv_feed_tribe_avator);
        mKolIv = findViewById(R.id.iv_feed_tribe_live_kol);
        mAvatarIv.setOnClickListener(this);
        mKolIv.setOnClickListener(this);
        mNickNameTv.setOnClickListener(this);
        mUserDescTv.setOnClickListener(this);
    }

    public void setUserInfo(String iconUrl, String kolIconUrl, String nickName, String desc, String action) {
        mUserAction = action;
        // The avatar loads through a Fresco controller with autoplay, so an animated image plays
        // once it arrives.
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder()
                .setUri(UriUtil.parseUri(iconUrl))
                .setAutoPlayAnimations(true)
                .build();
        mAvatarIv.setController(controller);
        // TextUtils.isEmpty treats null and empty alike, so either one hides the badge.
        if (TextUtils.isEmpty(kolIconUrl)) {
            mKolIv.setVisibility(GONE);
        } else {
            mKolIv.setVisibility(VISIBLE);
            mKolIv.setImageURL(kolIconUrl);
        }
        mNickNameTv.setText(nickName);
        mUserDescTv.setText(desc);
    }

    @Override
    public void onClick(View v) {
        // mUserAction is set only by setUserInfo. Uri.parse throws NullPointerException on null,
        // so a click before setUserInfo, or with a null action, does nothing.
        if (mUserAction == null) {
            return;
        }
        PageTransferManager.jump(getContext(), Uri.parse(mUserAction));
    }

    /**
     * After this call the view's own onClick no longer runs for these four views, so a tap does
     * not open the stored action.
     */
    public void setOnLikeClickListener(View.OnClickListener listener) {
        mAvatarIv.setOnClickListener(listener);
        mKolIv.setOnClickListener(listener);
        mNickNameTv.setOnClickListener(listener);
        mUserDescTv.setOnClickListener(listener);
    }
}
