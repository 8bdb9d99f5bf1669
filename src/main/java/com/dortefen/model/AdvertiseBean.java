package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * Ad settings of the update answer: whether ads show and the ad server url.
 */
public class AdvertiseBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private boolean open;
    private String url;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
