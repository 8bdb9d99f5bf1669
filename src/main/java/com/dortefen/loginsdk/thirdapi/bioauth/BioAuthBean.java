/*
 * Mutable result holder for biometric support queries and for open and verify calls. The
 * constructors set only the support flag, the result code and the optional raw JSON; supportType
 * and again stay 0 until their setters run, and the two-argument form leaves dataJson null.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * 生物认证（开通/校验/支持查询）的结果：结果码、是否支持、支持类型、服务端原始 json
 */
public class BioAuthBean {

    private boolean mobileSupport;
    private int code;
    private String dataJson;
    private int supportType;
    private int again;

    /**
     * Leaves every field at its default of false, 0 or null, to be filled through the setters.
     */
    public BioAuthBean() {
    }

    public BioAuthBean(boolean mobileSupport, int code) {
        this(mobileSupport, code, null);
    }

    public BioAuthBean(boolean mobileSupport, int code, String dataJson) {
        this.mobileSupport = mobileSupport;
        this.code = code;
        this.dataJson = dataJson;
    }

    public boolean isMobileSupport() {
        return mobileSupport;
    }

    public void setMobileSupport(boolean mobileSupport) {
        this.mobileSupport = mobileSupport;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public int getAgain() {
        return again;
    }

    public void setAgain(int again) {
        this.again = again;
    }
}
