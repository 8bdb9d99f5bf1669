/*
 * Holds the user's shop points for the shop_point action: a boolean result, the score, a status,
 * the next sign-in, its timestamp, and the sign texts kept as a JSON string. Every field except
 * ret is a string. Numbers and times therefore arrive unparsed, and any conversion happens where
 * they are read.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The shop points of the user: result, score, status, next sign-in and its time, and the sign texts.
 */
public class ShopPointBean extends ActionBean {
    /**
     * Defaults to false when it is never set.
     */
    private boolean ret;
    private String score;
    private String status;
    private String next;
    private String timestamp;
    /**
     * Kept as raw JSON text; unlike the other fields, it does not appear in the help sample.
     */
    private String signTextUrlJson;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignTextUrlJson() {
        return signTextUrlJson;
    }

    public void setSignTextUrlJson(String signTextUrlJson) {
        this.signTextUrlJson = signTextUrlJson;
    }

    public static final String ACTION = "shop_point";
    
    public ShopPointBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    return "{\"action\":\"shop_point\",\"ret\":true,\"score\":\"\",\"status\":\"\",\"next\":\"\",\"timestamp\":\"\"}";
    }
}
