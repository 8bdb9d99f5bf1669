package com.dortefen.trade.api.transfer.abtest;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;

/**
 * Holds the AB routing table the app last loaded (ABRequestService) for the jumps and pages that
 * ask which experiment group an AB mark puts the user in.
 */
public class CoreABHandler {

    private static final CoreABHandler INSTANCE = new CoreABHandler();

    private static final String CACHE_KEY = "ab_test";

    private volatile ABDataBean mData;

    public static CoreABHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The table ABRequestService last stored ("ab_test" in the file storage); null when none is
     * stored or it does not parse.
     */
    public ABDataBean getCacheSync() {
        String cached = RxDataManager.getInstance().createFilePersistent().getStringSync(CACHE_KEY);
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        try {
            return new ABDataParser().parse(cached);
        } catch (JSONException e) {
            LOGGER.e("CoreABHandler", "bad cached AB table", e);
            return null;
        }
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
