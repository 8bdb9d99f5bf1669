/*
 * Holds seven string fields of the user content topic box, each read and written through a plain
 * getter and setter with no checks or defaults, so any field that is never set reads as null.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The user content topic box of the publish tab.
 */
public class PublishUgcBean implements BaseType {
    /**
     * Stored exactly as set; nothing here validates it or ties it to topic or action.
     */
    private String ugcid;
    private String title;
    private String content;
    private String topic;
    private String action;
    /**
     * button and buttonaction are stored apart from title and action, so a caller must set each
     * pair on its own.
     */
    private String button;
    private String buttonaction;

    public String getUgcid() {
        return ugcid;
    }

    public void setUgcid(String ugcid) {
        this.ugcid = ugcid;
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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButtonaction() {
        return buttonaction;
    }

    public void setButtonaction(String buttonaction) {
        this.buttonaction = buttonaction;
    }
}
