package com.dortefen.activity.personal.record;

import java.util.ArrayList;

/**
 * The records of one day, newest first, under the day's label ("今天", "昨天" or the date).
 */
public class TimeStampBean {

    private String timeLabel;
    private ArrayList<RecordBean> list = new ArrayList<>();

    public TimeStampBean(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public ArrayList<RecordBean> getList() {
        return list;
    }
}
