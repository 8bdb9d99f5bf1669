package com.dortefen.tradeline.utils;

import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Rules on how list items open.
 */
public class MainJumpUtil {

    /**
     * True when a list item's detail action opens a web page (page type link or common) rather
     * than a native detail page.
     */
    public static boolean isListItemJumpWebByItemMap(String detailAction) {
        JumpEntity entity = CommonJumpParser.parse(detailAction);
        if (entity == null) {
            return false;
        }
        String pagetype = entity.getPagetype();
        return "link".equals(pagetype) || "common".equals(pagetype);
    }
}
