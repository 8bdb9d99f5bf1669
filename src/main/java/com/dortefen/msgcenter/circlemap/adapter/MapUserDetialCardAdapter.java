/*
 * Horizontal user cards under the circle map. With two or more users the count is
 * Integer.MAX_VALUE and every position maps to position % size, so scrolling never ends. With zero
 * or one user the count is the real size. The caller marks users with signHadShown and asks
 * isHadShownAllData to learn when the whole batch has been seen; flushData and clearData reset
 * both the data and those marks. Neither method calls notify, so the caller must refresh the list
 * after them.
 */
package com.dortefen.msgcenter.circlemap.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.circlemap.CircleMapBean;
import com.dortefen.msgcenter.circlemap.utils.CircleUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 圈子地图下方横向滑动的用户卡片。多于一个用户时卡片循环出现（位置按用户数取余），
 * 记下看过的用户；卡片上的介绍可展开，喜欢/不喜欢/聊天交给UserRelationshipHandler。
 */
public class MapUserDetialCardAdapter extends RecyclerView.Adapter<MapUserDetialCardAdapter.ViewHolder> {

    /**
     * A collapsed record shows at most two lines.
     */
    private static final int COLLAPSED_LINES = 2;

    /**
     * 卡片上的操作：先交给它（按操作前的状态改服务端的关系），卡片再切换自己的状态。
     */
    public interface UserRelationshipHandler {
        void handleInterested(CircleMapBean.ListBean bean);

        void handleUninterested(CircleMapBean.ListBean bean);

        void handleChat(CircleMapBean.ListBean bean);
    }

    private final List<CircleMapBean.ListBean> mData = new ArrayList<>();
    /**
     * Holds the userIds marked as shown; null ids are never added.
     */
    private final Set<String> mShownUserIds = new HashSet<>();
    /**
     * Every holder ever created stays here for the adapter's lifetime so packupContent can reach
     * the ones off screen too.
     */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private UserRelationshipHandler mRelationshipHandler;

    public MapUserDetialCardAdapter(List<CircleMapBean.ListBean> data) {
        flushData(data);
    }

    public void setRelationshipHandler(UserRelationshipHandler handler) {
        mRelationshipHandler = handler;
    }

