package com.dortefen.trade.api.transfer.abtest;

/**
 * Holds the AB routing table the app last loaded (ABRequestService) for the jumps and pages that
 * ask which experiment group an AB mark puts the user in.
 */
public class CoreABHandler {

    private static final CoreABHandler INSTANCE = new CoreABHandler();

    private volatile ABDataBean mData;

    public static CoreABHandler getInstance() {
        return INSTANCE;
    }

    public void setData(ABDataBean data) {
        mData = data;
    }

    public ABDataBean getData() {
        return mData;
    }

    /**
     * The experiment of mark; null when the table is not loaded or has no such mark.
     */
    public ABDataBean.ABItemBean getItem(String mark) {
        ABDataBean data = mData;
        return data == null ? null : data.getItem(mark);
    }
}
