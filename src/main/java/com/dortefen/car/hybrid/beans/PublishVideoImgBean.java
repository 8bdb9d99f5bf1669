package com.dortefen.car.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "car_photo_selector" web action. With an operation (read the draft cover / upload the draft
 * pictures) params carries that operation's JSON; without one, type picks the picture flow (house,
 * job, show video) and params is handed to it.
 */
public class PublishVideoImgBean extends ActionBean {

    public String operation;
    public String type;
    public String params;

    public PublishVideoImgBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "car_photo_selector: {operation, type, params}";
    }
}
