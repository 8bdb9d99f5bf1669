package com.dortefen.activity.components.contact;

import android.text.TextUtils;

import com.dortefen.model.ContactPickerBean;

import java.util.List;

/**
 * Finds the contacts whose name or phone number holds a keyword.
 */
public class ContactSearchIndexMatcher {

    /**
     * Fills found with the contacts of all whose name or number contains the keyword (case is
     * ignored), in their order, and returns it. Each hit gets the keyword's place in its name in
     * start/end; a hit by number only gets 0/0. A blank keyword finds nothing.
     */
    public static List<ContactPickerBean> indexList(List<ContactPickerBean> all, List<ContactPickerBean> found, String keyword) {
        found.clear();
        if (all == null || keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return found;
        }
        String key = keyword.trim().toLowerCase();
        for (ContactPickerBean bean : all) {
            if (bean == null) {
                continue;
            }
            int index = bean.name == null ? -1 : bean.name.toLowerCase().indexOf(key);
            if (index >= 0) {
                bean.start = index;
                bean.end = index + key.length();
                found.add(bean);
            } else if (bean.phone != null && bean.phone.contains(key)) {
                bean.start = 0;
                bean.end = 0;
                found.add(bean);
            }
        }
        return found;
    }
}
