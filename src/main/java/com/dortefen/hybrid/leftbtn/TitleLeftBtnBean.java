/*
 * Holds the set_left_btn settings for the back and close buttons in the title bar. Every field has
 * a default, so keys the page leaves out keep the standard behaviour.
 */
package com.dortefen.hybrid.leftbtn;

import com.dortefen.android.web.parse.ActionBean;

/**
 * set_left_btn：页面接管标题栏左侧的返回和关闭按钮
 * {back:{visible, device_back_enable, callback}, close:{visible, text, callback}}
 */
public class TitleLeftBtnBean extends ActionBean {

    public static final String ACTION = "set_left_btn";

    /**
     * Both parts are created up front, so readers never see a null back or close, even when the
     * page sends neither.
     */
    public Back back = new Back();
    public Close close = new Close();

    public TitleLeftBtnBean() {
        super(ACTION);
    }

    @Override
    public String help() {
        return "set_left_btn: {back:{visible, device_back_enable, callback}, close:{visible, text, callback}}";
    }

    public static class Back {
        /** 标题栏返回按钮是否显示 */
        public boolean visible = true;
        /** 系统返回键是否按返回处理 */
        public boolean deviceBackEnable = true;
        /** 返回时由页面处理的js函数，为空时按默认返回 */
        public String callback;
    }

    public static class Close {
        public boolean visible = false;
        /**
         * Used as the label whenever the page sends no text of its own.
         */
        public String text = "关闭";
        /** 点关闭时由页面处理的js函数，为空时按默认关闭 */
        public String callback;
    }
}
