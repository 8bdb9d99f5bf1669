/*
 * Binds the post author's row from its bean: avatar, VIP mark, a shortened name, time, honors, an
 * optional tip and a follow button. The follow button is only shown for someone else's post when
 * the server allows it. Its label and click report whether the author is still unfollowed. A tap
 * on the avatar or the name passes the bean's action to the view when it has one. Each bind also
 * hands the whole bean to the view.
 */
package com.dortefen.tribe.detail.delegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.UserInfoBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.view.HonorsView;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.TribeTextUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.HashMap;

/**
 * The author row of a post: avatar, name, marks, time and tip; the follow button for someone
 * else's post ("关注" while not followed). A tap on avatar or name opens the author's page.
 */
public class UserInfoDelegate extends AbsViewHolderDelegate<UserInfoDelegate.UserInfoViewHolder, UserInfoBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_user_info, parent, false);
    }

    @Override
    public UserInfoViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new UserInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TribeDetailMVPContract.IView mvpView, final UserInfoBean itemBean, UserInfoViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        holder.avatarView.setImageURL(itemBean.avator);
        // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift between
        // VIP and other users.
        holder.vipLogo.setVisibility(itemBean.isVip ? View.VISIBLE : View.INVISIBLE);
        // The name goes to subStrByLen with a limit of 16 before it is shown.
        holder.nameView.setText(TribeTextUtils.subStrByLen(itemBean.name, 16));
        holder.timeView.setText(itemBean.time);
        holder.honorsView.setData(itemBean.honors);
        // The tip is hidden, taking no space, when it is null or empty. It is set either way so a
        // recycled row drops the old text.
        holder.tipsView.setVisibility(TextUtils.isEmpty(itemBean.tips) ? View.GONE : View.VISIBLE);
        holder.tipsView.setText(itemBean.tips);

        // The button shows only when self_article is not 1 and show_subscribe is exactly "1". A
        // missing or other value hides it.
        boolean showFollow = itemBean.self_article != 1 && "1".equals(itemBean.show_subscribe);
        holder.followButton.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        // "0", null and "" all mean not yet followed. Any other value, such as "1", shows the
        // already-followed label. The click reports the state captured at this bind.
        final boolean follow = "0".equals(itemBean.subscribe) || TextUtils.isEmpty(itemBean.subscribe);
        holder.followButton.setText(follow ? R.string.tribe_care : R.string.tribe_already_care);
        holder.followButton.setOnClickListener(v -> mvpView.onFollowButtonClick(follow));

        // One listener serves both the avatar and the name. It does nothing when action is null or
        // empty.
        View.OnClickListener openUser = v -> {
            if (!TextUtils.isEmpty(itemBean.action)) {
                mvpView.onJumpActionClick(itemBean.action);
            }
        };
        holder.avatarView.setOnClickListener(openUser);
        holder.nameView.setOnClickListener(openUser);
        // Called on every bind, so the view hears about the same bean again whenever the row is
        // rebound.
        mvpView.onUserInfoItemUpdate(itemBean);
    }

    /**
     * Keeps each child view, looked up once per created row.
     */
    public static class UserInfoViewHolder extends DetailBaseViewHolder {
        final WubaDraweeView avatarView;
        final View vipLogo;
        final TextView nameView;
        final HonorsView honorsView;
        final TextView timeView;
        final TextView tipsView;
        final TextView followButton;

        UserInfoViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.tribe_detail_user_avatar);
            vipLogo = itemView.findViewById(R.id.tribe_detail_user_vip);
            nameView = itemView.findViewById(R.id.tribe_detail_user_name);
            honorsView = itemView.findViewById(R.id.tribe_detail_user_honors);
            timeView = itemView.findViewById(R.id.tribe_detail_user_time);
            tipsView = itemView.findViewById(R.id.tribe_detail_user_tips);
            followButton = itemView.findViewById(R.id.tribe_detail_user_follow);
        }
    }
}
