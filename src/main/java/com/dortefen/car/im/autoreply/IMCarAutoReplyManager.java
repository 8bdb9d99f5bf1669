package com.dortefen.car.im.autoreply;

import android.text.TextUtils;

import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.utils.ActivityUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The dealer's automatic reply of a car chat: once the latest messages are shown and none of them
 * is an automatic reply, the dealer's tips are requested (the server sends the reply into the chat),
 * once per page; a location the user sends asks for the location tips. Not for the post owner's
 * side (role "1"), a chat with oneself or with the inviter. A request that failed is made again when
 * the page starts again.
 */
public class IMCarAutoReplyManager {

    private static final String TAG = "IMCarAutoReplyManager";

    private final IMChatContext mChatContext;
    private final String mReferLog;
    private boolean mHasReply;
    private boolean mRequested;
    private boolean mFailed;
    private Subscription mTipsSubscription;
    private Subscription mLocationSubscription;

    public IMCarAutoReplyManager(IMChatContext chatContext, String referLog) {
        mChatContext = chatContext;
        mReferLog = referLog;
    }

    /** The latest messages are shown: the tips are asked for unless a reply is there already. */
    public void readyToRequest() {
        if (!mHasReply && !mRequested) {
            requestTips();
        }
    }

    public void onNewReceiveMsg(ChatBaseMessage message) {
        if (message != null && IMCarAutoReplyWrapper.SHOW_TYPE.equals(message.showType)) {
            mHasReply = true;
        }
    }

    public void onSendMsg(ChatBaseMessage message, int resultOp, String msg) {
        if (resultOp == 0 && message instanceof LocationMessage && canRequest()) {
            IMSession session = mChatContext.getIMSession();
            mLocationSubscription = CarHttpApi.sendIMLatLngTips(session.mPatnerID, session.mUid, session.mCateId,
                    ActivityUtils.getSetCityDir(mChatContext.getContext()), session.mInfoid, mReferLog,
                    PublicPreferencesUtils.getLocationCityId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(logging("location tips"));
        }
    }

    public void onStart() {
        if (mFailed && !mHasReply) {
            requestTips();
        }
    }

    public void onDestroy() {
        if (mTipsSubscription != null && !mTipsSubscription.isUnsubscribed()) {
            mTipsSubscription.unsubscribe();
        }
        if (mLocationSubscription != null && !mLocationSubscription.isUnsubscribed()) {
            mLocationSubscription.unsubscribe();
        }
    }

    private boolean canRequest() {
        IMSession session = mChatContext.getIMSession();
        if (session == null || "1".equals(session.mRole)) {
            return false;
        }
        String sendId = session.mPatnerID;
        String toId = session.mUid;
        return !TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(toId) && !sendId.equals(toId)
                && !toId.equals(session.mInvitationUid);
    }

    private void requestTips() {
        if (!canRequest()) {
            return;
        }
        mRequested = true;
        mFailed = false;
        IMSession session = mChatContext.getIMSession();
        mTipsSubscription = CarHttpApi.sendIMTips(session.mPatnerID, session.mUid, session.mCateId,
                ActivityUtils.getSetCityDir(mChatContext.getContext()), session.mInfoid, mReferLog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mFailed = true;
                        mRequested = false;
                        CarLogger.i(TAG, "tips not requested", e);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    private Subscriber<Object> logging(final String what) {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CarLogger.i(TAG, what + " not requested", e);
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }
}
