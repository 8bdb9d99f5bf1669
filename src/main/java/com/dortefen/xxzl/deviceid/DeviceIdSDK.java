package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.deviceid.config.ConfigStore;
import com.dortefen.xxzl.deviceid.request.ConfigRequest;
import com.dortefen.xxzl.deviceid.request.FingerprintRequest;
import com.dortefen.xxzl.deviceid.request.ReportRequest;
import com.dortefen.xxzl.deviceid.request.SignedRequest;
import com.dortefen.xxzl.deviceid.request.TimerRequest;
import com.dortefen.xxzl.deviceid.request.TokenRequest;
import com.dortefen.xxzl.deviceid.session.Session;
import com.dortefen.xxzl.deviceid.utils.AppInfo;
import com.dortefen.xxzl.deviceid.utils.DeviceIds;
import com.dortefen.xxzl.deviceid.utils.EnvInfo;
import com.dortefen.xxzl.logger.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the xxzl device-id SDK. init starts the session (app key, user id) and runs one id
 * update on a background thread against {@link #SERVER_HOST}: the config (/aos/getconf: config
 * md5, ak and the data keys), then the fingerprint (/getfp: cid) and the token (/gettoken: device
 * id, sid, smart id), then the report (/aos/report) and timer (/aos/timer) of the ids now held.
 * Each request is signed and its body encrypted (see SignedRequest); the answer is
 * {"code":0,"msg":"...","data":{...}} encrypted with the request's own CryptoStore, ids under the
 * names the requests send them (xxzl_cid, xxzl_deviceid, xxzl_sid, xxzl_smartid). The pending
 * update listeners hear the end of the update on the main thread (error null on success, else the
 * reason); cid listeners hear each cid change.
 */
public class DeviceIdSDK {
    private static final String TAG = "DeviceIdSDK";

    /** Base of the device-id API, no trailing slash; a run or a test may point it at another server. */
    public static String SERVER_HOST = "https://api.deviceid.example/api/v2/sdk";
    /** Servers asked for the network time that requests are stamped with; empty: the device clock. */
    public static String[] TIME_SERVERS = new String[]{"http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp"};

    private static final int TIMEOUT_MS = 15 * 1000;

    private static final List<UpdateListener> sUpdateListeners = new ArrayList<>();
    private static final List<CidEventListener> sCidListeners = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void init(Context context, String appKey, String userId) {
        Session.start(appKey, userId);
        AppInfo.init(context);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    private static void update() {
        String error = null;
        boolean cidChanged = false;
        try {
            ConfigStore.getInstance().update(execute(new ConfigRequest(0)));
            cidChanged = DeviceIds.update(execute(new FingerprintRequest()));
            EnvInfo.update(AppInfo.getContext());
            cidChanged |= DeviceIds.update(execute(new TokenRequest()));
        } catch (Exception e) {
            Logger.e(TAG, "device id update failed", e);
            error = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        }
        notifyListeners(error, cidChanged);
        if (error != null) {
            return;
        }
        try {
            ReportRequest report = new ReportRequest();
            report.setData(new TreeMap<String, String>());
            execute(report);
            TimerRequest timer = new TimerRequest();
            timer.setExtra(new TreeMap<String, String>());
            execute(timer);
        } catch (Exception e) {
            Logger.e(TAG, "device id report failed", e);
        }
    }

    private static void notifyListeners(final String error, final boolean cidChanged) {
        final String deviceId = DeviceIds.getDeviceId();
        final String cid = DeviceIds.getCid();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<UpdateListener> listeners;
                synchronized (sUpdateListeners) {
                    listeners = new ArrayList<>(sUpdateListeners);
                }
                for (UpdateListener listener : listeners) {
                    listener.onUpdate(deviceId, error);
                }
                if (!cidChanged) {
                    return;
                }
                List<CidEventListener> cidListeners;
                synchronized (sCidListeners) {
                    cidListeners = new ArrayList<>(sCidListeners);
                }
                for (CidEventListener listener : cidListeners) {
                    listener.onUpdate(cid);
                }
            }
        });
    }

    /**
     * Sends the request and returns the "data" of its decrypted answer (empty when it has none).
     * Throws IOException on a failed connection, a non-200 status or a non-zero code (the
     * server's msg as the message).
     */
    private static JSONObject execute(SignedRequest request) throws Exception {
        byte[] body = request.getBody();
        HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setRequestMethod(request.getMethod().toUpperCase(Locale.US));
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(request.getUrl() + " answered http " + code);
            }
            byte[] answer = readAll(con.getInputStream());
            JSONObject json = new JSONObject(new String(request.getCrypto().decrypt(answer), StandardCharsets.UTF_8));
            int status = json.optInt("code", -1);
            if (status != 0) {
                throw new IOException(json.optString("msg", request.getUrl() + " answered code " + status));
            }
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } finally {
            con.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }

    public static void addUpdateListener(Context context, UpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sUpdateListeners) {
            if (!sUpdateListeners.contains(listener)) {
                sUpdateListeners.add(listener);
            }
        }
    }

    public static void removeUpdateListener(Context context, UpdateListener listener) {
        synchronized (sUpdateListeners) {
            sUpdateListeners.remove(listener);
        }
    }

    public static void addCidCallBack(Context context, CidEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sCidListeners) {
            if (!sCidListeners.contains(listener)) {
                sCidListeners.add(listener);
            }
        }
    }

    public static String getCid(Context context) {
        return DeviceIds.getCid();
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId();
    }

    public static String getSmartId(Context context) {
        return DeviceIds.getSmartId();
    }

    public static String getXxxzlSId(Context context) {
        return DeviceIds.getSid();
    }
}
