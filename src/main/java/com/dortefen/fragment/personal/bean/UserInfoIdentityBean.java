package com.dortefen.fragment.personal.bean;

/**
 * The identity area of the user's profile: avatar, names, status, sex (1 male, 2 female, else
 * unknown), birthday and constellation, current city and hometown with their ids, the profile
 * completeness, medal and VIP details. The edit page gets it as the protocol JSON that
 * UserInfoIdentityVH builds, with the same keys.
 */
public class UserInfoIdentityBean extends UserInfoBaseBean {
    public String head_url;
    public String nickname;
    public String username;
    public String user_status;
    public int sex;
    public String birth;
    public String constellation;
    public String location;
    public String locationId;
    public String hometown;
    public String hometownId;
    public String percentage;
    public String medal;
    public String medalAction;
    public boolean isVip;
    public String vipIcon;
    public String vipTip;
    public String vipLogoAction;
    public String vipCenterAction;
    public String iconBorder;
}
