package com.dortefen.tradeline.detail.bean;

import com.dortefen.lib.transfer.TransferBean;

import java.util.ArrayList;

/**
 * The "tool_area" of a detail page: buttons (title and jump) such as a loan calculator.
 */
public class DToolAreaBean extends DBaseCtrlBean {
    public ArrayList<Tool> tools = new ArrayList<>();

    @Override
    public String getType() {
        return "tool_area";
    }

    public static class Tool {
        public String title;
        public TransferBean transferBean;
    }
}
