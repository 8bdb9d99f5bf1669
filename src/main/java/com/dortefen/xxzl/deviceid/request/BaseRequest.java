/*
 * Defines what every outgoing request must supply (headers, body bytes, method and URL) and gives
 * all of them one shared helper that asks a list of time servers for the current time.
 * fetchServerTime tries the servers in order and returns the "t" field of the "data" object from
 * the first server that answers 200. It returns null when every server fails, and callers then
 * fall back to the local clock.
 */
package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseRequest {
    public abstract HashMap getHeaders();

    public abstract byte[] getBody();

    public abstract String getMethod();

    public abstract String getUrl();

    public String fetchServerTime() {
        String[] serverList = DeviceIdSDK.TIME_SERVERS;
        for (String server : serverList) {
            try {
                URL url = new URL(server);
                URLConnection connection = url.openConnection();
                HttpURLConnection con = (HttpURLConnection) connection;
                // A 1.5 s connect limit and a 1.5 s read limit keep one unreachable server from
                // stalling the loop; a dead server costs about 3 s before the next one is tried.
                con.setReadTimeout(1500);
                con.setConnectTimeout(1500);
                con.connect();
                if (con.getResponseCode() == 200) {
                    InputStream is = con.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];

                    String pic;
                    try {
                        int read = 0;
                        while ((read = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                        }
                        // The bytes are decoded with the platform default charset.
                        pic = bos.toString();
                    } finally {
                        try {
                            is.close();
                        } finally {
                            con.disconnect();
                        }
                    }
                    bos.close();

                    JSONObject json = new JSONObject(pic);
                    // When "data" is absent, optJSONObject returns null and this call throws; the
                    // catch below then moves on to the next server. A missing "t" yields an empty
                    // string, not null.
                    return json.optJSONObject("data").optString("t");
                }
                // A non-200 response still releases its connection before the next server is
                // tried.
                con.disconnect();

            } catch (Throwable e) {
                e.printStackTrace();
                continue;
            }

        }
        return null;
    }
}
