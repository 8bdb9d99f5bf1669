package com.dortefen.homepage.data.bean;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;

/**
 * One page of a home feed tab: its items in server order.
 */
public class HomeFeedBean implements BaseType {
    private Group<FeedItemBaseBean> list;

    public Group<FeedItemBaseBean> getList() {
        return list;
    }

    public void setList(Group<FeedItemBaseBean> list) {
        this.list = list;
    }
}
