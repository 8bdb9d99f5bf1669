/*
 * Holds the help center answer: a code kept as text and a list of question items, each with a
 * title, an id, a url and an action. The outer bean is a BaseType but not Serializable, while each
 * item is, so single items can be serialized on their own.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Help center questions (hot list or search result).
 */
public class HelperSearchBean implements BaseType {
    private String infocode;
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private ArrayList<HelperSearchItem> list;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public ArrayList<HelperSearchItem> getList() {
        return list;
    }

    public void setList(ArrayList<HelperSearchItem> list) {
        this.list = list;
    }

    public static class HelperSearchItem implements Serializable {
        /**
         * Fixed so items serialized earlier still read back after compatible field changes.
         */
        private static final long serialVersionUID = 1L;

        private String title;
        private String questiond;
        private String url;
        private String action;

        public String getTitle() {
            return title;
        }

        /**
         * Id of the question.
         */
        public String getQuestiond() {
            return questiond;
        }

        public void setQuestiond(String questiond) {
            this.questiond = questiond;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

    }
}
