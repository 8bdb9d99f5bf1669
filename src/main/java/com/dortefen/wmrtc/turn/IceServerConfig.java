/*
 * Turns the room server's JSON answer into an immutable list of ICE servers, each holding its URLs
 * and credentials. fromJson is lenient: a null object, a missing array or entries that are not
 * objects give fewer servers, or none, instead of an error.
 */
package com.dortefen.wmrtc.turn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The STUN/TURN servers the room server hands out for one call.
 */
public class IceServerConfig {

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    private final List<IceServer> iceServers;

    public IceServerConfig(List<IceServer> iceServers) {
        // The list is copied into a new ArrayList and wrapped, so later changes to the caller's
        // list do not show here and getIceServers cannot be modified; a null list throws
        // NullPointerException.
        this.iceServers = Collections.unmodifiableList(new ArrayList<>(iceServers));
    }

    public List<IceServer> getIceServers() {
        return iceServers;
    }

    /**
     * Reads {"ice_servers":[{"urls":[..] or "..","username":"..","credential":".."}]}; servers
     * without a url are skipped.
     */
    public static IceServerConfig fromJson(JSONObject data) {
        List<IceServer> servers = new ArrayList<>();
        // A null data object or a missing "ice_servers" key gives an empty config, not null.
        JSONArray array = data == null ? null : data.optJSONArray("ice_servers");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                List<String> urls = new ArrayList<>();
                JSONArray urlArray = item.optJSONArray("urls");
                if (urlArray != null) {
                    for (int j = 0; j < urlArray.length(); j++) {
                        String url = urlArray.optString(j);
                        // Empty strings in the url array are dropped, so an entry like ["",
                        // "stun:a"] keeps only one URL.
                        if (!url.isEmpty()) {
                            urls.add(url);
                        }
                    }
                } else if (!item.optString("urls").isEmpty()) {
                    urls.add(item.optString("urls"));
                }
                if (!urls.isEmpty()) {
                    // Missing username or credential become empty strings through optString, not
                    // null.
                    servers.add(new IceServer(urls, item.optString("username"), item.optString("credential")));
                }
            }
        }
        return new IceServerConfig(servers);
    }
}
