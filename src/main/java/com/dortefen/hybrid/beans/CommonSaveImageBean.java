/*
 * Holds the save_images call: the image urls to save and a callback that gets the saved count.
 * check() refuses the call with error 1 when no url is present.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * save_images：把网页中的图片保存到系统相册 {urls:[..], callback}；回调callback(保存成功的张数)
 */
public class CommonSaveImageBean extends ActionBean {

    /**
     * Starts as an empty list rather than null, so check() can call isEmpty() directly.
     */
    public List<String> urls = new ArrayList<>();
    public String callback;

    public CommonSaveImageBean(String action) {
        super(action);
    }

    @Override
    protected WebActionErr check() {
        return urls.isEmpty() ? new WebActionErr(1, "urls is empty") : null;
    }

    @Override
    public String help() {
        return "save_images: {urls:[..], callback}";
    }
}
