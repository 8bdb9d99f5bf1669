/*
 * Holds one node of a selection tree whose children sit in sublist, and whose fields other than
 * sublist are filled in after construction by the caller.
 */
package com.dortefen.hybrid.jobpublish;

import java.io.Serializable;
import java.util.List;

/**
 * 发布页多级选择器的一项：id、显示文字、是否为父级、是否选中、父级id、扩展字段和子项
 */
public class PublishDefaultCateBean implements Serializable {

    public String id;
    public String text;
    public boolean isParent;
    public boolean selected;
    public String parentId;
    public String ext;
    public List<PublishDefaultCateBean> sublist;

    /**
     * PublishSearchParser always passes a non-null list here, and it derives isParent from whether
     * that list is empty.
     */
    public PublishDefaultCateBean(List<PublishDefaultCateBean> sublist) {
        this.sublist = sublist;
    }
}
