/*
 * Action bean whose action name, "tel", is passed to ActionBean's constructor; it holds call data.
 * That data is a number or an encrypted form with a flag, a length, a contact name, detail and
 * category ids, a jump action and content. Setters store values unchanged, and the only derived
 * value is isrelation400, which tests the stored string. check reports no error for any state.
 * help returns usage text that lists the JSON keys phonenum, infoid, cateid, username, len and
 * isencrypt.
 */
package com.dortefen.im.model;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

public class TelBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    private long key;
    private String url;
    private String title;
    private String username;

    /**
     * encryptNum and isEncrypt are stored independently; nothing in this class decrypts a value or
     * chooses between encryptNum and phoneNum.
     */
    private String encryptNum;
    private boolean isEncrypt;

    /**
     * len is a string and is never checked against the length of phoneNum.
     */
    private String len;
    private String phoneNum;

    private String infoId;
    private String cateId;
    private String rootCateId;

    public String getRootCateId() {
        return rootCateId;
    }

    public void setRootCateId(String rootCateId) {
        this.rootCateId = rootCateId;
    }



    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    /**
     * Declared after its accessors; where the field sits does not change behavior.
     */
    private String jumpAction;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public TelBean() {
        super("tel");
    }

    public long getKey() {
        return key;
    }

    public void setKey(long mKey) {
        key = mKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEncryptNum() {
        return encryptNum;
    }

    public void setEncryptNum(String encryptNum) {
        this.encryptNum = encryptNum;
    }

    /**
     * Named getIsEncrypt rather than isEncrypt; the flag starts false.
     */
    public boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 获取详情id
     */
    public String getInfoId() {
        return infoId;
    }

    /**
     * 设置详情页id
     */
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    private String content;
    private String isrelation400;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw string; isrelation400 below is the boolean reading of it.
     */
    public String getIsrelation400() {
        return isrelation400;
    }

    /**
     * True only for exactly "1"; null, "0", "true" or " 1" all give false. TextUtils.equals
     * accepts null without throwing.
     */
    public boolean isrelation400() {
        return TextUtils.equals("1", isrelation400);
    }

    public void setIsrelation400(String isrelation400) {
        this.isrelation400 = isrelation400;
    }

    /**
     * Returns null whatever the field values, so no field is required by this check.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    /**
     * The text describes isencrypt true as using phonenum directly and false as needing AES
     * decryption; this class does neither itself.
     */
    @Override
    public String help() {
        return "打电话\n" +
                "{\"action\":\"tel\",\"phonenum\":\"\",\"infoid\":\"\",\"cateid\":\"\",\"username\":\"\",\"len\":\"\",\"isencrypt\":\"\"}\n" +
                "【phonenum】：电话号码\n" +
                "【username】：联系人的名称\n" +
                "【cateid】：详情页对应的cateid\n" +
                "【len】：号码长度\n" +
                "【isencrypt】:是都需要解密，true表示直接使用号码，false表示需要使用aes解密";
    }
}
