/*
 * Receives callbacks from the HMS push runtime as an HmsMessageService. New tokens go to
 * PushManager2 under the type "hw", matching HmsPushHelper.connectHms. Received messages and token
 * errors are only logged. The remaining lifecycle and send callbacks just delegate to the base
 * class.
 */
package com.dortefen.wbpush.emotionos;

import android.content.Intent;
import android.os.IBinder;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.dortefen.wbpush.core.PushManager2;
import com.dortefen.wbpush.utils.PushLogger;

public class HmsPushService extends HmsMessageService {
    private String tag = HmsPushService.class.getName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // loadResources runs after super.onCreate so the service context is ready; it makes
        // resources of installed split modules reachable from this service.
        SplitInstallHelper.loadResources(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is logged; nothing from an incoming message reaches PushManager2
        // here.
        super.onMessageReceived(remoteMessage);

        if (remoteMessage != null) {
            PushLogger.debug(tag, "onMessageReceived :" + remoteMessage.getData());
        } else {
            PushLogger.debug(tag, "onMessageReceived :" + "remoteMessage == null ");
        }


    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onTokenError(Exception e) {
        // Token errors are logged after the base handling; no state in PushManager2 is changed.
        super.onTokenError(e);

        PushLogger.debug(tag, "onTokenError :" + e.toString());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushLogger.debug(tag, "onNewToken :" + token);

        // The token is passed on without an emptiness check, unlike the check in
        // HmsPushHelper.connectHms.
        PushManager2.getInstance().updateToken("hw", token, true);
    }
}
