/*
 * Action bean registered as showpic. It carries an array of image addresses, the index of the
 * tapped image and an array of captions.
 */
package com.dortefen.car.model;

import com.dortefen.android.web.parse.ActionBean;

public class CircleShowPicBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    public CircleShowPicBean() {
        super("showpic");
    }

    private String[] urlArr;
    private int index;
    private String[] textArr;

    public String[] getUrlArr() {
        return urlArr;
    }

    public void setUrlArr(String[] urlArr) {
        this.urlArr = urlArr;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String[] getTextArr() {
        return textArr;
    }

    public void setTextArr(String[] textArr) {
        this.textArr = textArr;
    }

    /**
     * Returns null, so no field values are rejected.
     */
    @Override
    protected ActionBean.WebActionErr check() {
        return null;
    }

    /**
     * Usage text: a sample showpic JSON, followed by one line each for url_arr, index and
     * text_arr.
     */
    @Override
    public String help() {
        return "显示图片 详情页看大图"
                + "\n{\"action\":\"showpic\",\"url_arr\":\"_,_\",\"index\":\"2\",\"text_arr\":\"_,_\"}"
                + "\n【url_arr】:图片地址数组"
                + "\n【index】：点击的是第几张"
                + "\n【text_arr】：图片的对应描述";

    }

}
