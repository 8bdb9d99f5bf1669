package com.dortefen.tradeline.model;

import java.util.ArrayList;

/**
 * One page of the mixed search list, and (on the first page) its filter bar.
 */
public class MixListResponse {
    public FilterBean filterBean;
    public ListData listData;

    public static class ListData {
        public boolean lastPage;
        public ArrayList<TemplateListBean> infoList;
    }
}
