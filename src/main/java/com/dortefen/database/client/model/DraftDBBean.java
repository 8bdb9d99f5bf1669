package com.dortefen.database.client.model;

import java.util.Date;

/**
 * A saved publish draft of one category: its form data, the album images and when it was saved.
 */
public class DraftDBBean {
    private String cateid;
    private String data;
    private String albumImage;
    private Date time;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
