/*
 * Binds one reply row from a ReplyItemBean: avatar, name passed through TribeTextUtils.subStrByLen
 * with 16, honors, content, time, divider, like state, sub-reply count and the more button. A like
 * tap changes the bean in place, redraws the like views at once, and then passes the position,
 * reply id and new like type to the MVP view. Taps on the avatar and the name open the reply's
 * action. The more button hands the bean and its menu to the view.
 */
package com.dortefen.tribe.detail.delegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.view.HonorsView;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;
import com.dortefen.tribe.utils.NumberUtils;
import com.dortefen.tribe.utils.TribeTextUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.HashMap;

/**
 * One reply (hot or not): replier, content, time, like button with its count, the count of
 * sub-replies, and the manager menu ("more") when the reply has one. A tap on the like button
 * flips the like at once and asks the server.
 */
public class ReplyDelegate extends AbsViewHolderDelegate<ReplyDelegate.ReplyViewHolder, ReplyItemBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_reply_item, parent, false);
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new ReplyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TribeDetailMVPContract.IView mvpView, final ReplyItemBean itemBean, final ReplyViewHolder holder, final int position, HashMap<String, String> logJsonParams) {
        holder.avatarView.setImageURL(itemBean.avatar);
        holder.nameView.setText(TribeTextUtils.subStrByLen(itemBean.name, 16));
        holder.honorsView.setData(itemBean.honors);
        holder.contentView.setText(itemBean.content);
        holder.timeView.setText(itemBean.time);
        // Divider visibility is set on every bind because holders are recycled.
        holder.dividerView.setVisibility(itemBean.hideDivider ? View.GONE : View.VISIBLE);
        bindLike(holder, itemBean);
        holder.likeLayout.setOnClickListener(v -> {
            // likeType is the state being asked for, taken before the flip: liking an unliked
            // reply sends "1", and unliking a liked one sends "0".
            String likeType = itemBean.isLike == 1 ? "0" : "1";
            itemBean.isLike = itemBean.isLike == 1 ? 0 : 1;
            // The count follows the flip and never drops below 0: unliking at 5 gives 4, and
            // unliking at 0 stays at 0.
            itemBean.likeCount = Math.max(0, itemBean.likeCount + (itemBean.isLike == 1 ? 1 : -1));
            bindLike(holder, itemBean);
            // The bean and the like views already show the new state when the view is called;
            // position and replyId identify the row and the reply.
            mvpView.onReplyLikeClick(position, itemBean.replyId, likeType);
        });
        // The text comes from a string resource that formats subReplyCount; a count of 0 or less
        // hides the view.
        if (itemBean.subReplyCount > 0) {
            holder.subReplyView.setVisibility(View.VISIBLE);
            holder.subReplyView.setText(holder.itemView.getContext().getString(R.string.tribe_detail_sub_reply_count, itemBean.subReplyCount));
        } else {
            holder.subReplyView.setVisibility(View.GONE);
        }
        // The more button shows only when the manager has a non-empty menu.
        boolean hasMenu = itemBean.manager != null && itemBean.manager.menu != null && !itemBean.manager.menu.isEmpty();
        holder.moreView.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        // The listener is set even while the button is hidden, but a GONE view gets no taps, so
        // manager.menu is read only when the button is visible.
        holder.moreView.setOnClickListener(v -> mvpView.onJumpReplyManage(itemBean, itemBean.manager.menu));
        // The avatar and the name share one listener; an empty action is ignored.
        View.OnClickListener openUser = v -> {
            if (!TextUtils.isEmpty(itemBean.action)) {
                mvpView.onJumpActionClick(itemBean.action);
            }
        };
        holder.avatarView.setOnClickListener(openUser);
        holder.nameView.setOnClickListener(openUser);
    }

    /**
     * Used by both the bind and the like tap, so both draw the icon and the count the same way
     * from isLike == 1.
     */
    private static void bindLike(ReplyViewHolder holder, ReplyItemBean itemBean) {
        boolean liked = itemBean.isLike == 1;
        holder.likeIcon.setImageResource(liked ? R.drawable.tribe_detail_liked_icon : R.drawable.tribe_detail_like_icon);
        // A count of 0 or less shows empty text rather than "0"; a positive count is formatted by
        // NumberUtils.formatNumber2w.
        holder.likeCountView.setText(itemBean.likeCount > 0 ? NumberUtils.formatNumber2w(itemBean.likeCount) : "");
    }

    public static class ReplyViewHolder extends DetailBaseViewHolder {
        final WubaDraweeView avatarView;
        final TextView nameView;
        final HonorsView honorsView;
        final TextView contentView;
        final TextView timeView;
        final View likeLayout;
        final ImageView likeIcon;
        final TextView likeCountView;
        final TextView subReplyView;
        final View moreView;
        final View dividerView;

        ReplyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.tribe_detail_reply_avatar);
            nameView = itemView.findViewById(R.id.tribe_detail_reply_name);
            honorsView = itemView.findViewById(R.id.tribe_detail_reply_honors);
            contentView = itemView.findViewById(R.id.tribe_detail_reply_content);
            timeView = itemView.findViewById(R.id.tribe_detail_reply_time);
            likeLayout = itemView.findViewById(R.id.tribe_detail_reply_like);
            likeIcon = itemView.findViewById(R.id.tribe_detail_reply_like_icon);
            likeCountView = itemView.findViewById(R.id.tribe_detail_reply_like_count);
            subReplyView = itemView.findViewById(R.id.tribe_detail_reply_sub_count);
            moreView = itemView.findViewById(R.id.tribe_detail_reply_more);
            dividerView = itemView.findViewById(R.id.tribe_detail_reply_divider);
        }
    }
}
