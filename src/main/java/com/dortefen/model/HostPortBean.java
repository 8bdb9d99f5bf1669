/*
 * Holds a host name and a port number for a network endpoint.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * A host and port pair.
 */
public class HostPortBean implements BaseType {
    private String host;
    /**
     * Zero until set; no range check is made here.
     */
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