    /** 换成新的一批用户，看过的记录清空 */
    public void flushData(List<CircleMapBean.ListBean> data) {
        mData.clear();
        mShownUserIds.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void clearData() {
        mData.clear();
        mShownUserIds.clear();
    }

    /** 位置上的用户（位置按用户数取余）；没有用户时为null */
    public CircleMapBean.ListBean getItemByPostion(int position) {
        // Example: with 3 users, position 7 gives 7 % 3 = 1, the second user. Negative positions
        // and an empty batch give null.
        if (mData.isEmpty() || position < 0) {
            return null;
        }
        return mData.get(position % mData.size());
    }

    public void signHadShown(String userId) {
        if (userId != null) {
            mShownUserIds.add(userId);
        }
    }

    /** 这一批的每个用户的卡片都出现过了 */
    public boolean isHadShownAllData() {
        if (mData.isEmpty()) {
            // An empty batch never counts as fully shown.
            return false;
        }
        for (CircleMapBean.ListBean bean : mData) {
            if (!mShownUserIds.contains(bean.getUserId())) {
                return false;
            }
        }
        return true;
    }

    /** 收起所有卡片展开的介绍 */
    public void packupContent() {
        for (ViewHolder holder : mHolders) {
            holder.setExpanded(false);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 1 user gives 1, 0 users give 0, 2 users give Integer.MAX_VALUE.
        return mData.size() <= 1 ? mData.size() : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_map_user_card_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is passed unreduced, so position() returns the raw adapter position; the
        // user is taken modulo the batch size.
        holder.bind(getItemByPostion(position), position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SimpleDraweeView mAvatar;
        private final TextView mName;
        private final TextView mTime;
        private final TextView mTags;
        private final TextView mRecord;
        private final TextView mLike;
        private final TextView mUnlike;
        private final TextView mChat;
        private CircleMapBean.ListBean mBean;
        private int mPosition;
        private boolean mExpanded;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.circle_map_card_avatar);
            mName = (TextView) itemView.findViewById(R.id.circle_map_card_name);
            mTime = (TextView) itemView.findViewById(R.id.circle_map_card_time);
            mTags = (TextView) itemView.findViewById(R.id.circle_map_card_tags);
            mRecord = (TextView) itemView.findViewById(R.id.circle_map_card_record);
            mLike = (TextView) itemView.findViewById(R.id.circle_map_card_like);
            mUnlike = (TextView) itemView.findViewById(R.id.circle_map_card_unlike);
            mChat = (TextView) itemView.findViewById(R.id.circle_map_card_chat);
            mAvatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            mRecord.setOnClickListener(this);
            mLike.setOnClickListener(this);
            mUnlike.setOnClickListener(this);
            mChat.setOnClickListener(this);
        }

        /** 绑定时的卡片位置（未取余） */
        public int position() {
            return mPosition;
        }

        void bind(CircleMapBean.ListBean bean, int position) {
            mBean = bean;
            mPosition = position;
            // With a null bean the views keep whatever they showed for the previous user; only the
            // fields are reset.
            if (bean == null) {
                return;
            }
            mAvatar.getHierarchy().setPlaceholderImage(
                    CircleUtil.getAvatar(itemView.getContext(), bean.getSex(), bean.getUserId()));
            // An empty face clears the image, leaving the placeholder chosen from sex and userId.
            mAvatar.setImageURI(TextUtils.isEmpty(bean.getFace()) ? null : Uri.parse(bean.getFace()));
            mName.setText(bean.getTitle());
            mTime.setText(bean.getTime());
            StringBuilder tags = new StringBuilder();
            if (bean.getShowTags() != null) {
                for (CircleMapBean.ListBean.ShowTagsBean tag : bean.getShowTags()) {
                    if (tags.length() > 0) {
                        tags.append("  ");
                    }
                    tags.append(tag.getContent());
                }
            }
            mTags.setText(tags);
            mTags.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);
            mRecord.setText(bean.getRecord());
            mRecord.setVisibility(TextUtils.isEmpty(bean.getRecord()) ? View.GONE : View.VISIBLE);
            // Every bind starts collapsed, because holders are reused for other users.
            setExpanded(false);
            updateRelationship();
        }

        void setExpanded(boolean expanded) {
            mExpanded = expanded;
            mRecord.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        }

        private void updateRelationship() {
            // Expects mBean to be non-null; both callers run it only after the null check.
            mLike.setSelected(mBean.isInterested());
            mLike.setText(mBean.isInterested() ? R.string.circle_map_card_liked : R.string.circle_map_card_like);
            mUnlike.setSelected(mBean.isUninterested());
            mUnlike.setText(mBean.isUninterested() ? R.string.circle_map_card_unliked : R.string.circle_map_card_unlike);
        }

        @Override
        public void onClick(View v) {
            if (mBean == null) {
                return;
            }
            if (v == mRecord) {
                setExpanded(!mExpanded);
            } else if (v == mLike) {
                // The handler runs before the flags flip, so it sees the state from before the
                // tap.
                if (mRelationshipHandler != null) {
                    mRelationshipHandler.handleInterested(mBean);
                }
                // Example: interested false and uninterested true; a tap on like sets interested
                // true and clears uninterested; a second tap sets interested false and
                // uninterested stays false.
                mBean.setInterested(!mBean.isInterested());
                if (mBean.isInterested()) {
                    mBean.setUninterested(false);
                }
                updateRelationship();
            } else if (v == mUnlike) {
                if (mRelationshipHandler != null) {
                    mRelationshipHandler.handleUninterested(mBean);
                }
                mBean.setUninterested(!mBean.isUninterested());
                if (mBean.isUninterested()) {
                    mBean.setInterested(false);
                }
                updateRelationship();
            } else if (v == mChat) {
                if (mRelationshipHandler != null) {
                    mRelationshipHandler.handleChat(mBean);
                }
                // The chat jump happens only when an action is present, and after the handler has
                // run.
                if (!TextUtils.isEmpty(mBean.getAction())) {
                    PageTransferManager.jump(v.getContext(), mBean.getAction());
                }
            }
        }
    }
}
