/*
 * Holds one page of the income list: a code, a message and a result with a last page flag and the
 * items. Each item has a type text, a creation time, a cash amount with its colour, a tag with its
 * background colour, a url and a page type.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Income list page (read by Gson).
 */
public class IncomeListBean implements BaseType {
    public String code;
    public String msg;
    public Result result;

    public static class Result {
        /**
         * False until read as true, so a missing flag reads as more pages to come.
         */
        public boolean lastPage;
        public ArrayList<IncomeItem> list;

    }

    public static class IncomeItem {
        public String typeDesc;
        public String createTimeStr;
        /**
         * Amount text plus the colour to show it in.
         */
        public Value cash;
        public Tag tag;
        public String url;
        public String pageType;

    }

    public static class Value {
        public String value;
        public String color;

    }

    public static class Tag {
        public String name;
        public String bgcolor;

    }
}
