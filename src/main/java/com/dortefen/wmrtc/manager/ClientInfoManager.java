/*
 * Keeps per-call lookup tables: stream index to peer connection wrapper, client id to stream
 * index, and a per-client counter, all in plain HashMaps without locking. Getters return null for
 * a null or empty key, and putters silently ignore empty keys or null wrappers, so a rejected key
 * and a lookup miss look alike. release closes and disposes the stored peer connections and then
 * empties every table, leaving the object ready to fill again.
 */
package com.dortefen.wmrtc.manager;

import android.text.TextUtils;

import com.dortefen.wmrtc.turn.PeerConnectionWrapper;
import com.dortefen.wmrtc.util.WLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息管理类
 */

public class ClientInfoManager {
    /**
     * Key:StreamIndex
     * Value:PeerConnection
     */
    private Map<String, PeerConnectionWrapper> peers;

    /**
     * Key:clientId
     * Value:StreamIndex
     */
    private Map<String, String> streamIndexes;

    /**
     * Key:clientId
     * Value:Extra
     */
    private Map<String, String> extras;

    /**
     * Key:clientId
     * Value:Counter
     */
    private Map<String, Integer> counters;

    public ClientInfoManager() {
        peers = new HashMap<String, PeerConnectionWrapper>();
        streamIndexes = new HashMap<String, String>();
        extras = new HashMap<String, String>();
        counters = new HashMap<String, Integer>();
    }


    protected PeerConnectionWrapper getPeer(String streamIndex) {
        PeerConnectionWrapper connection = null;
        if (TextUtils.isEmpty(streamIndex)) {
            return connection;
        }
        connection = peers.get(streamIndex);
        return connection;
    }

    protected void putPeer(String streamIndex, PeerConnectionWrapper wrapper) {
        if (!TextUtils.isEmpty(streamIndex) && wrapper != null) {
            peers.put(streamIndex, wrapper);
        }
    }

    protected String getStreamIndex(String clientId) {
        String streamIndex = null;
        if (TextUtils.isEmpty(clientId)) {
            return streamIndex;
        }
        streamIndex = streamIndexes.get(clientId);
        return streamIndex;
    }

    protected void putStreamIndex(String clientId, String streamIndex) {
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(streamIndex)) {
            streamIndexes.put(clientId, streamIndex);
        }
    }

    /**
     * The first call for a client stores and returns 0, and each later call adds one, giving 0, 1,
     * 2. An empty id returns 0 without storing anything, the same value a first call gives.
     */
    protected int incrementCounter(String clientId) {
        int count = 0;
        if (TextUtils.isEmpty(clientId)) {
            return count;
        }
        Integer value = counters.get(clientId);
        if (value != null) {
            count = (value.intValue() + 1);
        }
        counters.put(clientId, count);
        return count;
    }


    protected void release() {
        // Each wrapper is closed before it is disposed. An exception ends the loop and is logged,
        // and the maps below are cleared either way.
        try {
            for (Map.Entry<String, PeerConnectionWrapper> entry : peers.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().close();
                    entry.getValue().dispose();
                }
            }
        } catch (Exception e) {
            WLogUtils.e("ClientInfoManager", "peerconnection close异常" + e.toString());
        }

        peers.clear();
        streamIndexes.clear();
        extras.clear();
        counters.clear();
    }
}
