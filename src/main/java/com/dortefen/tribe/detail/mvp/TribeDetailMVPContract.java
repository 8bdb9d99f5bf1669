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
 * Pairs the detail screen's view and presenter contracts. IPresent is bound to IView through
 * IMVPPresent<IView>.
 */
public class TribeDetailMVPContract {

    /**
     * These are the screen operations the presenter calls: loading states, dialogs, navigation,
     * video, input box and toasts.
     */
    public interface IView extends IMVPView {
        Intent getIntentData();
        void onShowAdmireDialog(InteractiveBean.AdmireBean admireBean);

        void loadAllHotItemView();

        void updateCollectView(boolean isCollect);

        void showAdmireForwardDialog();

        void showRedPacketDialog(SubscribeBean.RedPacketBean redPacketBean);

        void onUpdateReplyUserView(ReplyItemBean itemBean, String replyId, String userInfoUrl);

        void onLoadStart();

        void onLoadSuccess();

        /**
         * Reports a failed load as a numeric code plus a message, in place of onLoadSuccess.
         */
        void onLoadError(int errorCode, String msg);

        void showDetailEditDialog();

        void hideVideoView();

        void setVideoViewSize(int videoWidth, int videoHeight);

        /**
         * Takes the video width, a thumbnail view and the URL, plus a flag that says whether
         * playback starts by itself.
         */
        void startPlayVideo(int videoWidth, View thumbnail, String videoUrl, boolean mAutoPlayVideo);

        void postMoveFloatContainer();

        void doArticleLikeRequest(String articleId, String extStatsCfgInfo, boolean zan);

        Context getContext();

        void showReportDialog(String articleId, String userId, String replyId, String likeType);

        void deleteArticle(String articleId);

        void doLogin();

        /**
         * Takes an int view type and reports whether an item of that type is on screen.
         */
        boolean currentViewTypeIsShown(int replyTitle);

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

        void onJumpReplyManage(ReplyItemBean itemBean, ArrayList<DetailBaseBean.ManagerMenu> commentList);

        void showToast(String msg);

        /**
         * Same as showToast(String) but with a retry count.
         */
        void showToast(String msg, int retryCount);

        void showManagerDialog(ArrayList<DetailBaseBean.ManagerMenu> commentList, ManagerDialogFragment.ManagerListener listener);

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

        void showShareBubble(boolean showButton);

        void showShareCoin(boolean bindData);

        void setAdapter(RecyclerView.Adapter adapter);

        void clickBadgeLog(String content);

        void doAdmireAnimator();

        void onJumpToShare(String dialog);

        /**
         * Opens the input box with an int mode, the bean it relates to, and a listener for its
         * events.
         */
        void showInputBoxView(int viewData, InputBoxBean itemBean, TribeInputBoxView.InputBoxListener listener);

        void showFloatPanelDialog(FloatPanelData panelData, boolean isOwn);

        void showUnFollowDialog();

        void showOperationsDialog(OperationsBean bean, DetailBaseBean.DetailData goneButton);
    }


    /**
     * These are the presenter operations for the detail page: loading, paging, sharing, reply
     * management, likes, admire flow and action logs.
     */
    public interface IPresent extends IMVPPresent<IView> {
        void loadData();

        void doCollect(String infoId);

        void loadDetailData();

        void loadMoreData();

        void share(String type);

        String getVideoStatisticsParams();

        void reportVideoStartLog(boolean isAutoPlay);

        void reportVideoPlayValidLog(int currentPosition);

        void reportVideoPlayCompletedLog(int currentPosition);

        void reportFullScreenButtonShowLog();

        void reportFullScreenButtonClickLog();

        void checkJumpTopic(String mCateId);

        void checkJumpCbd(String mFrmCate);

        void checkFollowOrUnFollow(boolean follow);

        void doFollowOrUnFollow();

        void doLogin();

        void jumpAction(Context context);

        void jumpToUserCenter();

        void unFollowDialogClick(boolean isConfirm);

        void onJumpIMChat(String distUserId);

        void manageReply(ReplyItemBean itemBean, ArrayList<DetailBaseBean.ManagerMenu> commentList);

        void managerInvitation();

        void updateDataSource(ReplyItemBean itemBean);

        void updateReplyViewItem(ReplyItemBean itemBean, String replyId, String userInfoUrl);

        void explosionReplyFromList(String position, boolean isHot);

        void reportAuthTipsClick(DetailBaseBean.Tips tips);

        void reportAuthTipsShow(DetailBaseBean.Tips tips);

        void manageSelfReply(String replyId, boolean del_reply, String position);

        void explosionReplyFromServer(String replyId);

        void deleteArticle(String infoId);

        void reloadAllHotItem();

        void doReplyLikeUnLike(int itemPosition, String userId, String infoId);

        void jumpToLikeList(Activity context);

        void writeReportActionLog(String infoId, String replyId);

        void writeReplyActionLog(String userId, String infoId, String replyId, boolean mDetailBaseBean);

        void doArticleLike(String replyId, String userId, boolean zan);

        void clickBadgeLog(String content);

        boolean shouldShowAdmireBubble();

        void onAdmireBubbleShowed();

        void onAdmireLabelClick();

        void onJumpTopicList(Activity context, String topicId);

        void onAdmireLogoAnim();

        void writeRedPacketActionLog();

        void writeShareBubbleActionLog();

        void admireEnsureRequest(String mSecurityCode, String mInfoId, String mListId, String mZsBtnContent, String mUserId, String mWmCate);

        void callSoftInputKeyboard(int callSoftKeyboard);

        /**
         * Animators for the admire logo, returned as an array for the view to run.
         */
        ObjectAnimator[] getAdmireLogoAnim();

        /**
         * The admire animation's start and end positions, each an int array.
         */
        int[] getAdmireOriginPosition();

        int[] getAdmireTargetPosition();

        void removeAdmireBubble();

        int getAdmireBubbleTime();

        /**
         * Maps an adapter position to the item type stored at it.
         */
        int getItemTypeByPosition(int position);

        int getTopicRequestCode();

        /**
         * Receives the vertical scroll delta from the list.
         */
        void onScrolled(int dy);

        void writeAdmireActionLog(String actionType, String pageType, String param1, String param2);
    }

}
