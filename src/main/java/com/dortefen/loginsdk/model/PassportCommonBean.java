/*
 * Decodes the response envelope and the data fields shared by every endpoint, then hands the data
 * object to decodeData for subclass fields. The bean is mutable: decode overwrites fields in place
 * and returns this, so it chains after construction, and setters let callers patch a result. Only
 * code 0 counts as success; code starts at -1, so a bean that was never decoded reads as failed.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * 通行证接口的通用结果：{"code":0,"msg":"","data":{"userid","ppu","isreg","tokencode","guide","warn","mobile"}}，
 * code为0表示成功
 */
public class PassportCommonBean {
    private int code = -1;
    private String msg;
    private String userId;
    private String ppu;
    private int isreg;
    private String inputLoginName;
    private String tokenCode;
    private String guideFunction;
    private String warnText;
    private String mobile;
    /**
     * Created once per result and never replaced, so callers change it through the getter.
     */
    private final PreCallbackBean preCallbackBean = new PreCallbackBean();

    /**
     * 按接口结果填充；data缺省时只取code与msg
     */
    public PassportCommonBean decode(JSONObject json) {
        // A missing code also gives -1, e.g. {"msg":"x"} decodes as a failure with msg "x".
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without data, the data fields keep their previous values, which on a fresh bean are null
        // and 0.
        if (data != null) {
            userId = data.optString("userid");
            ppu = data.optString("ppu");
            isreg = data.optInt("isreg");
            tokenCode = data.optString("tokencode");
            guideFunction = data.optString("guide");
            warnText = data.optString("warn");
            mobile = data.optString("mobile");
            // Runs last, so a subclass sees the common fields already set.
            decodeData(data);
        }
        return this;
    }

    /** 子类读取data中各自的字段 */
    protected void decodeData(JSONObject data) {
    }

    public boolean isSucc() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public int getIsreg() {
        return isreg;
    }

    public void setIsreg(int isreg) {
        this.isreg = isreg;
    }

    /**
     * decode never sets this; it holds only what setInputLoginName stored, otherwise null.
     */
    public String getInputLoginName() {
        return inputLoginName;
    }

    public void setInputLoginName(String inputLoginName) {
        this.inputLoginName = inputLoginName;
    }

    /** 发送短信验证码后服务端给的令牌，登录时回传 */
    public String getTokenCode() {
        return tokenCode;
    }

    /** 服务端要求的引导功能（如补全信息），为空时不需引导 */
    public String getGuideFunction() {
        return guideFunction;
    }

    public String getWarnText() {
        return warnText;
    }

    public String getMobile() {
        return mobile;
    }

    public PreCallbackBean getPreCallbackBean() {
        return preCallbackBean;
    }
}
