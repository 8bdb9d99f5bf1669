package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;

/**
 * One page (up to four) of the publish tab's categories.
 */
public class PublishBean implements BaseType {
    private Group<HomePublishBean> beans;

    public Group<HomePublishBean> getBeans() {
        return beans;
    }

    public void setBeans(Group<HomePublishBean> beans) {
        this.beans = beans;
    }
}
