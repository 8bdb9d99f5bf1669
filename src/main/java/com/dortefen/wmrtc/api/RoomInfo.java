package com.dortefen.wmrtc.api;

/**
 * A room the server asks this client to join again ("restart"): id, token, secret and the local
 * client to join as.
 */
public class RoomInfo {
    private final String roomId;
    private final String token;
    private final String roomSecret;
    private Client client;

    public RoomInfo(String roomId, String token, String roomSecret) {
        this.roomId = roomId;
        this.token = token;
        this.roomSecret = roomSecret;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    public String getRoomSecret() {
        return roomSecret;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
