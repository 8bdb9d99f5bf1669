package com.dortefen.hybrid.oldpublishcommunityselect;

import java.io.Serializable;

/**
 * 小区：名称和地址，发布页老逻辑的小区选择里列出和回传
 */
public class CommunityBean implements Serializable {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
