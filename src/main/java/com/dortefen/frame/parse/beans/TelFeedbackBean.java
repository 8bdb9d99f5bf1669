/*
 * Holds the call feedback dialog for the tel_feedback action as three parts, each built from
 * TelFeedContentBean. These are one good answer, a list of bad answers, and the entry for the
 * commit button. The list and both single entries stay null until their setters run.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import java.util.ArrayList;

/**
 * The call feedback dialog: the good answer, the bad answers and the commit button.
 */
public class TelFeedbackBean extends ActionBean {
    private TelFeedContentBean goodContent;
    private ArrayList<TelFeedContentBean> badContentList;
    private TelFeedContentBean commitContent;

    public TelFeedContentBean getGoodContent() {
        return goodContent;
    }

    public void setGoodContent(TelFeedContentBean goodContent) {
        this.goodContent = goodContent;
    }

    public ArrayList<TelFeedContentBean> getBadContentList() {
        return badContentList;
    }

    public void setBadContentList(ArrayList<TelFeedContentBean> badContentList) {
        this.badContentList = badContentList;
    }

    public TelFeedContentBean getCommitContent() {
        return commitContent;
    }

    public void setCommitContent(TelFeedContentBean commitContent) {
        this.commitContent = commitContent;
    }

    public static final String ACTION = "tel_feedback";
    
    public TelFeedbackBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    // The sample uses the keys good, bad and commit with empty values. It shows bad as a list and
    // the other two as objects.
    return "{\"action\":\"tel_feedback\",\"good\":{},\"bad\":[],\"commit\":{}}";
    }
}
