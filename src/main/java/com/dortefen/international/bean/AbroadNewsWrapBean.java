/*
 * News module data: a mutable list of entries, each with a title and an action. AbroadHomeParser
 * fills it and AbroadNewsCtrl turns each entry into a list row.
 */
package com.dortefen.international.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页的新闻模块：若干条可点的新闻标题
 */
public class AbroadNewsWrapBean {
    public List<AbroadNewsBean> news = new ArrayList<>();

    public static class AbroadNewsBean {
        public String title;
        /** 点击后的跳转协议 */
        public String action;
    }
}
