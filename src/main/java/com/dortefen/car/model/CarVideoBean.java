/*
 * Holds one video entry as public fields filled straight from the answer, with nested holders for
 * the call details (CallInfo) and the share card (ShareInfo). DetailAction and Content give a
 * detail jump a typed form, an action plus its page settings, while detail_action itself is kept
 * here as text.
 */
package com.dortefen.car.model;

import java.util.List;

/**
 * One car video of the detail page's video list: the video, the car it shows and how to call or share it.
 */
public class CarVideoBean implements CarBaseType {
    public String videoURL;
    /**
     * Primitive ints, so height and width read 0 when the answer leaves them out.
     */
    public int videoHeight;
    public int videoWidth;
    public String cateId;
    public String desc;
    public String gifUrl;
    public String infoId;
    public String title;
    public String price;
    public String unit;
    public String userId;
    public CallInfo callInfo;
    public String detail_action;
    public String infoLog;
    /**
     * Picture addresses of the car, kept in the order the list holds them.
     */
    public List<String> picUrl;
    public ShareInfo shareInfo;
    public String sourceKey;
    public List<DVideoTagBean> tag;

    public static class CallInfo implements CarBaseType {
        /**
         * Every CallInfo value, the encryption flag and len included, is kept as a string just as
         * sent.
         */
        public String isencrypt;
        public String infoid;
        public String title;
        public String cateid;
        public String username;
        public String action;
        public String len;
    }

    public static class ShareInfo implements CarBaseType {
        public String icon;
        public String text;
        public String action;
        public String pagetype;
        public String type;
        public String extshareto;
        public String content;
        public String title;
        public String mileage;
        public String placeholder;
        public String picurl;
        public String boardtime;
        public String url;
        public String listname;
    }

    public static class DetailAction implements CarBaseType {
        public String action;
        public Content content;
    }

    public static class Content implements CarBaseType {
        public String recomInfo;
        public String pre_info;
        public String data_url;
        public String userID;
        public String title;
        /**
         * The only primitive in Content, so it reads false when unset.
         */
        public boolean use_cache;
        public String infoID;
        public String list_name;
        public String full_path;
        public String infoSource;
        public String countType;
    }
}
