/*
 * Carries the job_dialog action: the user's resumes as ResumeBean entries, a flag for whether to
 * show a choosing dialog, and the name of a JavaScript callback. All fields are plain state with
 * getters and setters, and the resume list stays null until setResumes is called.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import java.util.ArrayList;

/**
 * The "job_dialog" action: the user's resumes and whether to ask which one to send.
 */
public class ResumeDeliveryBean extends ActionBean {
    private ArrayList<ResumeBean> resumes;
    private boolean showDialog;
    private String callback;

    public ArrayList<ResumeBean> getResumes() {
        return resumes;
    }

    public void setResumes(ArrayList<ResumeBean> resumes) {
        this.resumes = resumes;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public static final String ACTION = "job_dialog";
    
    public ResumeDeliveryBean() {
    super(ACTION);
    }
    
    @Override
    public String help() {
    // The sample lists one resume with isdefault true and sets showdialog to true, but it leaves
    // out callback.
    return "{\"action\":\"job_dialog\",\"resumes\":[{\"id\":\"\",\"name\":\"\",\"isdefault\":true}],\"showdialog\":true}";
    }
}
