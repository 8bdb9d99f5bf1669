package com.dortefen.car.im;

import android.text.TextUtils;

import com.dortefen.car.im.response.CarIMResponse;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The dealer's reception of a car chat: after the user's first message sent in a chat that shows no
 * reception message yet, the dealer card is requested (the server then sends the reception message
 * into the chat), once per page. Not for the post owner's side (role "1"), a chat with oneself or
 * with the inviter. A request that failed is made again when the page starts again.
 */
public class IMCarReceptManager {

    private static final String TAG = "IMCarReceptManager";

    private final IMChatContext mChatContext;
    private final String mReferLog;
    private boolean mHasRecept;
    private boolean mRequested;
    private boolean mFailed;
    private Subscription mCardSubscription;

    public IMCarReceptManager(IMChatContext chatContext, String referLog) {
        mChatContext = chatContext;
        mReferLog = referLog;
    }

    public void onShowLatesMsg(ChatBaseMessage message) {
        noteRecept(message);
    }

    public void onNewReceiveMsg(ChatBaseMessage message) {
        noteRecept(message);
    }

    private void noteRecept(ChatBaseMessage message) {
        if (message != null && IMCarReceptMessage.SHOW_TYPE.equals(message.showType)) {
            mHasRecept = true;
        }
    }

    public void onSendMesg(ChatBaseMessage message, int resultOp, String msg) {
        if (resultOp == 0 && !mHasRecept && !mRequested) {
            requestMerchantCard();
        }
    }

    public void onStart() {
        if (mFailed && !mHasRecept) {
            requestMerchantCard();
        }
    }

    /** Whether the page may close; the reception keeps nothing open on it. */
    public boolean onBackPressed() {
        return true;
    }

    public void onDestory() {
        if (mCardSubscription != null && !mCardSubscription.isUnsubscribed()) {
            mCardSubscription.unsubscribe();
        }
    }

    private void requestMerchantCard() {
        IMSession session = mChatContext.getIMSession();
        if (session == null || "1".equals(session.mRole)) {
            return;
        }
        String sendId = session.mPatnerID;
        String toId = session.mUid;
        if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(toId) || sendId.equals(toId)
                || toId.equals(session.mInvitationUid)) {
            return;
        }
        mRequested = true;
        mFailed = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("sendId", sendId);
        map.put("toId", toId);
        map.put("infoId", session.mInfoid);
        map.put("cateId", session.mCateId);
        map.put("refer_log", mReferLog);
        mCardSubscription = CarHttpApi.requestMerchantCard(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarIMResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mFailed = true;
                        mRequested = false;
                        CarLogger.i(TAG, "dealer card not requested", e);
                    }

                    @Override
                    public void onNext(CarIMResponse response) {
                        if (response != null) {
                            CarLogger.i(TAG, "dealer card: " + response.status + " " + response.msg);
                        }
                    }
                });
    }
}
