package com.dortefen.activity.searcher;

import com.dortefen.activity.searcher.SearchTipBean.CateItemBean;
import com.dortefen.activity.searcher.SearchTipBean.PinpaiBean;
import com.dortefen.activity.searcher.SearchTipBean.StructItemBean;
import com.dortefen.model.SearchWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home search history, newest first. Each entry keeps the item it was searched with:
 * type 1 a word (normalBean), 2 a brand (pinpaiBean), 3 a category (cateBean), 4 a structured
 * suggestion (structBean).
 */
public class SearchMainHistoryBean {

    public List<Histroy> histroys = new ArrayList<Histroy>();

    public static class Histroy {
        public int type;
        public SearchWordBean normalBean;
        public PinpaiBean pinpaiBean;
        public CateItemBean cateBean;
        public StructItemBean structBean;

        /** The item this entry holds, or null for an unknown type. */
        public AbsSearchClickedItem getClickedItem() {
            switch (type) {
                case 1:
                    return normalBean;
                case 2:
                    return pinpaiBean;
                case 3:
                    return cateBean;
                case 4:
                    return structBean;
                default:
                    return null;
            }
        }

        public String getSearchKey() {
            AbsSearchClickedItem item = getClickedItem();
            return item == null ? null : item.getSearchKey();
        }
    }
}
