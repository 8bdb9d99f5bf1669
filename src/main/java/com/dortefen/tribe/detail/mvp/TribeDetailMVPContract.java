/*
 * Declares the two halves of the detail screen's model-view-presenter pair. IView lists what a
 * screen must do when told: show load states, dialogs, video, toasts and the input box, and move
 * to other pages. IPresent lists the loading, sharing, like, follow, reply-management and logging
 * actions a presenter offers that screen. IPresent is bound to IView through the IMVPPresent type
 * parameter, so each presenter is typed against this view contract. Neither interface holds state
 * or fixes a call order.
 */
package com.dortefen.tribe.detail.mvp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.base.mvp.IMVPPresent;
import com.dortefen.tribe.base.mvp.IMVPView;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.FloatPanelData;
import com.dortefen.tribe.detail.entity.InputBoxBean;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.entity.OperationsBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.manager.ManagerDialogFragment;
import com.dortefen.tribe.view.TribeInputBoxView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no members of its own; it only groups the view and presenter interfaces under one name.
 */
public class TribeDetailMVPContract {

    /**
     * Screen-side contract; getIntentData and getContext give a presenter the launch Intent and a
     * Context without it needing its own.
     */
    public interface IView extends IMVPView {
        Intent getIntentData();
        void onShowAdmireDialog(InteractiveBean.AdmireBean admireBean);

        void loadAllHotItemView();

        void updateCollectView(boolean isCollect);

        void showAdmireForwardDialog();

        void showRedPacketDialog(SubscribeBean.RedPacketBean redPacketBean);

        void onUpdateReplyUserView(ReplyItemBean itemBean, String replyId, String userInfoUrl);

        /**
         * onLoadStart, onLoadSuccess and onLoadError mark the stages of a data load; only the
         * error case carries a numeric code and a message.
         */
        void onLoadStart();

        void onLoadSuccess();

        void onLoadError(int errorCode, String msg);

        void showDetailEditDialog();

        void hideVideoView();

        void setVideoViewSize(int videoWidth, int videoHeight);

        /**
         * Takes the item position, a thumbnail view and the URL, plus a flag that says whether
         * playback starts by itself.
         */
        void startPlayVideo(int position, View thumbnail, String videoUrl, boolean startOnPrepare);

        void postMoveFloatContainer();

        /**
         * Takes a type and source string plus isClick, which separates a user tap from other
         * triggers of the same request.
         */
        void doArticleLikeRequest(String type, String from, boolean isClick);

        Context getContext();

        void showReportDialog(String userName, String reportHintJumpUrl, String uid, String replyId);

        void deleteArticle(String articleId);

        void doLogin();

        /**
         * Answers by an int view type, the same kind of value IPresent.getItemTypeByPosition
         * returns for an adapter position.
         */
        boolean currentViewTypeIsShown(int viewType);

        void setBottomLayout(DetailBaseBean.BottomReply bottomReply);

        void setHeaderRightLayout(DetailBaseBean.RightButtonStatus rightBtn);

        void setInputBoxViewLogParams(HashMap<String, String> logJsonParams);

        void setDefHeaderCenterLayout(String title);

        void goBack();

        void onJumpActionClick(String action);

        void onJumpTopicClick(String topicId);

        void onJumpCbdClick(String action);

        void onJumpTopicList(String cardId);

        void onFollowButtonClick(boolean follow);

        void hideInputBoxView();

        void onChatButtonClick(String userId);

        /**
         * Gets the reply and the manager menu entries that apply to it, matching the argument pair
         * of IPresent.manageReply.
         */
        void onJumpReplyManage(ReplyItemBean itemBean, ArrayList<DetailBaseBean.ManagerMenu> menuList);

        void showToast(String msg);

        /**
         * Same as showToast(String) but at the given gravity.
         */
        void showToast(String msg, int gravity);

        void showManagerDialog(ArrayList<DetailBaseBean.ManagerMenu> menuList, ManagerDialogFragment.ManagerListener listener);

        void onReplyLikeClick(int itemPosition, String replyId, String type);

        void onBottomArticleLikeClick(boolean hasLike);

        void onDeleteReplyClick(String infoId, String type, boolean isReply, String page, String content, String replyId, boolean isHot);

        void onJumpToLikeList();

        void showTips(DetailBaseBean.Tips tips);

        void onAdmireLabelClick();

        void showBottomReplyInputAssemble();

        void onAdmireBubbleShowed(boolean bindDataButton);

