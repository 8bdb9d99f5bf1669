package com.dortefen.activity.personal.record;

import com.dortefen.android.web.parse.beans.BrowseBean;

/**
 * One browse, dial or filter record of the history screen, with its check state in delete mode.
 */
public class RecordBean extends BrowseBean {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void changeChecked() {
        checked = !checked;
    }
}
