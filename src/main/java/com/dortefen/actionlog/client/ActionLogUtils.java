/*
 * Builds each user action as a JSON object in buildLog and appends it to an ActionLogStore on a
 * single-thread executor. The append task starts a send when the immediate switch is on or the
 * file holds BATCH_SIZE lines. send posts all stored lines as one JSON array in the "logs"
 * parameter and removes them only when the request returns without throwing. Timed sends are
 * posted on a main-thread Handler, and each one queues an ordinary send. Writes and sends started
 * here run one at a time, in call order, on the executor thread. The store, the list-page operate
 * JSON and the timer period are static state shared by every caller.
 */
package com.dortefen.actionlog.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.rx.RxDataManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records user actions (page type, action type, category, extra values) and sends them in
 * batches. Each log is kept in a local file until a send succeeds; sends run on a timer
 * ({@link #startActionLogObserv}), once ({@link #startSingleAlarmObserv}), or at once
 * ({@link #startSendLog}, {@link #startForceAlarmObserv}).
 */
public class ActionLogUtils {
    private static final String TAG = "ActionLogUtils";
    /** Extra values that every log carries (set by the home page). */
    public static HashMap<String, Object> sBuriedPointMap = new HashMap<>();
    /** Where the logs are posted; null means {@link WubaSettingCommon#HTTP_API_DOMAIN} + "api/log/actionlog". */
    public static String UPLOAD_URL = null;
    /** Logs kept before a send starts by itself. */
    public static int BATCH_SIZE = 30;

    /**
     * One thread keeps file and network work off the caller and runs appends and sends in the
     * order they were queued.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * The periodic timer runs on the main looper; the work it starts is handed to sExecutor.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Made lazily by store() and then reused for the life of the process.
     */
    private static ActionLogStore sStore;
    /**
     * Set by createOpeateJson and read by buildLog, both under the class lock.
     */
    private static JSONObject sOperate;
    /**
     * Zero means no timer has been started; startActionLogObserv sets it, and schedule reads it
     * for each delay.
     */
    private static int sPeriodMinutes;
    /**
     * Set while a send is in flight, so a send queued meanwhile returns at once.
     */
    private static volatile boolean sSending;

    /**
     * Uses the application context so the store does not hold a page; with a null context it falls
     * back to AppEnv.mAppContext. It returns null only while no store exists and both contexts are
     * null, and callers then drop the log or the send.
     */
    private static synchronized ActionLogStore store(Context context) {
        if (sStore == null) {
            Context c = context != null ? context.getApplicationContext() : AppEnv.mAppContext;
            if (c == null) {
                return null;
            }
            sStore = new ActionLogStore(c);
        }
        return sStore;
    }

    public static String uploadUrl() {
        // Example: with UPLOAD_URL null, the result is the API domain followed by
        // "api/log/actionlog".
        return UPLOAD_URL != null ? UPLOAD_URL : WubaSettingCommon.HTTP_API_DOMAIN + "api/log/actionlog";
    }

    // ---- writing ----

    public static void writeActionLog(Context context, String pageType, String actionType, String cate, String... params) {
        write(context, pageType, actionType, cate, null, null, params);
    }

    public static void writeActionLog(String pageType, String actionType, String cate, String... params) {
        // With no context given, the log is dropped if AppEnv.mAppContext is null and no store has
        // been made yet.
        write(AppEnv.mAppContext, pageType, actionType, cate, null, null, params);
    }

    /**
     * The NC variants pass a null category, which buildLog writes as "".
     */
    public static void writeActionLogNC(Context context, String pageType, String actionType, String... params) {
        write(context, pageType, actionType, null, null, null, params);
    }

    public static void writeActionLogWithMap(Context context, String pageType, String actionType, String cate,
                                             Map<String, ?> map, String... params) {
        write(context, pageType, actionType, cate, null, map, params);
    }

    public static void writeActionLogNCWithMap(Context context, String pageType, String actionType,
                                               Map<String, ?> map, String... params) {
        write(context, pageType, actionType, null, null, map, params);
    }

    public static void writeActionLogWithSid(Context context, String pageType, String actionType, String cate,
                                             String sidDict, String... params) {
        write(context, pageType, actionType, cate, sidDict, null, params);
    }

    public static void writeActionLogNCWithSid(Context context, String pageType, String actionType,
                                               String sidDict, String... params) {
        write(context, pageType, actionType, null, sidDict, null, params);
    }

    /**
     * Log of a page that names its category itself (RN pages).
     */
    public static void writeLogPersonal(Context context, String pageType, String cate, String actionType,
                                        String sidDict, String... params) {
        // A sid of "-" counts as none, so the log gets no "sid" key.
        write(context, pageType, actionType, cate, "-".equals(sidDict) ? null : sidDict, null, params);
    }

    /**
     * Log sent by a web page.
     */
    public static void writeWebActionLog(Context context, String pageType, String actionType, String cate,
                                         String name, String value) {
        // An empty name leaves the map empty; "map" is then written only if the common values are
        // set.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            map.put(name, value);
        }
        // No params are passed, so "params" is an empty array.
        write(context, pageType, actionType, cate, null, map);
    }

    /**
     * Sets how the list page was reached ("first", "recommend", "isfilter"...) and the action that
     * led there; list logs written afterwards carry it.
     */
    public static void createOpeateJson(Context context, String operate, String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("operate", operate == null ? "" : operate);
            json.put("action", action == null ? "" : action);
        } catch (JSONException ignored) {
        }
        // Swapped under the class lock that buildLog holds while it reads it.
        synchronized (ActionLogUtils.class) {
            sOperate = json;
        }
    }

    /**
     * Null strings become "" and null params become "" items. Example: ("list", "click", null,
     * null, null, "a", null) gives cate "" and params ["a",""], plus "operate" if createOpeateJson
     * was called before.
     */
    static JSONObject buildLog(String pageType, String actionType, String cate, String sidDict,
                               Map<String, ?> map, String... params) {
        JSONObject log = new JSONObject();
        try {
            // The time is taken on the caller's thread when the log is built, not when it is
            // appended.
            log.put("time", System.currentTimeMillis());
            log.put("pagetype", pageType == null ? "" : pageType);
            log.put("actiontype", actionType == null ? "" : actionType);
            log.put("cate", cate == null ? "" : cate);
            log.put("version", AppCommonInfo.sVersionCodeStr);
            log.put("channel", AppCommonInfo.sChannelId);
            log.put("source", SourceID.getSource());
            JSONArray array = new JSONArray();
            if (params != null) {
                for (String p : params) {
                    array.put(p == null ? "" : p);
                }
            }
            log.put("params", array);
            if (!TextUtils.isEmpty(sidDict)) {
                log.put("sid", sidDict);
            }
            JSONObject extra = new JSONObject();
            // Common values are turned to strings; the local copy means a reassigned field is read
            // once.
            HashMap<String, Object> common = sBuriedPointMap;
            if (common != null) {
                for (Map.Entry<String, Object> e : common.entrySet()) {
                    extra.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            // Caller values go in after the common ones, so a shared key takes the caller's value;
            // JSON objects and arrays stay nested instead of becoming strings.
            if (map != null) {
                for (Map.Entry<String, ?> e : map.entrySet()) {
                    Object v = e.getValue();
                    extra.put(e.getKey(), v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
                }
            }
            if (extra.length() > 0) {
                log.put("map", extra);
            }
            synchronized (ActionLogUtils.class) {
                // Only list-page logs carry the operate JSON.
                if (sOperate != null && "list".equals(pageType)) {
                    log.put("operate", sOperate);
                }
            }
        } catch (JSONException e) {
            // A partly built log is still returned and stored.
            LOGGER.e(TAG, "build", e);
        }
        return log;
    }

    private static void write(Context context, String pageType, String actionType, String cate, String sidDict,
                              Map<String, ?> map, String... params) {
        final JSONObject log = buildLog(pageType, actionType, cate, sidDict, map, params);
        if (WubaSettingCommon.DUMP_ACTIONLOG) {
            LOGGER.d(TAG, log.toString());
        }
        // A null store drops the log after it has been built and dumped.
        final ActionLogStore store = store(context);
        if (store == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                store.append(log.toString());
                // The count covers the whole file after this append. Example: with BATCH_SIZE 30
                // and 29 lines stored, the 30th append starts a send.
                if (WubaSettingCommon.ACTIONLOG_IMMEDIATE_REPORT_SWITCH || store.readAll().size() >= BATCH_SIZE) {
                    send(store);
                }
            }
        });
    }

    // ---- sending ----

    /**
     * Sends the stored logs now.
     */
    public static void startSendLog(Context context) {
        // Queued behind any pending appends, so logs written just before this call are sent with
        // it.
        final ActionLogStore store = store(context);
        if (store == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(store);
            }
        });
    }

    /**
     * Sends every {@code minutes} minutes from now on.
     */
    public static void startActionLogObserv(final Context context, int minutes) {
        // A non-positive period is ignored and leaves any running timer as it is.
        if (minutes <= 0) {
            return;
        }
        boolean start;
        synchronized (ActionLogUtils.class) {
            // Only the first call starts the timer; later calls change the period that the next
            // schedule reads. Example: 5 and then 10 gives a first send after 5 minutes and later
            // ones every 10.
            start = sPeriodMinutes == 0;
            sPeriodMinutes = minutes;
        }
        if (start) {
            schedule(context.getApplicationContext());
        }
    }

    private static void schedule(final Context app) {
        final long delay;
        synchronized (ActionLogUtils.class) {
            // The 1000L makes the product a long, so 5 minutes gives 300000 ms.
            delay = sPeriodMinutes * 60 * 1000L;
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSendLog(app);
                // The timer reposts itself after each send with the current period.
                schedule(app);
            }
        }, delay);
    }

    /**
     * Sends once, shortly (the app is going to the background or exiting).
     */
    public static void startSingleAlarmObserv(Context context) {
        // It only queues an ordinary send, as startForceAlarmObserv does.
        startSendLog(context);
    }

    /**
     * Sends at once, even while a periodic send is planned.
     */
    public static void startForceAlarmObserv(Context context) {
        startSendLog(context);
    }

    /**
     * Lines that are not valid JSON are left out of the array, but they count in lines.size(), so
     * a successful send removes them too.
     */
    static void send(ActionLogStore store) {
        if (sSending) {
            return;
        }
        List<String> lines = store.readAll();
        if (lines.isEmpty()) {
            return;
        }
        sSending = true;
        try {
            JSONArray array = new JSONArray();
            for (String line : lines) {
                try {
                    array.put(new JSONObject(line));
                } catch (JSONException e) {
                    LOGGER.w(TAG, "dropping bad log line");
                }
            }
            RxRequest<String> request = new RxRequest<String>()
                    .setUrl(uploadUrl())
                    .setMethod(RxRequest.POST)
                    .addParam("logs", array.toString())
                    .setParser(new RxStringParser());
            // A throw here skips removeFirst, so the logs stay for the next send.
            RxDataManager.getHttpEngine().execSync(request).exec();
            // Removes exactly the lines read above; lines appended during the request stay for the
            // next send.
            store.removeFirst(lines.size());
        } catch (Throwable t) {
            LOGGER.w(TAG, "send failed, logs kept", t);
        } finally {
            // Cleared in finally, so a failed send does not block the ones after it.
            sSending = false;
        }
    }
}
