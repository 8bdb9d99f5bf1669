/*
 * Holds one certification entry as a value whose id, name, status and path are set once by the
 * constructor and are then only read back through the getters.
 */
package com.dortefen.certify;

/**
 * 一项认证及其状态
 */
public class CertifyItem {
    private String id;
    private String name;
    private int status;
    private String path;

    public CertifyItem(String id, String name, int status, String path) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }
}
