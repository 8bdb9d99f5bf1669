package com.dortefen.fragment.personal.bean;

import java.util.ArrayList;

/**
 * The business rows of the personal center: each row opens its action, may carry a "hot"/"new"
 * label (shown until the user taps a row of that label version) and a new-dot.
 */
public class CenterConfigBean {

    public ArrayList<CenterTableItem> tableItems;

    public static class CenterTableItem {
        /** Names the bundled icon personal_business_&lt;type&gt;. */
        public String type;
        public String icon;
        public String title;
        public String desc;
        public String action;
        public String pagetype;
        public String[] params;
        public boolean hasnew;
        public TableLabel tableLabel;
    }

    public static class TableLabel {
        /** hot or new */
        public String type;
        public String version;
        public boolean isCanShow;
        public boolean isShowed;
    }
}
