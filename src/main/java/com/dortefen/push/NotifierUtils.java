/*
 * Turns incoming push payload JSON into system notifications and turns taps on them into launch
 * Intents. notify parses through parseContent, normalizes the slot, gates on pushsource and user
 * switches, then posts a plain or expanded notification whose tap PendingIntent broadcasts the
 * parsed fields to DistributeReceiver; distributeNotify and checkPage later rebuild the target
 * Intent from that content through parseAction and Action.toJson. createPushJson produces JSON in
 * the shape parseContent reads, and showInPushNotification posts a separate notification built
 * from an "inpush" object nested in content. The plain and expanded paths create the
 * "notice_reminder" channel on Android O and later before posting, and one static Random supplies
 * request codes and in-push notification ids.
 */
package com.dortefen.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.personal.PersonalPublishActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.parse.beans.BottomTabBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.notification.MsgCenterJumpPush;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.service.DownLoadAPKService;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppMaindianUtils;
import com.dortefen.utils.DateTimeUtil;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifierUtils {

    /**
     * Broadcast actions sent by notify so in-app screens can refresh: ADVERTISE for pushsource 7,
     * SUBSCRIPTION for 11 and GUESS for 8. The interphone and clear-count actions are not sent
     * anywhere in this class.
     */
    public static final String ACTION_INTERPHONE_UNREAD_MSG = "com.dortefen.intent.action.INTERPHONE_MSG";
    public static final String ACTION_ADVERTISE_MSG = "com.dortefen.intent.action.ADVERTISE_MSG";
    public static final String ACTION_SUBSCRIPTION_MSG = "com.dortefen.intent.action.SUBSCRIPTION_MSG";
    public static final String ACTION_CLEAR_COUNT = "com.dortefen.intent.action.CLEAR_COUNT";
    public static final String ACTION_GUESS_MSG = "com.dortefen.intent.action.GUESS_MSG";
    private static final String LOGTAG = LogUtil.makeLogTag(NotifierUtils.class);
    private static final String KEY_LOG = LogUtil.makeKeyLogTag(NotifierUtils.class);
    /**
     * Seeded once from the clock and shared by both PendingIntent builders for request codes and
     * by the in-push path for notification ids, so repeated calls get distinct values with high
     * likelihood.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Entry point for a received push. The content must hold an "aps" object with an "alert"
     * string; otherwise parseContent throws and the push is dropped after logging. Order matters:
     * the slot is fixed before the switch so that the notification id computed later is in range,
     * and the switch can return early to suppress the notification entirely.
     */
    public static void notify(Context context, String content) {
        LOGGER.d(LOGTAG, "notify()...");

        APS data = null;

        try {
            data = parseContent(content, false);
        } catch (Exception e) {
            LOGGER.e(LOGTAG, "parse exception", e);
            return;
        }

        LOGGER.d(LOGTAG, data.toString());

        // Slots outside 1..5 are replaced by a per-source default. For example, pushsource 7 with
        // slot 0 becomes slot 2, so its notification id is 2*31 = 62. Sources without a rule, and
        // source 12, end at 5. A valid slot from the payload is kept even when it differs from the
        // source default.
        if (data.slot < 1 || data.slot > 5) {
            data.slot = 5;
            if (data.pushsource == 8 || data.pushsource == 11) {
                data.slot = 1;
            } else if (data.pushsource == 7) {
                data.slot = 2;
            } else if (data.pushsource == 6) {
                data.slot = 3;
            } else if (data.pushsource == 10 || data.pushsource == 5) {
                data.slot = 4;
            } else if (data.pushsource == 12) {
                data.slot = 5;
            }
        }

        // Only the sources listed with break reach the notification code. -1, -58, 77, 78 and any
        // unlisted value return without posting; that includes 0, which parseContent assigns when
        // "pushsource" is missing.
        switch (data.pushsource) {
            case -1:
                return;

            // Wakes the screen without showing anything. The lock is acquired now and released by
            // a runnable posted to the main looper with a 15000 ms delay, so the screen stays lit
            // for about 15 seconds.
            case -58:
                PowerManager powerService = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                final PowerManager.WakeLock wl = powerService.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakeLock");
                wl.acquire();
                new WubaHandler(Looper.getMainLooper()) {
                    @Override
                    public boolean isFinished() {
                        return false;
                    }
                }.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wl.release();
                    }
                }, 15000);
                return;
            // System-message pushes are shown only while the system-message switch is on.
            case 6:
                if (!MorePushDataUtils.getSystemMessage()) {
                    return;
                }
                break;
            // The item is stored and the broadcast sent only when the switch is on. Unlike case 6,
            // the notification is posted either way.
            case 11:
                if (MorePushDataUtils.getSystemMessage()) {
                    PrivatePreferencesUtils.saveString(context, "new_subscription_msg", data.item);
                    context.sendBroadcast(new Intent(ACTION_SUBSCRIPTION_MSG));
                }
                PrivatePreferencesUtils.getBoolean(context, "key_subscription_on", false);
                break;
            // Sets the unread-advertise flag to 1 before notifying. distributeNotify resets it to
            // 0 when a source-7 notification is tapped.
            case 7:
                PrivatePreferencesUtils.saveInt(context, "new_advertise_msg", 1);
                context.sendBroadcast(new Intent(ACTION_ADVERTISE_MSG));
                break;
            // With hot recommendations switched off, only an "off" action log is written and
            // nothing is shown. Otherwise the "d" query parameter of the URL under key "1" in
            // content is stored as the guess date, item is stored as the count, and listeners are
            // told. Invalid content JSON only skips the date.
            case 8:
                if (!MorePushDataUtils.getHotRecommend()) {
                    ActionLogUtils.writeActionLogNC(context, "push", "off");
                    ActionLogUtils.startForceAlarmObserv(context);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(data.content);
                    if (obj.has("1")) {
                        WubaPersistentUtils.saveGuessMsgDate(context, UrlUtils.getUrlParam(obj.getString("1"), "d"));
                    }
                } catch (JSONException e) {
                    LOGGER.e("Exception", "", e);
                }
                WubaPersistentUtils.saveGuessMsgNum(context, data.item);
                context.sendBroadcast(new Intent(ACTION_GUESS_MSG));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 12:
                break;
            // Sources 77 and 78 are handed to PushService as types 7 and 8 instead of being shown
            // here.
            case 77:
                PushService.startPushService(context, data.content, 7);
                return;
            case 78:
                PushService.startPushService(context, data.content, 8);
                return;
            default:
                return;
        }

        // getType is non-null only for pushsource 8, so only those receive logs get the extra type
        // column.
        String type = getType(context, data);

        if (TextUtils.isEmpty(type)) {
            ActionLogUtils.writeActionLogNC(context, "push", "receive", String.valueOf(data.id), ActivityUtils.getSetCityDir(context), String.valueOf(data.pushsource));
            ActionLogUtils.startForceAlarmObserv(context);
        } else {
            ActionLogUtils.writeActionLogNC(context, "push", "receive", String.valueOf(data.id), ActivityUtils.getSetCityDir(context), String.valueOf(data.pushsource), type);
            ActionLogUtils.startForceAlarmObserv(context);
        }

        // Expanded styles need API 16. An exType of 0 (no "ext" in aps) or an older device takes
        // the plain path.
        if (Build.VERSION.SDK_INT >= 16 && data.exType > 0) {
            sendExpandNotify(context, data);
        } else {
            sendNotify(context, data);
        }
    }

    /**
     * Handles a push that only needs routing. parseContent is called with true, so no "aps" object
     * is required, and LaunchActivity receives the source, id, content, jump action, tracking
     * fields and the town as JSON text or "". A parse failure is logged and reported through
     * Collector, and then nothing is launched.
     */
    public static void distributeFromPush(Context context, String content) {
        APS pushPayload = null;
        LOGGER.d("NotifierUtils", "content2==>>" + content);
        try {
            pushPayload = parseContent(content, true);
        } catch (Exception e) {
            LOGGER.e(LOGTAG, "parse exception", e);
            Collector.write("[push]", NotifierUtils.class, e, "distribute push content catch exception");
            return;
        }
        LOGGER.d("mi_push", "push_source=" + pushPayload.pushsource + "\nid=" + pushPayload.id + "\ncontent=" + pushPayload.content);
        LaunchActivity.startFromPush(context, pushPayload.pushsource,
                pushPayload.id, pushPayload.content, pushPayload.jumpAction, null, pushPayload.batchId, pushPayload.label, pushPayload.eventTracking,
                pushPayload.town == null ? "" : pushPayload.town.toJsonString());
        // After launching, stores the current time when isFirstappDiaoqi holds.
        if (AppMaindianUtils.isFirstappDiaoqi(context)) {
            WubaPersistentUtils.saveFirstAppDiaoqiTime(context, StringUtils.getNowTimeString());
        }
    }

    /**
     * Builds the activity Intent for a tapped notification and writes the click logs. It returns
     * null when neither jumpAction nor content yields a target, and the logging below still runs
     * in that case. A non-empty jumpAction wins over content; otherwise content is decoded by
     * parseAction and routed by checkPage.
     */
    public static Intent distributeNotify(Context context, int pushsource, String id, String content, String jumpAction, @Nullable String actionName, String label, String eventTracking, String extraActionLogInfoMapJsonStr) {
        LOGGER.d(LOGTAG, "notify()...");
        Intent intent = null;

        switch (pushsource) {
            // For source 2 the original content only feeds the IM click log; routing then uses the
            // message-center content returned by getIMPushContent.
            case 2:
                content = getIMPushContent(context, content);
                break;
            case 7:
                PrivatePreferencesUtils.saveInt(context, "new_advertise_msg", 0);
                break;
            case 12:
                ActionLogUtils.writeActionLogNC(context, "alarmpush", "click", String.valueOf(id));
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(jumpAction)) {
            // A null result from the protocol lookup is passed to addCommonMsg, which ignores it.
            intent = PageTransferManager.getJumpIntentByProtocol(context, jumpAction);
            addCommonMsg(intent);
        } else {
            try {
                // parseAction throws on content that is not a JSON object. The exception is logged
                // and the Intent stays null.
                Action action = parseAction(content);
                LOGGER.d(LOGTAG, action.toString());

                intent = checkPage(context, action);
                if (null != intent) {
                    intent.putExtra("cateid", action.cateid);
                }
            } catch (Exception e) {
                LOGGER.e(LOGTAG, "parse exception", e);
            }
        }

        // Tags every resolved Intent so the target can tell it came from a push. pushsource is
        // passed as a String here, whereas the notification PendingIntent carries it as an int.
        if (intent != null) {
            intent.putExtra("pushId", id);
            intent.putExtra("source", "push");
            intent.putExtra("pushsource", pushsource + "");
        }
        long personTime = WubaPersistentUtils.getTodayOpenAPPTime(context);

        TextUtils.isEmpty(eventTracking);
        // Normalizing null to "" keeps the "im_online_flag" comparison below well defined.
        if (TextUtils.isEmpty(actionName)) {
            actionName = "";
        }
        TextUtils.isEmpty(label);
        HashMap<String, Object> parametersMap = new HashMap<String, Object>();

        // Each key of the extra JSON becomes a string log parameter, and cityid is added after
        // them. If the string is null or not a JSON object, the exception is caught and the map
        // stays empty; cityid is missing too, because it is added inside the same try.
        try {
            JSONObject jsonObject = new JSONObject(extraActionLogInfoMapJsonStr);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                parametersMap.put(key, jsonObject.optString(key));
            }
            parametersMap.put("cityid", ActivityUtils.getSetCityDir(context));
        } catch (Exception e) {
            LOGGER.e(e);
        }

        // Pushes flagged "im_online_flag" skip the message log.
        if (!TextUtils.equals(actionName, "im_online_flag")) {//过滤im在线
            ActionLogUtils.writeActionLogNCWithMap(context, "push", "message", parametersMap);
            ActionLogUtils.startForceAlarmObserv(context);
        }


        //推送日志
        if (personTime == 0 || !DateTimeUtil.isToday(personTime)) {
            // Writes the first-tap-of-day log when no time is stored (0) or the stored time is not
            // today, then stores the current time, so later taps on the same day skip it.
            ActionLogUtils.writeActionLogNC(context, "pushfirst", "messagefirst", String.valueOf(id), ActivityUtils.getSetCityDir(context), String.valueOf(pushsource));
            WubaPersistentUtils.saveTodayOpenAPPTime(context, System.currentTimeMillis());
        }

        return intent;
    }

    /**
     * Maps Action.pagetype to an Intent. The short codes handled here ("m", "b", "a", "G" in
     * either case, "MP", "MG", "DL") are the ones parseAction leaves unmapped. Every other page
     * type, including mapped names such as "list", goes through Action.toJson and
     * PageTransferManager, and that branch can return null when no target is found.
     */
    public static Intent checkPage(Context context, Action action) {
        Intent intent = null;
        if ("m".equals(action.pagetype)) {
            intent = getHomeActivityIntent(context);
        } else if ("b".equals(action.pagetype)) {
            Uri uri = Uri.parse(action.url);
            intent = new Intent(Intent.ACTION_VIEW, uri);

            addCommonMsg(intent);
        } else if ("a".equals(action.pagetype)) {
            // For "a", url holds a package name, which becomes a market search URI for that
            // package.
            String url = "market://search?q=pname:" + action.url;
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);

            addCommonMsg(intent);
        } else if ("G".equalsIgnoreCase(action.pagetype)) {
            intent = new Intent(context, GuessFavoriteActivity.class);
            intent.putExtra("guef_url", action.url);
            intent.putExtra("guef_title", action.title);
            intent.putExtra("source_from_guess", true);
            intent.putExtra("current_formatsource", PublicPreferencesUtils.getFormatSource());
            ActionLogUtils.createOpeateJson(context, "", "guesslike");
            addCommonMsg(intent);
        } else if ("MP".equals(action.pagetype)) {
            intent = new Intent(context, PersonalPublishActivity.class);
            addCommonMsg(intent);
        } else if ("MG".equals(action.pagetype)) {
            //跳转到交易页面
            PageJumpBean jumpBean = new PageJumpBean();
            // "MG" opens a link page that requires login; its URL is built from the transaction
            // domain plus the current city directory.
            jumpBean.setPageType("link");
            jumpBean.setTitle(context.getString(R.string.personal_exchange_text));
            String setCityDir = ActivityUtils.getSetCityDir(context);
            jumpBean.setUrl(UrlUtils.newUrl(WubaSetting.MY_TRANS_DOMAIN, "app/usercenter/menu/list/" + setCityDir));
            intent = PagejumpUtils.getJumpIntent(context, jumpBean, null);
            intent.putExtra("need_login", true);
            addCommonMsg(intent);
        } else if ("DL".equals(action.pagetype)) {
            // 已安装时直接启动，否则下载
            String title = action.title;
            if (!TextUtils.isEmpty(title)) {
                try {
                    intent = context.getPackageManager().getLaunchIntentForPackage(title);
                } catch (Exception e) {
                    // do nothing
                }
            }
            if (intent == null) {
                intent = new Intent(context, DownLoadAPKService.class);
                addCommonMsg(intent);
                intent.putExtra("apk_down_path", action.url);
                intent.setAction("con.wuba.intent.action.download.apk");
            }

            return intent;
        } else {
            intent = PageTransferManager
                    .getJumpIntentByProtocol(context, action.toJson());
            if (intent != null) {
                // "list" targets also get a BottomTabBean built from model, rectdot and movemap.
                if ("list".equals(action.pagetype)) {
                    BottomTabBean tabModel = new BottomTabBean();
                    tabModel.setTabType(action.model);
                    tabModel.setRectdot(action.rectdot);
                    tabModel.setMovemap(action.movemap);
                    intent.putExtra("tab_model", tabModel);
                }
                if (!TextUtils.isEmpty(action.catedirname)) {
                    intent.putExtra("list_name", action.catedirname);
                }
            }
            addCommonMsg(intent);
        }
        return intent;
    }

    public static Intent getHomeActivityIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing HomeActivity and reuses
        // it instead of stacking a new one.
        final Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        addCommonMsg(i);
        return i;
    }

    /**
     * Marks an Intent as opened from a notification. NEW_TASK is required to start an activity
     * from a non-activity context such as a receiver. The flags are OR-ed in, so flags set
     * earlier, as in getHomeActivityIntent, are kept.
     */
    private static void addCommonMsg(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.putExtra("from_notify", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static boolean isInstalled(String packageName) {
        return false;
    }

    /**
     * Builds the plain notification. The second setDefaults call replaces the first, so enabling
     * sound adds it to the lights. The id slot*31 makes a new push in the same slot replace the
     * one already shown; two slot-3 pushes, for example, share id 93. Any failure is logged and
     * the push is dropped.
     */
    private static void sendNotify(Context context, APS data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        try {
            builder.setSmallIcon(R.drawable.im_push_notify_icon)
                    .setColor(BangBangNotifierUtils.NOTIFICATION_ICON_BG_COLOR)
                    .setTicker(data.alert)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true);

            boolean useSound = isSoundEnabled(context, data);

            if (useSound) {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND);
            }

            boolean useVibration = isVibrationEnabled(context, data);

            if (useVibration) {
                // Pattern {0, 1000} means no initial delay, then one vibration lasting 1000 ms.
                builder.setVibrate(new long[]{0, 1000});
            }

            String title = checkNotifyTitle(data);
            PendingIntent pendingIntent = getNotifyPendingIntent(context, data);
            builder.setContentTitle(title)
                    .setContentText(data.alert)
                    .setContentIntent(pendingIntent).setChannelId("notice_reminder");

            NotificationManager nm = (NotificationManager) context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            // On Android O and later the channel must exist before notify, or a notification
            // assigned to "notice_reminder" is not shown.
            compatNotificationAbove26(nm);
            nm.notify(data.slot * 31, builder.build());
        } catch (Exception e) {
            LOGGER.e("NotifierUtils", "sendNotify", e);
        }
    }

    private static String checkNotifyTitle(APS data) {
        // Falls back to a fixed app title when the payload title is null or empty.
        return TextUtils.isEmpty(data.title) ? "示例应用" : data.title;
    }

    private static PendingIntent getNotifyPendingIntent(Context context, APS data) {
        // A random request code keeps each PendingIntent distinct. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications aimed at the
        // same receiver. The extras carry the parsed fields so the tap can be routed without the
        // original JSON.
        int requestCode = random.nextInt();
        Intent intent = new Intent(context, DistributeReceiver.class);
        intent.putExtra("pushsource", data.pushsource);
        intent.putExtra("id", data.id);
        intent.putExtra("content", data.content);
        intent.putExtra("type", getType(context, data));
        intent.putExtra("batchId", data.batchId);
        intent.putExtra("label", data.label);
        intent.putExtra("town", data.town == null ? "" : data.town.toJsonString());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Encodes, for pushsource 8 only, the expand type plus four sound and vibration flags into one
     * five-digit string. Example: exType 2, sound "test", no vibration, sound switch on and
     * vibration switch off gives 2+10+1000 = 1012, formatted as "01012". Other sources get null.
     */
    private static String getType(Context context, APS data) {
        String type = null;

        if (data.pushsource == 8) {
            int num = data.exType;

            if ("default".equals(data.sound) || "test".equals(data.sound)) {
                num += 10;
            }

            if ("default".equals(data.vibration)) {
                num += 100;
            }

            if (PrivatePreferencesUtils.getBoolean(context,
                    "pushSoundEnabled", true)) {
                num += 1000;
            }

            if (PrivatePreferencesUtils.getBoolean(context,
                    "pushVibrationEnabled", true)) {
                num += 10000;
            }

            type = String.format("%05d", num);
        }

        return type;
    }

    /**
     * Builds a notification with an expanded style chosen by exType, at maximum priority. Unlike
     * sendNotify it has no try block, so an exception raised here reaches the caller of notify.
     */
    private static void sendExpandNotify(Context context, APS data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.Style style = null;

        switch (data.exType) {
            case 1: // BigTextStyle
                // Big text is used only when exDetail is non-empty; otherwise no style is set and
                // the plain title and text are shown.
                if (!TextUtils.isEmpty(data.exDetail)) {
                    style = new NotificationCompat.BigTextStyle().bigText(data.exDetail);
                }

                break;
            case 2: // InboxStyle
                try {
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    style = inboxStyle;

                    // exDetail must be a JSON array of strings, one per inbox line; ["a","b"], for
                    // example, gives two lines. Invalid JSON discards the style, and the
                    // notification is still posted without it.
                    JSONArray lines = new JSONArray(data.exDetail);

                    if (lines.length() > 0) {
                        for (int i = 0; i < lines.length(); i++) {
                            inboxStyle.addLine(lines.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    LOGGER.s(e);
                    style = null;
                }

                break;
            default:
                style = null;
                break;
        }

        // Sound is added to the lights only when isSoundEnabled holds. The tap PendingIntent and
        // the title fallback are the same as in the plain path.
        builder.setTicker(data.alert)
                .setSmallIcon(R.drawable.im_push_notify_icon)
                .setColor(BangBangNotifierUtils.NOTIFICATION_ICON_BG_COLOR)
                .setDefaults(isSoundEnabled(context, data) ? NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND : NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(checkNotifyTitle(data))
                .setContentText(data.alert)
                .setContentIntent(getNotifyPendingIntent(context, data));

        if (style != null) {
            builder.setStyle(style);
        }

        if (isVibrationEnabled(context, data)) {
            builder.setVibrate(new long[]{0, 1000});
        }

        builder.setChannelId("notice_reminder");

        NotificationManager nm = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        compatNotificationAbove26(nm);
        nm.notify(data.slot * 31, builder.build());
    }

    /**
     * Sound needs both the payload value ("default" or "test") and the user switch, which counts
     * as on when it has never been set.
     */
    private static boolean isSoundEnabled(Context context, APS data) {
        boolean in24 = "default".equals(data.sound) || "test".equals(data.sound);
        boolean onSwitch = PrivatePreferencesUtils.getBoolean(context,
                "pushSoundEnabled", true);

        LOGGER.i(KEY_LOG, "switch_hot_recommend_isSoundEnabled|pushsource=" + data.pushsource + "|setting="
                + onSwitch + "|data.vibration=" + data.sound);

        return in24 && onSwitch;
    }

    /**
     * Vibration needs the payload value "default" and the user switch, which also defaults to on.
     */
    private static boolean isVibrationEnabled(Context context, APS data) {
        boolean in24 = "default".equals(data.vibration);
        boolean onSwitch = PrivatePreferencesUtils.getBoolean(context,
                "pushVibrationEnabled", true);

        LOGGER.i(KEY_LOG, "switch_hot_recommend_isVibrationEnabled|pushsource=" + data.pushsource + "|setting" + onSwitch
                + "|data.vibration" + data.vibration);

        return in24 && onSwitch;
    }

    /**
     * Returns the message-center jump content; the original content is used only for the click
     * log.
     */
    private static String getIMPushContent(Context context, String content) {
        String jumpContent = "";
        //埋点
        writeIMLog(context, content);
        //构建一个消息中心的json
        jumpContent = MsgCenterJumpPush.createMsgCenterContent();
        return jumpContent;
    }

    /**
     * Writes exactly one click log. A "call" payload whose data.show_type is call_video or
     * call_audio gets the video or voice log; anything else, including a JSON parse error, falls
     * through to the generic offline IM click.
     */
    private static void writeIMLog(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                final JSONObject cmd = new JSONObject(content);
                final String type = cmd.optString("type");
                if ("call".equals(type)) {
                    if (cmd.has("data")) {
                        JSONObject data = cmd.optJSONObject("data");
                        String showType = data.optString("show_type");
                        if ("call_video".equals(showType)) {
                            ActionLogUtils.writeActionLogNC(context, "video", "pushclick");
                            return;
                        } else if ("call_audio".equals(showType)) {
                            ActionLogUtils.writeActionLogNC(context, "voice", "pushclick");
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                LOGGER.e(LOGTAG, "writeIMLog", e);
            }
        }
        ActionLogUtils.writeActionLogNC(context, "impush", "offlineclick");

    }

    /**
     * Copies push JSON into an APS. With isFromDistripute false, the "aps" object and its "alert"
     * are mandatory and a missing one throws; with true, the whole aps block is skipped. Missing
     * top-level keys fall back to defaults: pushsource 0, batchId and label "", and content,
     * jumpAction and eventTracking "" through optString. id, title and item stay null when absent.
     */
    private static APS parseContent(String content, boolean isFromDistripute) throws JSONException {
        APS data = new APS();
        JSONObject apsJson = null;
        JSONObject obj = new JSONObject(content);
        JSONObject obj2 = null;
        //是否为点击消息
        if (!isFromDistripute) {
            apsJson = obj.getJSONObject("aps");
            data.alert = apsJson.getString("alert");

            if (apsJson.has("badge")) {
                data.badge = apsJson.getInt("badge");
            }

            if (apsJson.has("sound")) {
                data.sound = apsJson.getString("sound");
            }

            if (apsJson.has("ext")) {
                // "ext" is a string holding JSON, so it is parsed a second time. A non-numeric
                // "type" throws and fails the whole parse.
                obj2 = new JSONObject(apsJson.getString("ext"));

                if (obj2.has("type")) {
                    data.exType = obj2.getInt("type");
                }

                if (obj2.has("detail")) {
                    data.exDetail = obj2.getString("detail");
                }
            }

            if (apsJson.has("vibration")) {
                data.vibration = apsJson.getString("vibration");
            }
        }

        if (obj.has("slot")) {
            // A non-integer slot is ignored and left at 0, which notify later replaces with the
            // source default.
            try {
                data.slot = obj.getInt("slot");
            } catch (Exception ignored) {
            }
        }

        if (obj.has("pushsource")) {
            // org.json getInt also accepts numeric strings, so "8" and 8 both give 8. An
            // unparsable value leaves 0, which notify drops through its default case.
            try {
                data.pushsource = obj.getInt("pushsource");
            } catch (Exception ignored) {
            }
        } else {
            data.pushsource = 0;
        }

        //批次Id
        if (obj.has("batchId")) {
            try {
                data.batchId = obj.getString("batchId");
            } catch (Exception e) {
                LOGGER.e(LOGTAG, "batchId 解析错误" + e.getMessage());
            }
        } else {
            data.batchId = "";
        }

        //label标签
        if (obj.has("label")) {
            try {
                data.label = obj.getString("label");
            } catch (Exception e) {
                LOGGER.e(LOGTAG, "label 解析错误" + e.getMessage());
            }
        } else {
            data.label = "";
        }

        if (obj.has("n")) {
            data.id = obj.getString("n");
        }

        if (obj.has("title")) {
            data.title = obj.getString("title");
        }

        if (obj.has("item")) {
            data.item = obj.getString("item");
        }

        data.content = obj.optString("content");
        data.jumpAction = obj.optString("jumpAction");
        data.eventTracking = obj.optString("eventtracking");

        if (obj.has("town")) {
            // If present, "town" must be a JSON object; getJSONObject throws otherwise and fails
            // the parse. Each town field is "" when missing.
            JSONObject townJobObject = obj.getJSONObject("town");
            if (townJobObject != null) {
                PushTown town = new PushTown();
                town.desc = townJobObject.optString("desc");
                town.dirname = townJobObject.optString("dirname");
                town.id = townJobObject.optString("id");
                town.name = townJobObject.optString("name");
                town.pinyin = townJobObject.optString("pinyin");
                town.wbcid = townJobObject.optString("wbcid");
                data.town = town;
            }
        }
        return data;
    }

    /**
     * Decodes the compact action JSON carried in push content, where short keys stand for fields.
     * Flags "5", "6", "7" and "c" become true only for the exact string "1". A json string that is
     * not an object throws JSONException.
     */
    public static Action parseAction(String json) throws JSONException {
        Action action = null;
        StringBuilder sb = null;
        JSONObject obj = new JSONObject(json);
        action = new Action();

        if (obj.has("m")) {
            action.model = obj.getString("m");
        }

        if (obj.has("1")) {
            // The URL is split on "$", the tokens H, Q, V and D are replaced by fixed domains or a
            // query suffix, and other tokens are copied as they are. For example, "/list/abc$V"
            // becomes "/list/abc?formatsource=list_topcate".
            String url = obj.getString("1");
            String[] urls = url.split("\\$");
            sb = new StringBuilder();

            for (String str : urls) {
                if ("H".equals(str)) {
                    sb.append(UrlUtils
                            .newUrl(WubaSettingCommon.HYBRID_HTTP_DOMAIN, "@local@"));
                } else if ("Q".equals(str)) {
                    sb.append(WubaSetting.RECUIT_INTERVIEW_DOMAIN);
                } else if ("V".equals(str)) {
                    sb.append("?formatsource=list_topcate");
                } else if ("D".equals(str)) {
                    sb.append(UrlUtils
                            .newUrl(WubaSetting.HYBRID_DETAIL_DOMAIN, "@local@"));
                } else {
                    sb.append(str);
                }
            }

            action.url = sb.toString();
        }

        // "2e" gives the page type verbatim and takes precedence over "2". Short codes in "2" are
        // expanded, such as "l" to "list". Unknown codes such as "m" or "DL" pass through
        // unchanged, and those are exactly the values checkPage matches directly.
        if (obj.has("2e")) {
            action.pagetype = obj.getString("2e");
        } else if (obj.has("2")) {
            String pagetype = obj.getString("2");

            if ("c".equals(pagetype)) {
                pagetype = "childcate";
            } else if ("l".equals(pagetype)) {
                pagetype = "list";
            } else if ("d".equals(pagetype)) {
                pagetype = "detail";
            } else if ("k".equals(pagetype)) {
                pagetype = "link";
            } else if ("o".equals(pagetype)) {
                pagetype = "window";
            } else if ("u".equals(pagetype)) {
                pagetype = "subscription_list";
            } else if ("s".equals(pagetype)) {
                pagetype = "subscription";
            } else if ("MC".equals(pagetype)) {
                pagetype = "myfavor";
            } else if ("MZ".equals(pagetype)) {
                pagetype = "myrecruitment";
            } else if ("UC".equals(pagetype)) {
                pagetype = "personcenter";
            } else if ("QZ".equals(pagetype)) {
                pagetype = "recruitcate";
            } else if ("w".equals(pagetype)) {
                pagetype = "weather";
            } else if ("MB".equals(pagetype)) {
                pagetype = "mybangbang";
            }

            action.pagetype = pagetype;
        }

        if (obj.has("3")) {
            action.title = obj.getString("3");
        }

        if (obj.has("4")) {
            action.topright = obj.getString("4");
        }

        if (obj.has("5") && "1".equals(obj.getString("5"))) {
            action.showpub = true;
        }

        if (obj.has("6") && "1".equals(obj.getString("6"))) {
            action.showarea = true;
        }

        if (obj.has("7") && "1".equals(obj.getString("7"))) {
            action.showsift = true;
        }

        if (obj.has("8")) {
            action.listname = obj.getString("8");
        }

        if (obj.has("9")) {
            action.cateid = obj.getString("9");
        }

        if (obj.has("b")) {
            action.catedirname = obj.getString("b");
        }

        if (obj.has("d")) {
            action.locate_demand = obj.getString("d");
            LOGGER.d("ml", action.locate_demand);
        }

        if (obj.has("c") && "1".equals(obj.getString("c"))) {
            action.recovery = true;
        }

        if (obj.has("e")) {
            action.movemap = obj.getString("e");
        }

        if (obj.has("f")) {
            action.rectdot = obj.getString("f");
        }

        // The two switches use opposite codes: "at" equal to "2" means loadpage, while "ca" equal
        // to "1" means pagetrans. Any other present value selects the other mode, and an absent
        // key keeps the field default of loadpage.
        if (obj.has("at")) {
            if ("2".equals(obj.getString("at"))) {
                action.action = "loadpage";
            } else {
                action.action = "pagetrans";
            }
        }

        if (obj.has("t")) {
            action.tradeline = obj.getString("t");
        }

        if (obj.has("ca")) {
            if ("1".equals(obj.getString("ca"))) {
                action.contentAction = "pagetrans";
            } else {
                action.contentAction = "loadpage";
            }
        }

        if (obj.has("mu")) {
            action.metaUrl = obj.getString("mu");
        }

        if (obj.has("l")) {
            action.local_name = obj.getString("l");
        }

        if (obj.has("p")) {
            action.params = obj.getString("p");
        }

        if (obj.has("fp")) {
            action.filterParams = obj.getString("fp");
        }

        return action;
    }

    /**
     * Builds push JSON in the shape parseContent reads, with content as a nested object holding
     * the three parts under "1", "2" and "3". Null or empty arguments become "". pushsource is
     * stored as text: parseContent's getInt converts numeric text, and "" leaves pushsource at 0.
     * The method returns "" only if building the JSON fails.
     */
    public static String createPushJson(String title, String alert, String sound, String pushsource, String n, String content1, String content2, String content3, String batchId, String label) {
        String pushJson = "";
        title = TextUtils.isEmpty(title) ? "" : title;
        alert = TextUtils.isEmpty(alert) ? "" : alert;
        sound = TextUtils.isEmpty(sound) ? "" : sound;
        pushsource = TextUtils.isEmpty(pushsource) ? "" : pushsource;
        n = TextUtils.isEmpty(n) ? "" : n;
        content1 = TextUtils.isEmpty(content1) ? "" : content1;
        content2 = TextUtils.isEmpty(content2) ? "" : content2;
        content3 = TextUtils.isEmpty(content3) ? "" : content3;
        batchId = TextUtils.isEmpty(batchId) ? "" : batchId;
        label = TextUtils.isEmpty(label) ? "" : label;

        try {
            JSONObject aps = new JSONObject();
            aps.put("alert", alert);
            aps.put("badge", "1");
            aps.put("sound", sound);
            JSONObject content = new JSONObject();
            content.put("1", content1);
            content.put("2", content2);
            content.put("3", content3);
            JSONObject all = new JSONObject();
            all.put("n", n);
            all.put("title", title);
            all.put("pushsource", pushsource);
            all.put("content", content);
            all.put("aps", aps);
            all.put("batchId", batchId);
            all.put("label", label);
            pushJson = all.toString();
        } catch (JSONException ignored) {
        }

        return pushJson;
    }

    /**
     * Produces the same shape without batchId and label, but content must be JSON object text.
     * Empty or invalid content throws inside the try, so the method returns "".
     */
    public static String createPushJson(String title, String alert, String sound, String pushsource, String n, String content) {
        String pushJson = "";
        title = TextUtils.isEmpty(title) ? "" : title;
        alert = TextUtils.isEmpty(alert) ? "" : alert;
        sound = TextUtils.isEmpty(sound) ? "" : sound;
        pushsource = TextUtils.isEmpty(pushsource) ? "" : pushsource;
        n = TextUtils.isEmpty(n) ? "" : n;
        content = TextUtils.isEmpty(content) ? "" : content;

        try {
            JSONObject aps = new JSONObject();
            aps.put("alert", alert);
            aps.put("badge", "1");
            aps.put("sound", sound);
            JSONObject content2 = new JSONObject(content);
            JSONObject all = new JSONObject();
            all.put("n", n);
            all.put("title", title);
            all.put("pushsource", pushsource);
            all.put("content", content2);
            all.put("aps", aps);
            pushJson = all.toString();
        } catch (JSONException ignored) {
        }

        return pushJson;
    }

    /**
     * 应用内显示订阅推送消息通知
     *
     * @param context
     * @param content
     * @throws JSONException
     */
    public static void showInPushNotification(Context context, String content, String pushChannelId, String label)
            throws JSONException {
        // Parses with the aps block required, then reads the "inpush" string from content. Content
        // without "inpush" yields a null InPush; sendSubscribeInpushNotify then fails on its first
        // field access and only logs the error. Empty content posts nothing.
        APS pushPayload = parseContent(content, false);
        if (!TextUtils.isEmpty(pushPayload.content)) {
            // 创建并发送通知消息
            JSONObject obj = new JSONObject(pushPayload.content);
            String inPushInfo = "";
            if (obj.has("inpush")) {
                inPushInfo = obj.optString("inpush");
            }
            sendSubscribeInpushNotify(context, pushPayload, parserInPush(inPushInfo), pushChannelId, label);
        }
    }

    /**
     * Posts the in-push notification under a random id, so it rarely replaces another one. It uses
     * "notice_reminder" unless pushChannelId is given, and unlike the other paths it does not
     * create the channel itself. Sound and vibration follow the IM module's preference switches.
     * The pattern {800, 600, 800, 30} waits 800 ms, vibrates for 600 ms, pauses 800 ms and then
     * vibrates for 30 ms.
     */
    public static void sendSubscribeInpushNotify(Context context, APS data, final InPush inpush, String pushChannelId, String pushLabel) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        try {
            final PendingIntent pendingIntent = getSubscribeInpushNotifyPendingIntent(context, data, inpush);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentIntent(pendingIntent);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // 设置通知小ICON
            builder.setSmallIcon(R.drawable.wb_notification)
                    .setColor(BangBangNotifierUtils.NOTIFICATION_ICON_BG_COLOR).setContentTitle(inpush.title)
                    .setContentText(inpush.desc)
                    .setTicker(inpush.desc)
                    .setContentIntent(pendingIntent).setChannelId("notice_reminder");

            if (!TextUtils.isEmpty(pushChannelId)) {
                builder.setChannelId(pushChannelId);
            }

            boolean isPushSoundOn = com.dortefen.im.utils.PrivatePreferencesUtils
                    .getBoolean("pushSoundEnabled", true);

            boolean isPushVibrateOn = com.dortefen.im.utils.PrivatePreferencesUtils
                    .getBoolean("pushVibrationEnabled", true);

            if (isPushSoundOn && isPushVibrateOn) {
                long[] vibrate = {800, 600, 800, 30};
                builder.setVibrate(vibrate);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            } else {
                if (isPushSoundOn) {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else if (isPushVibrateOn) {
                    long[] vibrate = {800, 600, 800, 30};
                    builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                    builder.setVibrate(vibrate);
                }
            }

            builder.setAutoCancel(true);
            Notification notification = null;
            // Devices whose upper-cased manufacturer string matches one of the listed values (one
            // of them only above API 25) get the standard big-text style with a large icon. All
            // other devices get the custom RemoteViews layouts.
            boolean notNeedCustomAlert = TextUtils.equals("OPPO", Build.MANUFACTURER.toUpperCase()) ||
                    TextUtils.equals("VIVO", Build.MANUFACTURER.toUpperCase()) ||
                    TextUtils.equals("LETV", Build.MANUFACTURER.toUpperCase()) ||
                    (TextUtils.equals("HUAWEI", Build.MANUFACTURER.toUpperCase()) && Build.VERSION.SDK_INT > 25);
            if (notNeedCustomAlert) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(inpush.title).bigText(inpush.desc);
                builder.setStyle(bigTextStyle);
                if (!TextUtils.equals("LETV", Build.MANUFACTURER.toUpperCase())) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpush_notification_other_icon);
                    builder.setLargeIcon(bmp);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.inpush_notification_icon);
                    builder.setLargeIcon(bmp);
                }

                notification = builder.build();
            } else {
                // 设置自定义通知栏View
                RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                        R.layout.subscribe_inpush_notification_remote_layout);
                remoteView.setTextViewText(R.id.notification_title, inpush.title);
                remoteView.setTextViewText(R.id.notification_desc, inpush.desc);
                remoteView.setImageViewResource(R.id.notification_icon, R.drawable.inpush_notification_icon);
                // 设置自定义大的通知栏
                RemoteViews remoteViewBig = new RemoteViews(context.getPackageName(),
                        R.layout.subscribe_inpush_notification_remote_big_layout);
                remoteViewBig.setTextViewText(R.id.notification_title, inpush.title);
                remoteViewBig.setTextViewText(R.id.notification_desc, inpush.desc);
                remoteViewBig.setImageViewResource(R.id.notification_icon, R.drawable.inpush_notification_icon);
                builder.setContent(remoteView);
                notification = builder.build();
                // The expanded custom layout is attached to the built Notification through
                // bigContentView, after build.
                notification.bigContentView = remoteViewBig;
            }

            nm.notify(random.nextInt(), notification);

            // The show log with biz and type is written only after notify has returned without an
            // exception.
            ActionLogUtils.writeActionLogNC(context, "inpush", "show", inpush.biz + "", "inpush", inpush.type);
        } catch (Exception e) {
            LOGGER.e("zzx", "sendNotify", e);
        }
    }

    /**
     * Parcelable so it can travel as an extra in the tap PendingIntent. The Parcel constructor
     * must read the fields in the same order that writeToParcel writes them.
     */
    static final class InPush implements Parcelable {
        public static final Creator<InPush> CREATOR = new Creator<InPush>() {
            @Override
            public InPush createFromParcel(Parcel source) {
                return new InPush(source);
            }

            @Override
            public InPush[] newArray(int size) {
                return new InPush[size];
            }
        };
        public String title;
        public String desc;
        public String img;
        public String type;
        public int biz;
        public String url;

        public InPush() {
        }

        protected InPush(Parcel in) {
            title = in.readString();
            desc = in.readString();
            img = in.readString();
            type = in.readString();
            biz = in.readInt();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(img);
            dest.writeString(type);
            dest.writeInt(biz);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {

            return 0;
        }
    }

    /**
     * Works like getNotifyPendingIntent but carries the whole InPush object instead of id, type
     * and the tracking fields.
     */
    private static PendingIntent getSubscribeInpushNotifyPendingIntent(Context context, APS data, InPush inpush) {
        int requestCode = random.nextInt();
        Intent intent = new Intent(context, DistributeReceiver.class);
        intent.putExtra("pushsource", data.pushsource);
        intent.putExtra("content", data.content);
        intent.putExtra("inpush", inpush);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Returns null for empty content. Otherwise each missing field defaults to "", or 0 for biz,
     * and invalid JSON throws.
     */
    public static InPush parserInPush(String content) throws JSONException {
        InPush inPushEntity = null;
        if (!TextUtils.isEmpty(content)) {
            //inPush参数
            JSONObject itemJSONObject = new JSONObject(content);
            inPushEntity = new InPush();
            inPushEntity.title = itemJSONObject.optString("title");
            inPushEntity.desc = itemJSONObject.optString("desc");
            inPushEntity.img = itemJSONObject.optString("img");
            inPushEntity.type = itemJSONObject.optString("type");
            inPushEntity.biz = itemJSONObject.optInt("biz");
            inPushEntity.url = itemJSONObject.optString("url");
        }
        return inPushEntity;
    }

    /**
     * Parsed form of one push, filled by parseContent and read by notify, both notification
     * builders and the PendingIntent. slot decides the notification id (slot*31), and exType
     * chooses the expanded style.
     */
    private static class APS {
        public int badge;
        public String sound;
        public int pushsource;
        public String item;
        public String content;
        public String id;// 推送源 唯一识别ID
        public String title;
        public int exType;//展开推送消息的类型
        public String exDetail;//展开推送消息的内容
        public int slot;
        public String vibration;
        public String batchId; //推送上报需要的参数
        public String label;  // 推送上报需要的编号参数
        public PushTown town; //本地专区参数
        public String jumpAction; //跳转路径参数
        /**
         * Required whenever the aps block is parsed; used as both the ticker and the body text.
         */
        public String alert;
        public String eventTracking; // 点击上报

        @Override
        public String toString() {
            return "APS [" + "slot=" + slot + ", alert=" + alert + ", badge="
                    + badge + ", sound=" + sound + ", pushsource="
                    + pushsource + ", title=" + title + ", item=" + item + ","
                    + " id=" + id + ", content=" + content + ", exType=" + exType + ", exDetail=" + exDetail
                    + ", vibration=" + vibration + ", batchId=" + batchId + ", label=" + label + ", eventTracking=" + eventTracking + "," + (town == null ? "town=null" : town.toString()) + "]";
        }
    }

    /**
     * Decoded page target produced by parseAction. checkPage reads pagetype, url and title
     * directly and passes the rest through toJson. action and contentAction default to loadpage.
     */
    public static class Action {
        public String tradeline;
        public String title;
        public String pagetype;
        public String url;
        public String topright = "";
        public boolean showpub = false;
        public boolean showarea = false;
        public boolean showsift = false;
        public String listname;
        public String model;
        public String catedirname;
        public String locate_demand;
        public boolean recovery;
        public String movemap;
        public String rectdot;
        public String action = "loadpage";// pagetrans
        public String contentAction = "loadpage";// pagetrans
        public String cateid;
        /**
         * Default used by toJson when the push has no "mu" key.
         */
        public String metaUrl = "https://app.classifieds.example/api/list";
        //这两个是跳转后的param参数
        public String local_name;
        public String params;

        /**
         * With a tradeline, emits an outer object holding action and tradeline and nests the page
         * fields under "content", adding local_name, filterParams and params with "nsource" set to
         * "push". params must be JSON object text. Without a tradeline, a flat object with fewer
         * fields is returned. A JSON error is logged, and whatever was already put is returned.
         */
        public String toJson() {
            JSONObject outer = new JSONObject();
            JSONObject content = null;

            try {

                if (!TextUtils.isEmpty(tradeline)) {
                    outer.put("action", action).put("tradeline", tradeline);
                    content = new JSONObject();

                    JSONObject parameters = new JSONObject();

                    if (!TextUtils.isEmpty(params)) {
                        parameters = new JSONObject(params);
                    }
                    parameters.put("nsource", "push");

                    content.put("source", "push").put("meta_url", metaUrl)
                            .put("model", model).put("url", url)
                            .put("pagetype", pagetype).put("title", title)
                            .put("top_right", topright).put("showpub", showpub)
                            .put("showarea", showarea)
                            .put("showsift", showsift)
                            .put("locate_demand", locate_demand)
                            .put("recovery", recovery).put("list_name", listname)
                            .put("cateid", cateid)
                            .put("local_name", local_name)
                            .put("params", parameters)
                            .put("filterParams", filterParams);
                    outer.put("content", content);
                } else {
                    outer.put("source", "push").put("meta_url", metaUrl)
                            .put("model", model).put("url", url)
                            .put("pagetype", pagetype).put("title", title)
                            .put("top_right", topright).put("showpub", showpub)
                            .put("showarea", showarea)
                            .put("showsift", showsift)
                            .put("locate_demand", locate_demand)
                            .put("recovery", recovery).put("list_name", listname)
                            .put("cateid", cateid);
                }

            } catch (JSONException e) {
                LOGGER.d("json", e.toString());
            }

            LOGGER.d("json", outer.toString());
            return outer.toString();
        }

        public String filterParams;

        @Override
        public String toString() {
            return "Action [url=" + url + ", pagetype=" + pagetype + ", title="
                    + title + ", topright=" + topright + ", showpub=" + showpub
                    + ", showarea=" + showarea + ", showsift=" + showsift
                    + ", model=" + model + "]";
        }
    }

    /**
     * Local-area data carried with a push and passed between components as JSON text through
     * toJsonString.
     */
    public static class PushTown {
        public String name;
        public String id;
        public String pinyin;
        public String dirname;
        public String desc;
        public String wbcid;

        @Override
        public String toString() {
            return "town [" +
                    "desc=" + desc +
                    ",dirname=" + dirname +
                    ",id=" + id +
                    ",name=" + name +
                    ",pinyin=" + pinyin +
                    ",wbcid=" + wbcid
                    + "]";
        }

        /**
         * Town data counts as present only when id is non-empty.
         */
        public boolean isTownDataAvailable() {
            return !TextUtils.isEmpty(this.id);
        }

        /**
         * Omits empty fields, so a town with nothing set yields "{}".
         */
        public String toJsonString() {
            JSONObject townJobObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(this.desc)) {
                    townJobObject.put("desc", this.desc);
                }
                if (!TextUtils.isEmpty(this.dirname)) {
                    townJobObject.put("dirname", this.dirname);
                }
                if (!TextUtils.isEmpty(this.id)) {
                    townJobObject.put("id", this.id);
                }
                if (!TextUtils.isEmpty(this.name)) {
                    townJobObject.put("name", this.name);
                }
                if (!TextUtils.isEmpty(this.pinyin)) {
                    townJobObject.put("pinyin", this.pinyin);
                }
                if (!TextUtils.isEmpty(this.wbcid)) {
                    townJobObject.put("wbcid", this.wbcid);
                }
            } catch (Exception ignore) {
            }
            return townJobObject.toString();
        }
    }

    /**
     * On API 26 and later, creates the group and the "notice_reminder" channel at default
     * importance before each plain or expanded notification. The platform accepts repeated
     * creation with the same ids. Lower versions have no channels, so nothing is done there.
     */
    private static void compatNotificationAbove26(NotificationManager nm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            compatNotificationAbove26(nm, "normal_notification",
                    "常规通知", "notice_reminder",
                    "通知提醒");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void compatNotificationAbove26(NotificationManager nm,
                                                  String notificationChannelGroupId, String notificationChannelGroupName,
                                                  String notificationChannelId, String notificationChannelName) {
        // Returns on a null manager. The channel is assigned to the group before it is created, so
        // it is registered inside that group.
        if (nm == null) {
            return;
        }

        // 解决android O通知的适配
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(
                notificationChannelGroupId, notificationChannelGroupName);
        nm.createNotificationChannelGroup(notificationChannelGroup);
        NotificationChannel notificationChannel = new NotificationChannel(
                notificationChannelId, notificationChannelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setGroup(notificationChannelGroupId);
        nm.createNotificationChannel(notificationChannel);
    }

}
