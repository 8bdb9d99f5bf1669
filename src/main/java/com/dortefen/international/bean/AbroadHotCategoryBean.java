/*
 * Holds a hot category module: a mutable list of categories, each with a display name and an
 * action set through plain accessors. AbroadHomeParser builds only smallad and news modules and
 * never creates this bean.
 */
package com.dortefen.international.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外首页的热门类目模块
 */
public class AbroadHotCategoryBean {
    public List<CategoryBean> categories = new ArrayList<>();

    public static class CategoryBean {
        private String name;
        private String action;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
