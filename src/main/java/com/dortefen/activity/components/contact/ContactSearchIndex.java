package com.dortefen.activity.components.contact;

import com.dortefen.model.ContactPickerBean;

/**
 * A search hit: the contact and where the keyword matched in its name (start inclusive, end
 * exclusive).
 */
public class ContactSearchIndex {

    public final ContactPickerBean pickerBean;
    public final int start;
    public final int end;

    public ContactSearchIndex(ContactPickerBean pickerBean, int start, int end) {
        this.pickerBean = pickerBean;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "ContactSearchIndex{name=" + (pickerBean == null ? null : pickerBean.name)
                + ", start=" + start + ", end=" + end + "}";
    }
}
