package com.dortefen.car.model;

/**
 * The update check answer of the car app: the newer version, where its apk is, whether the update
 * dialog may be closed without updating (close), and the texts to show.
 */
public class AppUpdateBean implements CarBaseType {
    private String version;
    private String apk;
    private boolean close;
    private String description;
    private String msg;
    private int status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
