package com.dortefen.activity.more.utils.ping.repo.bean;

import com.google.gson.Gson;
import com.dortefen.activity.more.utils.ping.repo.ImageUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a network check sent to the server: case id, local DNS, one entry per pinged
 * domain (its output and the uploaded picture of its row) and the pictures the user added.
 */
public class PingUploadBean {

    public String caseId;

    public String ldns;

    public List<Pdata> pingData = new ArrayList<>();

    public List<ImageUploadTask> selectData = new ArrayList<>();

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /** One pinged domain. */
    public static class Pdata {
        public String domain;
        /** The ping output. */
        public String pstr;
        /** The row picture on the device. */
        public String localPhotoPath;
        /** The row picture on the server, empty until uploaded. */
        public String uploadPhotoPath;
    }
}
