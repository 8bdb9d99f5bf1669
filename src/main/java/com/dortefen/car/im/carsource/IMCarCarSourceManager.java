/*
 * Decides when to ask the server for a shop card and a car-source card in an IM chat, and shows a
 * one-time tip at the end of the chat. Flags for the shop card, the source card and the tip are
 * loaded from private preferences in the constructor, then updated by onNewReceiveMsg and
 * onShowLatesMsg as cards appear in the message list. requestShopOrSourceCard requests the shop
 * card first if none has been seen; otherwise it schedules a delayed runnable that requests the
 * source card. Receiving a shop card also schedules that runnable, so the source card follows the
 * shop card. onDestroy cancels pending requests and the scheduled runnable.
 */
package com.dortefen.car.im.carsource;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.car.im.carsource.shopcard.IMCarNewShopCardBaseMessage;
import com.dortefen.car.im.carsource.sourcecard.IMCarSourceCardBaseMessage;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.network.response.CarBaseResponse;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述：车源卡片控制管理类
 */
public class IMCarCarSourceManager {

    /**
     * Delay in milliseconds before the source-card runnable runs; it is cast to long at each
     * postDelayed call.
     */
    private static final double HALF_SECOND = 500;

    private final IMChatContext mChatContext;
    private final String refer_log;
    private Runnable runnable;
    private Handler handler;

    private Subscription mShopCardSubscription;
    private Subscription mSourceCardSubscription;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Saved under the partner id alone, so once any shop card from this partner has been seen it
     * is not requested again in later chats with that partner.
     */
    private boolean hasReceiveShop = false;
    /**
     * Saved under own uid plus info id, so the source card is tracked per listing rather than per
     * partner.
     */
    private boolean hasReceiveSource = false;
    /**
     * Saved under "tips-" plus the partner id, and set once showTipsAtEnd has displayed the tip.
     */
    private boolean hasSendTips = false;

    private String myUid;
    private String infoid;
    private String mPatnerID;

    /**
     * Preference key for hasReceiveSource; for example uid "100" and info id "200" give "100-200".
     */
    private String sourceKey;

    public IMCarCarSourceManager(IMChatContext chatContext, String refer_log) {
        mChatContext = chatContext;
        this.refer_log = refer_log;
        myUid = chatContext.getIMSession().mUid;
        infoid = chatContext.getIMSession().mInfoid;
        mPatnerID = chatContext.getIMSession().mPatnerID;
        sourceKey = myUid + "-" + infoid;
        //初始化状态
        hasReceiveShop = PrivatePreferencesUtils.getBoolean(chatContext.getContext(), mPatnerID, false);
        hasReceiveSource = PrivatePreferencesUtils.getBoolean(chatContext.getContext(), sourceKey, false);
        hasSendTips = PrivatePreferencesUtils.getBoolean(chatContext.getContext(), "tips-" + mPatnerID, false);
        // The runnable checks hasReceiveSource again when it fires, so a source card that arrives
        // during the delay stops the request.
        runnable = new Runnable() {
            @Override
            public void run() {
                //如果之前没有插入车源卡，则补发一下。
                if (!hasReceiveSource) {
                    requestCarSourceCard();
                }
            }
        };
        // The no-argument Handler binds to the Looper of the constructing thread, so the runnable
        // later runs on that thread.
        handler = new Handler();
    }

