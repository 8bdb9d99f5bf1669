/*
 * Holds the parameters of a web action that asks the native side for an area selection, either
 * single or multiple. Defaults are single type, a preset title and location enabled. check reports
 * no error for any input.
 */
package com.dortefen.subscribe.webactionbean;

import com.dortefen.activity.publish.AreaController;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.subscribe.webactionparser.SubscribeAreaSelectParser;

import java.util.List;

/**
 * 区域选择（单选、多选）
 */
public class SubscribeAreaSelectBean extends ActionBean {

    public static String SINGLE_TYPE = "single";
    public static String MULTIPLE_TYPE = "multiple";

    public String type = SINGLE_TYPE;
    public String title = "区域选择";
    public boolean hasLocation = true;
    /**
     * Kept as the raw string received; it is not parsed here.
     */
    public String maxCount;
    public String callback; //原样返回给前端
    public List<AreaController.AreaData> defaultValues; //多选时默认选中的

    public SubscribeAreaSelectBean() {
        super(SubscribeAreaSelectParser.ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
