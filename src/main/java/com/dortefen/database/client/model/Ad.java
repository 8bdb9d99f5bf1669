/*
 * Plain serializable holder for one ad; every field is a string set and read through its own
 * getter and setter, with no parsing or checks, and each stays null until set.
 */
package com.dortefen.database.client.model;

import java.io.Serializable;

/**
 * One ad: picture, text, jump content, template, position, id, showing period and statistics.
 */
public class Ad implements Serializable {
    /**
     * Fixed so that serialized ads stay readable; changing it makes Java serialization reject
     * instances written with the old value.
     */
    private static final long serialVersionUID = 1L;

    private String adid;
    private String image_url;
    private String text;
    private String content;
    private String template;
    private String pos;
    /**
     * The showing period is kept as text as received; this class does no date parsing or
     * comparison.
     */
    private String begin_date;
    private String end_date;
    /**
     * statistics and pvid are opaque strings here; nothing in this class reads or combines them.
     */
    private String statistics;
    private String pvid;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }
}
