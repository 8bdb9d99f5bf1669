package com.dortefen.tribe.detail.entity;

import java.util.ArrayList;

/**
 * A block of the detail reply, built from its JSON object through a {@code (JSONObject)} constructor
 * (see DetailBaseBeanParser). A block that is itself one row implements {@link IDetailItemBean}; a block
 * that holds several rows (pictures, replies…) hands them over through {@link #getMultiItemBeans()}.
 */
public abstract class AbsDetailItemParser {

    public AbsDetailItemParser() {
    }

    /**
     * The rows this block adds to the list; a single-row block has none of its own here.
     */
    public ArrayList<? extends IDetailItemBean> getMultiItemBeans() {
        return null;
    }
}
