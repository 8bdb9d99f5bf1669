/*
 * LoginInfoServiceImpl.currentUser builds one of these each time a login succeeds, and
 * ILoginInfoListener.onLoginFinished receives it.
 */
package com.dortefen.platformservice.bean;

/**
 * The logged-in user as the login service reports it to listeners.
 */
public class LoginUserBean {

    /**
     * Every field starts null and stays null unless set. currentUser sets all five from
     * LoginPreferenceUtils: headUrl from getUserHead and phone from getUserPhone.
     */
    private String userId;
    private String userName;
    private String nickName;
    private String headUrl;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
