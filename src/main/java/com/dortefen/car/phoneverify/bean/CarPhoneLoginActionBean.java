package com.dortefen.car.phoneverify.bean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.car.phoneverify.parser.CarPhoneLoginParser;

/**
 * The car publish page's "publish_car_phone_logIn" web action: the phone to verify (and the one to
 * suggest), the page and category it comes from, the tip line, and the page function told the
 * verified result.
 */
public class CarPhoneLoginActionBean extends ActionBean {

    private String defaultPhoneNum;
    private String callback;
    private String cateId;
    private String pageType;
    private String phone;
    private String msgtip;

    public CarPhoneLoginActionBean() {
        super(CarPhoneLoginParser.ACTION);
    }

    public String getDefaultPhoneNum() {
        return defaultPhoneNum;
    }

    public void setDefaultPhoneNum(String defaultPhoneNum) {
        this.defaultPhoneNum = defaultPhoneNum;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMsgtip() {
        return msgtip;
    }

    public void setMsgtip(String msgtip) {
        this.msgtip = msgtip;
    }

    @Override
    public String help() {
        return CarPhoneLoginParser.ACTION + ": {phone, defaultPhone, callback, dispcateid, pagetype, msgtip}";
    }
}
