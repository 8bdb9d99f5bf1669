/*
 * Describes one call participant by biz code, client id and whether it is the local user, all
 * fixed at construction; the stream index is the only mutable field and stays null until
 * setStreamIndex is called.
 */
package com.dortefen.wmrtc.api;

public class Client {
    private String biz;
    private String clientId;
    private boolean isLocal;
    private String streamIndex;

    public Client(boolean isLocal, String biz, String clientId) {
        this.biz = biz;
        this.clientId = clientId;
        this.isLocal = isLocal;
    }

    public String getBiz() {
        return biz;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(String streamIndex) {
        this.streamIndex = streamIndex;
    }
}
