/*
 * Wraps a Group of PromptBean suggestions behind a getter and setter.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.entity.Group;
import com.dortefen.database.client.model.PromptBean;

/**
 * Search suggestions for a typed word.
 */
public class SearchTipsBean implements BaseType {
    /**
     * Null until setPromptList is called; the Group is kept by reference.
     */
    private Group<PromptBean> promptList;

    public Group<PromptBean> getPromptList() {
        return promptList;
    }

    public void setPromptList(Group<PromptBean> promptList) {
        this.promptList = promptList;
    }
}
