/*
 * Registers Android notification channels. A single instance collects channel ids and display
 * names through addChannelId, then build() adds three defaults and, on Android O and later,
 * creates one group plus one high-importance channel per id. setContext must be called before
 * build, because build reads mContext to get the NotificationManager.
 */
package com.dortefen.push;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * PushChannelConfig
 */
public class WubaPushConfig {
    private Context mContext;
    public static final String PUSH_TAG = "58_push";

    /**
     * The holder class is initialized on the first call, giving one lazily created instance.
     */
    public static WubaPushConfig getInstance() {
        return WubaPushConfigHolder.SINGLE_HOLDER;
    }

    private Map<String, String> mChannels = new HashMap<>();

    public static final String OPUSH_ACTION = "com.dortefen.opush.redirect.MESSAGE";


    public WubaPushConfig setContext(Context context) {
        mContext = context;
        return this;
    }

    public WubaPushConfig addChannelId(@NonNull String id, @NonNull String name) {
        mChannels.put(id, name);
        return this;
    }

    /**
     * Returns the live map, so changes made through it affect later build() calls.
     */
    public Map<String, String> getPushChannels() {
        return this.mChannels;
    }


    /**
     * put() overwrites, so a caller entry that uses one of these ids gets the default name; e.g.
     * addChannelId("im-notification", "X") followed by build() yields "聊天通知".
     */
    private void defaultChannels() {
        mChannels.put("im-notification", "聊天通知");
        mChannels.put("hot-notification", "热门消息");
        mChannels.put("featured-notification", "精选消息");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void build() {
        //add 默认通道
        defaultChannels();
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannelGroup channelGroup = new NotificationChannelGroup("normal_notification", "常规通知");
        manager.createNotificationChannelGroup(channelGroup);
        if (mChannels.isEmpty()) {
            return;
        }

        Set<String> keySet = mChannels.keySet();

        Iterator<String> iterator = keySet.iterator();
        String key;
        NotificationChannel notificationChannel;
        while (iterator.hasNext()) {
            key = iterator.next();
            // Empty ids are skipped; an empty name falls back to the generic label below.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            notificationChannel = new NotificationChannel(
                    key,
                    TextUtils.isEmpty(mChannels.get(key)) ? "通知栏、常规通知" : mChannels.get(key),
                    NotificationManager.IMPORTANCE_HIGH
            );
            // Every channel goes into the group created above.
            notificationChannel.setGroup("normal_notification");
            manager.createNotificationChannel(notificationChannel);
        }
    }

    private static class WubaPushConfigHolder {
        private static final WubaPushConfig SINGLE_HOLDER = new WubaPushConfig();
    }
}
