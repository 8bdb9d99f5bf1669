/*
 * Keeps one merged message-center list built from three sources: IM talk updates, service data and
 * system messages. Each source's latest MessageBean is stored in its own field through the private
 * mergeData(type, bean), and every store rebuilds the whole list with mergeAllMessage. The rebuilt
 * list is then pushed to each registered callback, wrapped in Observable.just. Single-thread
 * scheduler work and the synchronized merge methods serialize the writes to the three stored
 * beans. The instance also loads a scene map from preferences, refreshes it once from the network
 * per instance, and fetches all talks 300 ms after each login event.
 */
package com.dortefen.msgcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.AppApi;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.event.UserLoginEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.weakable.WeakableCallback;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.imsg.msgcenter.bean.SortByTime;
import com.dortefen.msgcenter.bean.MsgCenterSceneBean;
import com.dortefen.msgcenter.sysmsg.SysMsgDataHelper;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgCenterDataManager implements ICallback<MessageBean> {
    private static final String TAG = "MsgCenterDataManager";
    /**
     * Type codes passed to mergeData(type, bean) to pick which of the three stored beans is
     * replaced.
     */
    private static final int MESSAGE_IM_TYPE = 1;
    private static final int MESSAGE_SERVICE_TYPE = 2;
    private static final int MESSAGE_SYSTEM_TYPE = 0;
    @SuppressLint("StaticFieldLeak")
    private static volatile MsgCenterDataManager mDataHelper;
    private Subscription mSystemMesSub, mIMMesSub, mServiceSub, mIMSenceSub;
    private Context mContext;
    private MessageBean mIMMessageBean, mSysMessageBean, mServiceMessageBean;
    /**
     * A copy-on-write list lets onUIUpdateCallback iterate a snapshot, so registering or
     * unregistering during a dispatch does not throw ConcurrentModificationException.
     */
    private List<WeakableCallback<Observable<MessageBean>>> mMsgCenterCallbackList = new CopyOnWriteArrayList<>();
    private boolean isFirstRequestScene = true;
    private HashMap<String, String> mSceneMap = new HashMap<>();
    /**
     * One worker thread, so IM merges and UI dispatches queued here run one at a time in
     * submission order.
     */
    private Scheduler mSingleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            // Returns false unconditionally.
            return false;
        }
    };

    /**
     * Order matters: the IM callback and login subscription are hooked up first, then any cached
     * scene map is loaded so getmSceneMap has data before the first network refresh.
     */
    private MsgCenterDataManager(Context context) {
        // Only the application context is kept, so the static instance does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        registerIMTalkListChanged();
        registerIMLoginEvent();
        setSceneMap();
    }

    public static MsgCenterDataManager getInstance(Context context) {
        if (mDataHelper == null) {
            synchronized (MsgCenterDataManager.class) {
                if (mDataHelper == null) {
                    mDataHelper = new MsgCenterDataManager(context);
                }
            }
        }
        return mDataHelper;
    }

    /**
     * Duplicates are detected with equals on the wrapped callback, so registering the same
     * callback twice leaves a single entry.
     */
    public void registerMessageCallback(ICallback<Observable<MessageBean>> callback) {
        if (callback == null) {
            return;
        }
        boolean isContains = false;
        for (WeakableCallback<Observable<MessageBean>> temp : mMsgCenterCallbackList) {
            if (temp.getCallback() != null && temp.getCallback().equals(callback)) {
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            mMsgCenterCallbackList.add(new WeakableCallback<Observable<MessageBean>>(callback));
        }
    }

    /**
     * Removes at most one entry, the first whose wrapped callback equals the given one; an unknown
     * callback is ignored.
     */
    public void unregisterMessageCallback(ICallback<Observable<MessageBean>> callback) {
        if (callback == null) {
            return;
        }
        WeakableCallback tmpCallback = null;
        for (WeakableCallback<Observable<MessageBean>> weakCallback : mMsgCenterCallbackList) {
            if (weakCallback.getCallback() != null && weakCallback.getCallback().equals(callback)) {
                tmpCallback = weakCallback;
                break;
            }
        }
        if (tmpCallback != null) {
            mMsgCenterCallbackList.remove(tmpCallback);
        }
    }

    private void registerIMTalkListChanged() {
        IMClient.getIMTalkHandle().registerMessageCallback(this);
    }

    public void registerIMLoginEvent() {
        RxDataManager.getBus().observeEvents(UserLoginEvent.class)
                .subscribe(new RxWubaSubsriber<UserLoginEvent>() {
                    @Override
                    public void onNext(UserLoginEvent event) {
                        LOGGER.d("im_wuba", "registerIMLoginEvent get event " + event.errorCode);
                        //收到登录事件后，延迟拉取全部Talk
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IMClient.getIMTalkHandle().getAllTalkAsync();
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Each request starts only when it has no active subscription, so calling this repeatedly
     * while a request is in flight does not start a second one.
     */
    public void resloveRemoteData() {
        if (mServiceSub == null || mServiceSub.isUnsubscribed()) {
            mServiceSub = AppApi.requestMessageCenterServicesData()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new RxWubaSubsriber<MessageBean>() {
                        @Override
                        public void onNext(MessageBean messageBean) {
                            mergeData(MESSAGE_SERVICE_TYPE, messageBean);
                        }
                    });
        }
        if (mSystemMesSub == null || mSystemMesSub.isUnsubscribed()) {
            LOGGER.d("zzx", TAG + ":resloveRemoteData");
            mSystemMesSub = SysMsgDataHelper.loadRemoteMessages(mContext)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new RxWubaSubsriber<MessageBean>() {
                        @Override
                        public void onNext(MessageBean messageBean) {
                            mergeData(MESSAGE_SYSTEM_TYPE, messageBean);
                        }
                    });
        }
    }

    /**
     * mergeAllMessage runs right away on the calling thread while this lock is held, because
     * Observable.just takes an already computed value. Only the dispatch to the callbacks goes
     * onto the single-thread scheduler.
     */
    public synchronized void mergeData() {
        Observable.just(mergeAllMessage()).subscribeOn(mSingleThreadScheduler)
                .subscribe(new RxWubaSubsriber<MessageBean>() {
                    @Override
                    public void onNext(MessageBean messageBean) {
                        onUIUpdateCallback(messageBean);
                    }
                });
    }

    /**
     * Replaces only the bean for the given type and keeps the other two, then rebuilds from all
     * three. An unknown type stores nothing but still triggers a rebuild.
     */
    private synchronized void mergeData(int type, MessageBean messageBean) {
        if (type == MESSAGE_IM_TYPE){
            mIMMessageBean = messageBean;
        } else if (type == MESSAGE_SERVICE_TYPE){
            mServiceMessageBean = messageBean;
        }else if (type == MESSAGE_SYSTEM_TYPE){
            mSysMessageBean = messageBean;
        }
        mergeData();
    }

    /**
     * Result order: the first service message, then the system mMsgs, then IM messages mixed with
     * system notifications and sorted by SortByTime. Example: 1 service, 2 system, 1 notification
     * and 3 IM messages give 1 + 2 + 4 = 7 entries. If nothing but the service message is present,
     * the list is that message followed by a single type "77" message.
     */
    private MessageBean mergeAllMessage(){
        MessageBean messageBean = new MessageBean();
        if (isNotListEmpty(mSysMessageBean)){
            messageBean.mMsgs.addAll(mSysMessageBean.mMsgs);
        }
        if (isNotListEmpty(mIMMessageBean)){
            // Ten extra slots leave room for the system notifications added next.
            List<MessageBean.Message> imMsgs = new ArrayList<>(mIMMessageBean.mMsgs.size() + 10);
            if (isNotListEmpty2(mSysMessageBean)){
                imMsgs.addAll(mSysMessageBean.mNotiMsgs);
            }
            imMsgs.addAll(mIMMessageBean.mMsgs);
            //对消息重新进行排序
            Collections.sort(imMsgs, new SortByTime());
            messageBean.mMsgs.addAll(imMsgs);
        }else if (isNotListEmpty2(mSysMessageBean)){
            Collections.sort(mSysMessageBean.mNotiMsgs, new SortByTime());
            messageBean.mMsgs.addAll(mSysMessageBean.mNotiMsgs);
        }
        // Ensures the list handed to callbacks is never empty: a lone message with type "77" is
        // added when no system, notification or IM messages exist.
        if (!isNotListEmpty(messageBean)){
            MessageBean.Message message = new MessageBean.Message();
            message.type = "77";
            messageBean.mMsgs.add(message);
        }
        if (isNotListEmpty(mServiceMessageBean)){
            // Only the first service message is used, and it is always placed at index 0.
            messageBean.mMsgs.add(0, mServiceMessageBean.mMsgs.get(0));
        }
        return messageBean;
    }

    private boolean isNotListEmpty(MessageBean mSysMessageBean) {
        return mSysMessageBean != null && !mSysMessageBean.mMsgs.isEmpty();
    }

    private boolean isNotListEmpty2(MessageBean mSysMessageBean) {
        return mSysMessageBean != null && !mSysMessageBean.mNotiMsgs.isEmpty();
    }

    private void onUIUpdateCallback(MessageBean messageBean) {
        for (WeakableCallback<Observable<MessageBean>> callback : mMsgCenterCallbackList) {
            // Entries whose getCallback() returns null are skipped, but they stay in the list.
            if (callback.getCallback() == null) {
                continue;
            }
            try {
                // Each callback is wrapped in its own try/catch, so an exception in one is logged
                // and the remaining callbacks still run.
                callback.callback(Observable.just(messageBean));
            } catch (Exception e) {
                LOGGER.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void callback(final MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        // A newer IM bean cancels a previous subscription that is still active, so that pending
        // bean is not merged.
        if (mIMMesSub != null && !mIMMesSub.isUnsubscribed()) {
            mIMMesSub.unsubscribe();
        }
        mIMMesSub = Observable.just(messageBean).subscribeOn(mSingleThreadScheduler)
                .subscribe(new RxWubaSubsriber<MessageBean>() {
                    @Override
                    public void onNext(MessageBean messageBean) {
                        mergeData(MESSAGE_IM_TYPE, messageBean);
                    }
                });
    }

    public void requestMsgCenterSceneData() {
        // The flag is cleared right after subscribing, whatever the result, so only the first call
        // per instance ever sends a request; errors are ignored.
        if (isFirstRequestScene) {
            if (mIMSenceSub != null && !mIMSenceSub.isUnsubscribed()){
                mIMSenceSub.unsubscribe();
            }
            mIMSenceSub = AppApi.loadSceneMessageCenterData(mContext).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MsgCenterSceneBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(MsgCenterSceneBean bean) {
                            // Only a response with a non-empty code and a non-empty sceneMap is
                            // saved; the in-memory map is then reloaded from preferences.
                            if (bean != null && !TextUtils.isEmpty(bean.code) && bean.sceneMap != null
                                    && bean.sceneMap.size() > 0) {
                                PrivatePreferencesUtils.saveBean(PreferencesContextUtils.getContext(), "MsgCenterSceneBean", bean);
                                setSceneMap();
                            }
                        }
                    });
            isFirstRequestScene = false;
        }
    }

    /**
     * Replaces the map only when the saved bean is valid (non-empty code and map); otherwise the
     * previous contents stay.
     */
    public void setSceneMap() {
        MsgCenterSceneBean msgCenterSceneBean = PrivatePreferencesUtils.getBean(PreferencesContextUtils.getContext(), "MsgCenterSceneBean", MsgCenterSceneBean.class);
        if (msgCenterSceneBean != null && !TextUtils.isEmpty(msgCenterSceneBean.code) && msgCenterSceneBean.sceneMap != null
                && msgCenterSceneBean.sceneMap.size() > 0) {
            mSceneMap.clear();
            mSceneMap.putAll(msgCenterSceneBean.sceneMap);
        }
    }

    /**
     * Only the scene request is cancelled; the other subscriptions and the IM callback stay
     * registered.
     */
    public void onDestory() {
        if (mIMSenceSub != null && !mIMSenceSub.isUnsubscribed()){
            mIMSenceSub.unsubscribe();
        }
    }

    public HashMap<String, String> getmSceneMap() {
        // Returns the live map itself, so callers see later replacements made by setSceneMap.
        return mSceneMap;
    }
}
