package com.dortefen.car.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The page data of the car video list: the refresh time, the "n new videos" tip, whether the record button shows and where it leads, and the videos.
 */
public class DVideoInfoBean implements CarBaseType {
    /** server time of this page, sent back as "current" with the next refresh */
    private String current;
    private String addMessage;
    private boolean record;
    /** where the record button jumps */
    private String action;
    private int curIndex;
    private List<DVideoInfoItemBean> infoList;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getAddMessage() {
        return addMessage;
    }

    public void setAddMessage(String addMessage) {
        this.addMessage = addMessage;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public List<DVideoInfoItemBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<DVideoInfoItemBean> infoList) {
        this.infoList = infoList;
    }
}
