package com.dortefen.transfer.demo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the jump demo list: a page's name, its jump in the new (wbmain URI) and old (JSON)
 * protocol, the params of the new one; or a group of entries (subList).
 */
public class DemoJumpBean implements Serializable {

    private String name;
    private String newProtocol;
    private String newParams;
    private String oldProtocol;
    private ArrayList<DemoJumpBean> subList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(String newProtocol) {
        this.newProtocol = newProtocol;
    }

    public String getNewParams() {
        return newParams;
    }

    public void setNewParams(String newParams) {
        this.newParams = newParams;
    }

    public String getOldProtocol() {
        return oldProtocol;
    }

    public void setOldProtocol(String oldProtocol) {
        this.oldProtocol = oldProtocol;
    }

    public ArrayList<DemoJumpBean> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<DemoJumpBean> subList) {
        this.subList = subList;
    }
}
