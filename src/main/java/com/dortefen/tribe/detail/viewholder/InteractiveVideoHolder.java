/*
 * Holds the views of a post's interaction row, looked up once when the holder is built, so binding
 * code can set like, admire and share state and the liked users' avatars without searching again.
 * Each of the fourteen avatar slots is its own sub-layout. The constructor looks up the same three
 * child ids inside each slot, so the icon, VIP and admire lists stay index-aligned: entry i of
 * each list belongs to slot i.
 */
package com.dortefen.tribe.detail.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.tribe.view.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * The like / admire / share row of a post: the like button with its animation and count, the
 * admire button and its bubble, the share button, and two lines of the avatars of users who liked.
 */
public class InteractiveVideoHolder extends DetailBaseViewHolder {
    /**
     * Slot ids in display order. This order fixes the list indices, and the lists get exactly one
     * entry per id, fourteen in all.
     */
    private static final int[] LIKE_USER_IDS = {
            R.id.like_user_1, R.id.like_user_2, R.id.like_user_3, R.id.like_user_4, R.id.like_user_5,
            R.id.like_user_6, R.id.like_user_7, R.id.like_user_8, R.id.like_user_9, R.id.like_user_10,
            R.id.like_user_11, R.id.like_user_12, R.id.like_user_13, R.id.like_user_14};

    public View likeLayout;
    public View likeBgView;
    public ImageView likeIcon;
    public GifView likeAnim;
    public TextView likeCountTv;
    public TextView likeText;
    public View admirelayout;
    public ImageView admireIcon;
    public TextView admireTv;
    public View admireNew;
    public View admireBubbleView;
    public WubaDraweeView admireBubbleAvator;
    public TextView admireBubbleText;
    public View shareBtn;
    public TextView shareTv;
    public View coinIcon;
    public View likeUsersLayout;
    public View likeUsersLayoutLine2;
    /**
     * Filled only in the constructor. The same index in this list and the two below always refers
     * to the same slot.
     */
    public List<WubaDraweeView> likeUserIcons = new ArrayList<>();
    public List<ImageView> likeUserVipLogo = new ArrayList<>();
    public List<ImageView> likeUserAdmireLogo = new ArrayList<>();

    public InteractiveVideoHolder(View itemView) {
        super(itemView);
        likeLayout = itemView.findViewById(R.id.interactive_like_layout);
        likeBgView = itemView.findViewById(R.id.interactive_like_bg);
        likeIcon = itemView.findViewById(R.id.interactive_like_icon);
        likeAnim = itemView.findViewById(R.id.interactive_like_anim);
        likeCountTv = itemView.findViewById(R.id.interactive_like_count);
        likeText = itemView.findViewById(R.id.interactive_like_text);
        admirelayout = itemView.findViewById(R.id.interactive_admire_layout);
        admireIcon = itemView.findViewById(R.id.interactive_admire_icon);
        admireTv = itemView.findViewById(R.id.interactive_admire_text);
        admireNew = itemView.findViewById(R.id.interactive_admire_new);
        admireBubbleView = itemView.findViewById(R.id.interactive_admire_bubble);
        admireBubbleAvator = itemView.findViewById(R.id.interactive_admire_bubble_avatar);
        admireBubbleText = itemView.findViewById(R.id.interactive_admire_bubble_text);
        shareBtn = itemView.findViewById(R.id.interactive_share_layout);
        shareTv = itemView.findViewById(R.id.interactive_share_text);
        coinIcon = itemView.findViewById(R.id.interactive_share_coin);
        // Containers for the two avatar lines. Which slot sits in which line comes from the
        // layout, not from this code.
        likeUsersLayout = itemView.findViewById(R.id.interactive_like_users);
        likeUsersLayoutLine2 = itemView.findViewById(R.id.interactive_like_users_line2);
        for (int id : LIKE_USER_IDS) {
            // Every slot id must be in the inflated layout. A missing one makes this null, and the
            // next line throws NullPointerException while the row is being created.
            View user = itemView.findViewById(id);
            likeUserIcons.add((WubaDraweeView) user.findViewById(R.id.like_user_avatar));
            likeUserVipLogo.add((ImageView) user.findViewById(R.id.like_user_vip));
            likeUserAdmireLogo.add((ImageView) user.findViewById(R.id.like_user_admire));
        }
    }
}
