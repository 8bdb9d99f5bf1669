/*
 * Holds one web resource to update, named by id, with the url to fetch and the version of that
 * copy.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * One web resource to update: its id, url and version.
 */
public class HtmlUpdateBean implements BaseType {
    private String id;
    private String url;
    /**
     * Kept as text; nothing here compares versions.
     */
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
