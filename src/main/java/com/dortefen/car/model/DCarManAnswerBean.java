/*
 * Holds the ask-the-seller area as private fields with getters and setters: a title, a subtitle
 * link, a description, a button link and the question items. Links and items each pair a visible
 * text with an action string; the bean stores them as given, with no checks, so any of them may be
 * null.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The "ask the seller" area of the car detail page: its questions, each opening its answer page.
 */
public class DCarManAnswerBean extends DBaseCtrlBean implements CarBaseType {
    private String title;
    private DCarManAnswerLinkBean subTitle;
    private String desc;
    private DCarManAnswerLinkBean button;
    /**
     * Each item pairs a question's text with the action that opens its answer page; the setter
     * keeps the caller's list by reference.
     */
    private List<DCarManAnswerItemBean> items;

    @Override
    public String getType() {
        // Returns null, so the area names no block type itself.
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DCarManAnswerLinkBean getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(DCarManAnswerLinkBean subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DCarManAnswerLinkBean getButton() {
        return button;
    }

    public void setButton(DCarManAnswerLinkBean button) {
        this.button = button;
    }

    public List<DCarManAnswerItemBean> getItems() {
        return items;
    }

    public void setItems(List<DCarManAnswerItemBean> items) {
        this.items = items;
    }

    /**
     * One question; unlike the link bean, it names its visible text field text rather than title.
     */
    public static class DCarManAnswerItemBean implements CarBaseType {
        private String text;
        private String action;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * A link of the area (the "all questions" title link, the "ask" button): its text and page.
     */
    public static class DCarManAnswerLinkBean implements CarBaseType {
        private String title;
        private String action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
