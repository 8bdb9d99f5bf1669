/*
 * Public fields nest the answer as code and msg, then a Result holding a list of WithdrawItem
 * entries and a TitleRight with its title and action.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * The withdraw page: its list and the title bar's right button.
 */
public class WithdrawBean implements BaseType {
    public String code;
    public String msg;
    public Result result;

    public static class Result {
        public ArrayList<WithdrawItem> listdata;
        public TitleRight titleRight;

    }

    public static class TitleRight {
        public String title;
        public String action;

    }

    /**
     * Each item pairs a type string with one WithdrawData; this class does not tie the data fields
     * to the type.
     */
    public static class WithdrawItem {
        public String type;
        public WithdrawData data;

    }

    public static class WithdrawData {
        public String benefitName;
        public String subTitle;
        public String cash;
        public String url;

    }
}