    /**
     * 请求车源卡片信息
     */
    private void requestCarSourceCard() {
        String recoveryInvitationUid = "";
        String role = mChatContext.getIMSession().mRole;
        if ("1".equals(role)) {//role为1时不请求卡片
            return;
        }
        recoveryInvitationUid = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mInvitationUid;
        // The request names the partner as sendId and the current user as toId.
        String sendID = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mPatnerID;
        String toID = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mUid;

        if (TextUtils.isEmpty(sendID)
                || TextUtils.isEmpty(toID)
                || sendID.equals(toID)) { //自己和自己对话，不请求卡片信息
            return;
        }

        if (toID.equals(recoveryInvitationUid)) {
            //与邀请方对话时不请求卡片
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("sendId", sendID);
        map.put("toId", toID);
        map.put("infoId", mChatContext.getIMSession().mInfoid);
        // The source-card request sends a fixed cateId, while the shop-card request sends shopId
        // in its place.
        map.put("cateId", "29");
        map.put("os", "android");
        map.put("version", AppCommonInfo.sVersionCodeStr);

        // The response is not read here, and a failure is only logged. The subscription is kept
        // only so onDestroy can cancel it.
        mSourceCardSubscription = CarHttpApi.requestSourceCard(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<CarBaseResponse>() {});
        // The composite is created lazily and shared by both card requests, so onDestroy cancels
        // them together.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(mSourceCardSubscription);
    }

    /**
     * 请求店铺卡片信息
     */
    private void requestShopCard(String shopId) {
        String recoveryInvitationUid = "";
        // Applies the same role, self-chat and inviter checks as requestCarSourceCard before
        // building the request.
        String role = mChatContext.getIMSession().mRole;
        if ("1".equals(role)) {//role为1时不请求卡片
            return;
        }
        recoveryInvitationUid = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mInvitationUid;
        String sendID = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mPatnerID;
        String toID = (mChatContext == null || mChatContext.getIMSession() == null) ? "" : mChatContext.getIMSession().mUid;
        if (TextUtils.isEmpty(sendID)
                || TextUtils.isEmpty(toID)
                || sendID.equals(toID)) { //自己和自己对话，不请求卡片信息
            return;
        }

        if (toID.equals(recoveryInvitationUid)) {
            //与邀请方对话时不请求卡片
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("sendId", sendID);
        map.put("toId", toID);
        map.put("infoId", mChatContext.getIMSession().mInfoid);
        map.put("shopId", shopId);
        map.put("os", "android");
        map.put("version", AppCommonInfo.sVersionCodeStr);

        // The response is ignored here as well; the shop flag is set only when a shop card message
        // arrives.
        mShopCardSubscription = CarHttpApi.requestShopCard(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<CarBaseResponse>() {});
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(mShopCardSubscription);
    }

    /**
     * 新收到消息
     *
     * @param msg 收到的消息体
     */
    public void onNewReceiveMsg(ChatBaseMessage msg) {
        // A new shop card persists the shop flag and schedules the source-card runnable, so the
        // source card is requested half a second later if it still hasn't arrived.
        if (msg instanceof IMCarNewShopCardBaseMessage) {
            hasReceiveShop = true;
            PrivatePreferencesUtils.saveBoolean(mChatContext.getContext(), mPatnerID, true);
            handler.postDelayed(runnable, (long) HALF_SECOND);
        }
        if (msg instanceof IMCarSourceCardBaseMessage) {
            hasReceiveSource = true;
            String infoId = msg.getInfoId();
            // The flag is saved under the message's own info id, which may differ from this
            // session's infoid, while hasReceiveSource is set whichever listing the card refers
            // to.
            PrivatePreferencesUtils.saveBoolean(mChatContext.getContext(), myUid + "-" + infoId, true);
        }
    }

    public void onDestroy() {
        // Removing the callback keeps a delayed source-card request from firing after the chat is
        // closed.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * 请求商店卡片和车源卡片
     * @param shopId
     */
    public void requestShopOrSourceCard(String shopId) {
        // The shop card takes priority: when it hasn't been seen and a shop id is given, only the
        // shop card is requested now, and the source card waits for the shop card message (see
        // onNewReceiveMsg). An empty shopId falls through to the source-card branch.
        if (!hasReceiveShop && !TextUtils.isEmpty(shopId)) {//1.之前没有收到过店铺卡片
            requestShopCard(shopId);
            return;
        } else if (!hasReceiveSource) {//2.如果之前没有插入车源卡，则补发一下。
            handler.postDelayed(runnable, (long) HALF_SECOND);
        }
    }

    /**
     * 显示最新的历史消息
     *
     * @param msg 历史消息体
     */
    public void onShowLatesMsg(ChatBaseMessage msg) {
        // History only marks a shop card as seen; unlike onNewReceiveMsg, it schedules no
        // source-card request.
        if (msg instanceof IMCarNewShopCardBaseMessage && !hasReceiveShop) {
            hasReceiveShop = true;
            PrivatePreferencesUtils.saveBoolean(mChatContext.getContext(), mPatnerID, true);
        }
        if (msg instanceof IMCarSourceCardBaseMessage) {
            String infoId = msg.getInfoId();
            // Only a source card for this session's listing counts, and the flag is set in memory
            // only, not written to preferences here.
            if (!TextUtils.isEmpty(infoid) && infoid.equals(infoId)) {
                hasReceiveSource = true;
            }
        }
    }

    public void showTipsAtEnd() {
        // Tracked by the persisted tips flag, so the tip is shown at most once per partner.
        if (hasSendTips) {
            return;
        }
        TipsClickMessage message = new TipsClickMessage();
        message.clickText = "开启微信提醒";
        message.hintText = "接收消息快人一步，";
        message.setMsgCallback(new TipsClickMessage.OnMsgCallback() {
            @Override
            public boolean onBindView(TipsClickHolder viewHolder, TipsClickMessage message, int pos, View.OnClickListener clickListener) {
                return false;
            }

            @Override
            public boolean onClick(TipsClickHolder viewHolder, TipsClickMessage message, int pos) {
                // The click is handled only while the message still carries the two texts set
                // above; otherwise false is returned.
                if (TextUtils.equals(message.hintText, "接收消息快人一步，") && TextUtils.equals(message.clickText, "开启微信提醒")) {
                    ToastUtils.showToast(mChatContext.getContext(), "开启微信");
                    CarActionLogUtils.writeActionLog(mChatContext.getContext(), "im", "weixinclick", "4,29", "", null, (String[]) null);
                    //wbmain://jump/core/callWXMiniPro?params=encode后的JSONObject
                    JSONObject object = new JSONObject();
                    // If building the JSON throws, wbmain stays empty and that empty string is
                    // still logged and passed to the jump.
                    String wbmain = "";
                    try {
                        //进入订阅页面
                        object.put("source", "-277027940");
                        object.put("versiontype", "0");
                        object.put("wxminiproid", "WX_MINI_PROGRAM_ID_PLACEHOLDER");
                        object.put("wxminipropath", "pages/subscribe/subscribe?userid=" + mChatContext.getIMSession().mUid);

                        // JSONObject.toString writes slashes as "\/", and they are turned back
                        // into "/" before URL encoding so the path keeps plain slashes.
                        wbmain = "wbmain://jump/core/callWXMiniPro?params=" + URLEncoder.encode(object.toString().replace("\\/", "/"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LOGGER.i("protocol", wbmain);
                    PageTransferManager.jump(mChatContext.getContext(), wbmain);
                    return true;
                }
                return false;
            }
        });
        // The tip is appended at the end of the list, then the show is logged and the flag saved
        // so the tip isn't shown again for this partner.
        mChatContext.getMsgOperator().showMsgAtEnd(message, true);
        CarActionLogUtils.writeActionLog(mChatContext.getContext(), "im", "weixinshow", "4,29", "", null, (String[]) null);
        PrivatePreferencesUtils.saveBoolean(mChatContext.getContext(), "tips-" + mPatnerID, true);
    }
}
