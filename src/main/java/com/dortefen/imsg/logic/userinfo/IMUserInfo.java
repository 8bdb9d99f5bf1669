package com.dortefen.imsg.logic.userinfo;

import java.io.Serializable;

/**
 * An IM user as the chat shows it: id, names, avatar, gender and medal.
 */
public class IMUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userid;
    public int userSource;
    public String nickname;
    /** the name the current user gave this contact; shown instead of nickname when set */
    public String remark;
    public String avatar;
    /** 0 unknown, 1 male, 2 female */
    public int gender;
    public String medalImg;

    /** the remark when the current user set one, else the nickname */
    public String getShowName() {
        return remark != null && remark.length() > 0 ? remark : nickname;
    }
}
