package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * Resumes the user can send to a job poster in chat ("delivery"), and the result of sending one.
 */
public class IMSendDeliveryBean implements BaseType {
    public int code;
    public String msg;
    public ArrayList<IMDeliveryIntroBean> intros = new ArrayList<>();

    public static class IMDeliveryIntroBean {
        public String resumeId;
        public String resumeName;
    }
}
