/*
 * Carries the publish tab's data as four independent fields, each stored and returned by reference
 * through its getter and setter; nothing here checks or links them.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;

/**
 * The publish tab: data version, category groups, tribe box and ugc box.
 */
public class PublishGroupBean implements BaseType {
    /**
     * Kept as a plain string; this class never compares or parses it.
     */
    private String version;
    /**
     * Each PublishBean in this group holds its own group of HomePublishBean items.
     */
    private Group<PublishBean> beans;
    private PublishTribeBean tribe;
    private PublishUgcBean ugc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Group<PublishBean> getBeans() {
        return beans;
    }

    public void setBeans(Group<PublishBean> beans) {
        this.beans = beans;
    }

    public PublishTribeBean getTribe() {
        return tribe;
    }

    public void setTribe(PublishTribeBean tribe) {
        this.tribe = tribe;
    }

    public PublishUgcBean getUgc() {
        return ugc;
    }

    public void setUgc(PublishUgcBean ugc) {
        this.ugc = ugc;
    }
}
