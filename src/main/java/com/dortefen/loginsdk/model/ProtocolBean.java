/*
 * Plain mutable pair of name and link with no checks; both stay null until set, so readers must
 * handle null.
 */
package com.dortefen.loginsdk.model;

/**
 * 登录页展示的一条用户协议：名称与链接
 */
public class ProtocolBean {
    private String protocolName;
    private String protocolLink;

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public void setProtocolLink(String protocolLink) {
        this.protocolLink = protocolLink;
    }
}