        void onUserInfoItemMove(boolean isReplyUser, UserInfoBean itemBean, String wmCate);

        void onUserInfoItemUpdate(UserInfoBean itemBean);

        void notifyDataSourceWithoutRefresh(ReplyItemBean replyItemBean);

        void showShareBubble(boolean isShow);

        void showShareCoin(boolean isShow);

        /**
         * Lets the presenter supply the adapter the screen's list displays.
         */
        void setAdapter(RecyclerView.Adapter adapter);

        void clickBadgeLog(String content);

        void doAdmireAnimator();

        void onJumpToShare(String position);

        /**
         * The listener belongs to TribeInputBoxView and receives the box's events; mode is an int
         * chosen by the caller.
         */
        void showInputBoxView(int mode, InputBoxBean bean, TribeInputBoxView.InputBoxListener listener);

        void showFloatPanelDialog(FloatPanelData panelData, boolean hasShareBubble);

        void showUnFollowDialog();

        void showOperationsDialog(OperationsBean bean, DetailBaseBean.DetailData data);
    }


    /**
     * Presenter contract, typed on IView through IMVPPresent.
     */
    public interface IPresent extends IMVPPresent<IView> {
        void loadData();

        void doCollect(String collectType);

        void loadDetailData();

        void loadMoreData();

        void share(String position);

        /**
         * getVideoStatisticsParams and the report methods below it cover video logging; the
         * valid-play and completed reports take the current playback position as an int.
         */
        String getVideoStatisticsParams();

        void reportVideoStartLog(boolean isAutoPlay);

        void reportVideoPlayValidLog(int currentPosition);

        void reportVideoPlayCompletedLog(int currentPosition);

        void reportFullScreenButtonShowLog();

        void reportFullScreenButtonClickLog();

        void checkJumpTopic(String url);

        void checkJumpCbd(String url);

        void checkFollowOrUnFollow(boolean follow);

        void doFollowOrUnFollow();

        void doLogin();

        void jumpAction(Context context);

        void jumpToUserCenter();

        void unFollowDialogClick(boolean isConfirm);

        void onJumpIMChat(String distUserId);

        void manageReply(ReplyItemBean itemBean, ArrayList<DetailBaseBean.ManagerMenu> menuList);

        void managerInvitation();

        void updateDataSource(ReplyItemBean itemBean);

        void updateReplyViewItem(ReplyItemBean itemBean, String replyId, String userInfoUrl);

        /**
         * The list form needs isHotReply to tell which reply area holds the reply, while the
         * server form takes only the reply id.
         */
        void explosionReplyFromList(String replyId, boolean isHotReply);

        void reportAuthTipsClick(DetailBaseBean.Tips tips);

        void reportAuthTipsShow(DetailBaseBean.Tips tips);

        void manageSelfReply(String replyId, boolean del_reply, String position);

        void explosionReplyFromServer(String replyId);

        void deleteArticle(String infoId);

        void reloadAllHotItem();

        void doReplyLikeUnLike(int position, String replyId, String likeType);

        void jumpToLikeList(Activity context);

        void writeReportActionLog(String userId, String replyId);

        void writeReplyActionLog(String userId, String replyId, String content, boolean isDelete);

        /**
         * isNeedRequest lets a caller update the like state without sending a network request.
         */
        void doArticleLike(String type, String pos, boolean isNeedRequest);

        void clickBadgeLog(String content);

        boolean shouldShowAdmireBubble();

        void onAdmireBubbleShowed();

        void onAdmireLabelClick();

        void onJumpTopicList(Activity context, String topicId);

        void onAdmireLogoAnim();

        void writeRedPacketActionLog();

        void writeShareBubbleActionLog();

        void admireEnsureRequest(String mSecurityCode, String mInfoId, String mListId, String mZsBtnContent, String mUserId, String mWmCate);

        void callSoftInputKeyboard(int inputBoxType);

        /**
         * Together with the two position getters and getAdmireBubbleTime, these supply the
         * animators, coordinates and timing the view needs for the admire animation.
         */
        ObjectAnimator[] getAdmireLogoAnim();

        int[] getAdmireOriginPosition();

        int[] getAdmireTargetPosition();

        void removeAdmireBubble();

        int getAdmireBubbleTime();

        int getItemTypeByPosition(int position);

        int getTopicRequestCode();

        /**
         * Receives only the vertical scroll distance, not a position.
         */
        void onScrolled(int dy);

        void writeAdmireActionLog(String actionType, String eventType, String extraKey, String extraValue);
    }

}
