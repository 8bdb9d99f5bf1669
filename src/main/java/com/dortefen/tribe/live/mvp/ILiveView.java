/*
 * Declares what a live-room presenter can read from or push to its screen: comment list and input,
 * follow and like state, red packets, shelf, ads, share, camera and beauty tools, anchor info and
 * the announcement. Most setters take an int visibility, but getCommentVisibility returns a
 * boolean while setCommentVisibility takes an int, and setBeautifyVisibility takes a boolean.
 * refreshAnchorInfo, setGuidelineOffset and setAnnoumentView repeat ILivePilotView's signatures,
 * but the two interfaces are unrelated types, so a class serves both only by implementing each.
 */
package com.dortefen.tribe.live.mvp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.live.model.LiveAdvertBean;
import com.dortefen.tribe.live.model.LiveMessage;
import com.dortefen.tribe.live.model.LiveRoomInfoBean;
import com.dortefen.tribe.live.model.LiveShelfIconBean;
import com.dortefen.tribe.live.widget.LiveCommentRvAdapter;

import java.util.List;

public interface ILiveView {

    public int getShareViewVisibility();

    public boolean getCommentVisibility();

    public List<LiveMessage> getCommentList();

    public int getShelfIconVisibility();

    public boolean isMessageTypeDuplicate(int messageType, int size);

    public void showCommentView();

    public void setPraiseVisibility(int visibility);

    public void setSendRedPacketVisibility(int visibility);

    public void setMirrorVisibility(int visibility);

    public void setSwitchCameraVisibility(int visibility);

    public void setBeautifyVisibility(boolean needBeauty);

    public void setGiftVisibility(int visibility);

    public void setAdVisibility(int visibility);

    public void setShareVisibility(int visibility);

    /**
     * The follow control's visibility, and the comment row to refresh (-1 for all rows).
     */
    public void setFollowVisibility(int visibility, int position);

    public void setFollowBubbleVisibility(int visibility);

    public void setWatcherNum(String watcherNum);

    /**
     * Takes the colours in the order comment, join, system, which differs from ColorConfig's field
     * order of comment, system, join, so a caller passing those fields must keep this order.
     */
    public void setAdapterConfig(String commentBgColor, String joinBgColor, String systemBgColor);

    public void rollbackComment(String commentId);

    public Context getLiveContext();

    public void setSubscribeGuideListener(LiveCommentRvAdapter.OnSubscribeGuideListener listener);

    public void scrollToTargetPosition();

    public void hideCommentAlready();

    public void setLoadingVisibility(int visibility);

    public void setLiveCommentInputVisibility(int visibility);

    public void setupLiveAd(LiveAdvertBean bean);

    public void refreshViewWithData(List<LiveMessage> messages);

    public void setupLikeNum(int likeNum);

    public void initLiveCommentList(List<LiveMessage> messages);

    public void refreshEmptyDataView();

    /**
     * Lets the caller receive RecyclerView adapter change callbacks, such as onChanged and
     * onItemRangeInserted, for the view's list.
     */
    public void registerDataSetObserver(RecyclerView.AdapterDataObserver listener);

    public void setCommentAvatarKol(String kol);

    public void setCommentFocusState(boolean state);

    public void setCommentInputState(boolean state);

    public void setCommentInputText(String text);

    public void setCommentVisibility(int visibility);

    public void setAudienceVisibility(int visibility);

    public void setCommentListVisibility(int visibility);

    public void hideSmallRedPacket();

    public void showRedPacketWithShake();

    public void showRedPacketWithNotGot();

    public void setLikeInfo(int playAnimCount, int likeStatus);

    public void startLikeAnim(boolean show);

    public void showLiveRedPacket(int visibility);

    public void hideShelf(boolean isNeedDismiss);

    public void refreshShelfData(LiveShelfIconBean bean, boolean isLocal);

    public void initShelfVisibilityAndData(LiveShelfIconBean bean, boolean isLocal);

    public void setCommentHint(String hintWord);

    public void setCommentPublicNotice(String publicNotice);

    public void setRollbackStatus(String status);

    public void refreshAnchorInfo(String portraitUrl, String nickname, String introduction, String kolUrl);

    public void showCoomentGuide(boolean show);

    /**
     * The bounded wildcard accepts a list of any LiveRoomInfoBean subtype; the implementation can
     * read its elements but cannot add to it.
     */
    public void showOnLineUserAvatar(List<? extends LiveRoomInfoBean> roomBeans);

    public void setGuidelineOffset(int offset);

    public void showRedPacketWithOver();

    public void setLiveToolVisibility(int visibility);

    public void setAnnoumentView(int visibility, String content);
}
