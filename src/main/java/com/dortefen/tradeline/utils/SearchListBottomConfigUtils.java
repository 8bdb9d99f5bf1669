package com.dortefen.tradeline.utils;

import android.text.TextUtils;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.title.TitleRightExtendUtils;

/**
 * The bottom entrance bar of a search result list: its configuration per category (full path),
 * kept by {@link TitleRightExtendManager} under "list_" + full path like the list title's. The
 * listener hears of the configuration when it is there already and whenever it arrives.
 */
public class SearchListBottomConfigUtils implements TitleRightExtendUtils.RightExtendDataLisener {
    private static final String KEY_PREFIX = "list_";

    private TitleRightExtendUtils.RightExtendDataLisener mListener;
    private String mFullPath;

    public void setRightExtendDataListener(TitleRightExtendUtils.RightExtendDataLisener listener) {
        mListener = listener;
    }

    public void requestConfig(String fullPath) {
        mFullPath = fullPath;
        TitleRightExtendManager.getInstance().setLisener(this);
        ListBottomEnteranceBean bean = getConfigBean();
        if (bean != null && mListener != null) {
            mListener.onGetBottomConfig(bean);
        }
    }

    public ListBottomEnteranceBean getConfigBean() {
        if (TextUtils.isEmpty(mFullPath)) {
            return null;
        }
        return (ListBottomEnteranceBean) TitleRightExtendManager.getInstance()
                .getBottomEnteranceBeanHashMap().get(KEY_PREFIX + mFullPath);
    }

    public void clearListener() {
        mListener = null;
        TitleRightExtendManager.getInstance().setLisener(null);
    }

    @Override
    public void failed() {
        if (mListener != null) {
            mListener.failed();
        }
    }

    @Override
    public void sucess(TitleRightExtendBean bean) {
        if (mListener != null) {
            mListener.sucess(bean);
        }
    }

    @Override
    public void onGetBottomConfig(ListBottomEnteranceBean bean) {
        if (mListener != null) {
            mListener.onGetBottomConfig(bean);
        }
    }
}
