/*
 * Holds the launch picture the update check announces: the path to fetch it from, its version, its
 * countdown and the top icon flag, all as text that this class never parses.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The launch picture the update check announces: where to fetch it, its version, countdown and top icon flags.
 */
public class LoadingPicBean implements BaseType {
    private String path;
    private String versionnumber;
    /**
     * Countdown kept as text; whoever shows the picture must turn it into a number.
     */
    private String countdown;
    /**
     * A flag kept as text, not a boolean.
     */
    private String topIconFlag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersionnumber() {
        return versionnumber;
    }

    public void setVersionnumber(String versionnumber) {
        this.versionnumber = versionnumber;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getTopIconFlag() {
        return topIconFlag;
    }

    public void setTopIconFlag(String topIconFlag) {
        this.topIconFlag = topIconFlag;
    }
}
