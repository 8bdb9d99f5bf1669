/*
 * Holds one message of the message center: a numeric id, title, content, a time as text and a read
 * flag.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * A message of the message center.
 */
public class MessageBean implements BaseType {
    /**
     * Zero until set.
     */
    private long id;
    private String title;
    private String content;
    private String time;
    /**
     * False until set, so a new message counts as unread.
     */
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
