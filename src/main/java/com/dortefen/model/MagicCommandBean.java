/*
 * Holds a magic command read from the clipboard: the sharer's nick name, a title and subtitle, the
 * jump action, extra data kept as text, and whether the command has expired.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * A "magic command" read from the clipboard: who shared it, titles, jump action and whether it expired.
 */
public class MagicCommandBean implements BaseType {
    private String nickName;
    private String title;
    private String subTitle;
    private String action;
    /**
     * Kept as an opaque string; nothing here reads or checks it.
     */
    private String wuxianData;
    /**
     * False until set, so a command counts as valid unless marked expired.
     */
    private boolean expire;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getWuxianData() {
        return wuxianData;
    }

    public void setWuxianData(String wuxianData) {
        this.wuxianData = wuxianData;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }
}
