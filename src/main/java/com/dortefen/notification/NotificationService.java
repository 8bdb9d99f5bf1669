/*
 * A background service that fetches notice data, loads each item's icon, and posts one ongoing,
 * non-clearable notification whose layout comes from a view control chosen by the response type. A
 * NOTIFICATION_ACTION start requests data when the saved switch is on and nothing has been shown
 * yet. When the switch is off, it cancels the notification and any running request instead. A
 * CLICK_ACTION start forwards the intent to the current view control. The Rx chain runs network
 * and bitmap work on the io scheduler and builds the notification on the main thread once every
 * item has arrived.
 */
package com.dortefen.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.notification.ViewControl.NotificationViewControl;
import com.dortefen.notification.ViewControl.NotificationViewFactory;
import com.dortefen.notification.model.NotificationBean;
import com.dortefen.notification.network.Api;
import com.dortefen.notification.network.BitmapUtil;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationService extends Service {

    /**
     * The live data request; while it is still subscribed, a second request is not started.
     */
    private Subscription mSubscription;
    private BitmapUtil bitmapUtil;
    /**
     * Set once a notification is posted, so later NOTIFICATION_ACTION starts skip fetching. It is
     * cleared when the switch is turned off.
     */
    private boolean notificationhasShow = false;
    /**
     * Kept from the last post so CLICK_ACTION intents reach the control that built the current
     * view.
     */
    private NotificationViewControl mNotificationViewControl;
    /**
     * Collects the response header fields and each item as it passes through the chain.
     */
    private NotificationBean mNotificationBean;


    public static void startService(Context context) {
        // Devices for which Utils.huaweiCheck is true never start the service.
        if(Utils.huaweiCheck()) return;
        LOGGER.d("wyc", "startService");
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, NotificationService.class);
        intent.putExtra(Constant.ACTION_NAME, Constant.NOTIFICATION_ACTION);
        // startService can throw, for example for a background app on API 26 and later, and that
        // failure is swallowed.
        try {
            context.startService(intent);
        } catch (Exception e) {
            //ignore
        }

    }

    @Override
    public void onCreate() {
        // Makes split resources reachable before the service uses R ids for its icon and layout.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        try {
            // If BitmapUtil cannot be built, bitmapUtil stays null and items are posted without
            // bitmaps.
            bitmapUtil = new BitmapUtil(this);
        } catch (Exception e) {
            //ignore
        }
    }

    private void requestNotificationData() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        // Uses a fresh bean for each request, so items from an earlier run are not mixed in.
        mNotificationBean = new NotificationBean();
        mSubscription = Api.getNotificationData().flatMap(new Func1<NotificationBean, Observable<NotificationBean.NotificationItemBean>>() {

            @Override
            public Observable<NotificationBean.NotificationItemBean> call(NotificationBean bean) {
                // Copies only type, code and version here; the list is rebuilt item by item in
                // onNext.
                mNotificationBean.type = bean.type;
                mNotificationBean.code = bean.code;
                mNotificationBean.version = bean.version;
                return Observable.from(bean.notificationItemlist);
            }
        }).map(new Func1<NotificationBean.NotificationItemBean, NotificationBean.NotificationItemBean>() {
            @Override
            public NotificationBean.NotificationItemBean call(NotificationBean.NotificationItemBean itemBean) {
                if (bitmapUtil != null) {
                    // Runs on the io scheduler, so icon loading does not block the main thread.
                    itemBean.bitmap = bitmapUtil.getBitmap(itemBean.icon);
                }
                return itemBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotificationBean.NotificationItemBean>() {
                    @Override
                    public void onCompleted() {
                        // Builds the notification only after all items are collected, and logs any
                        // exception so the service keeps running.
                        try {
                            createNotification(mNotificationBean);
                        }catch (Exception e){
                            LOGGER.e(e);
                        }
                        this.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(e);
                        this.unsubscribe();

                    }

                    @Override
                    public void onNext(NotificationBean.NotificationItemBean bean) {

                        // Skips null items and creates the list on the first item if it is still
                        // null.
                        if (bean != null) {
                            if (mNotificationBean.notificationItemlist == null) {
                                mNotificationBean.notificationItemlist = new ArrayList<>();
                            }
                            mNotificationBean.notificationItemlist.add(bean);
                        }
                    }
                });

    }

    private void createNotification(NotificationBean bean) {
        // Only code 200 posts a notification; a null bean or any other code cancels the one
        // already shown.
        if (bean != null && bean.code == 200) {
            mNotificationViewControl = NotificationViewFactory.createControl(bean.type);
            Notification.Builder builder = new Notification.Builder(NotificationService.this);
            builder.setSmallIcon(R.drawable.mipush_small_notification);
            builder.setOngoing(true);
            // On API 26 and later the builder names the notice_tool channel, which is created
            // below before notify.
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setChannelId("notice_tool");
            }
            Notification notification = builder.build();
            if (mNotificationViewControl != null) {
                // The control may return null, in which case nothing is posted and
                // notificationhasShow stays false.
                RemoteViews createView = mNotificationViewControl.createView(this, bean, notification);
                if (createView != null) {
                    notification.contentView = createView;
                    // The ongoing and no-clear flags together keep the user from swiping the
                    // notification away.
                    notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
                    notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("normal_notification", "常规通知");
                        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                        NotificationChannel channel = new NotificationChannel("notice_tool", "工具提示", NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setGroup("normal_notification");
                        notificationManager.createNotificationChannel(channel);
                    }
                    notificationManager.notify(Constant.NOTIFICATION_ID, notification);
                    notificationhasShow = true;
                }
            }
        } else {
            //服务器错误，移除tip
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Constant.NOTIFICATION_ID);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LOGGER.d("wyc", "onStartCommand ");
        try {
            // A null intent carries no action, so the call only returns the redelivery mode.
            if (intent == null) {
                return START_REDELIVER_INTENT;
            }

            String action = intent.getStringExtra(Constant.ACTION_NAME);
            LOGGER.d("wyc", "onStartCommand action " + action);
            if (Constant.CLICK_ACTION.equals(action)) {
                if (mNotificationViewControl != null) {
                    LOGGER.d("wyc", "onStartCommand mNotificationViewControl = null ");
                    mNotificationViewControl.handleEvent(intent);
                }
            } else if (Constant.NOTIFICATION_ACTION.equals(action)) {
                // The switch counts as on when its key was never saved.
                if (PrivatePreferencesUtils.getBoolean(this, Constant.NOTIFICATION_STATE_KEY, true)) {
                    if (!notificationhasShow) {
                        requestNotificationData();
                    }
                } else {
                    // Turning the switch off cancels any in-flight request first, so a late
                    // onCompleted cannot post the notification again after the cancel.
                    removeObserver();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Constant.NOTIFICATION_ID);
                    notificationhasShow = false;
                }
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // its process is killed.
        return START_REDELIVER_INTENT;
    }

    private void removeObserver() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeObserver();
        LOGGER.d("wyc", "onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is not bindable and is driven only through startService intents.
        return null;
    }
}
