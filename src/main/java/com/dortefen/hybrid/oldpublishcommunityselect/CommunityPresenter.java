package com.dortefen.hybrid.oldpublishcommunityselect;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Loads the communities a page hands in, filters them by the text typed, and reports the choice
 * on the bus (CommunityController and the page's callback listen there).
 */
public class CommunityPresenter {
    private static final String TAG = "CommunityPresenter";
    private static final Pattern VALID_INPUT = Pattern.compile("^[A-Za-z0-9-.·\\u4e00-\\u9fa5\\s]+$");

    private ICommunityActivity mICommunityActivity;
    private boolean mInterrupted = false;
    private List<CommunityBean> mCommunities = new ArrayList<>();

    public void bindView(ICommunityActivity view) {
        this.mICommunityActivity = view;
    }

    public void unbindView() {
        this.mICommunityActivity = null;
    }

    /**
     * RN pages name a location and a range; no service that answers nearby communities is served
     * here, so the list starts empty and the user types the name.
     */
    public void initCommunityDataForRN(String latLong, String range, String num, String localFullPath) {
        LOGGER.d(TAG, "initCommunityDataForRN latlong=" + latLong + " range=" + range + " num=" + num + " path=" + localFullPath);
        mCommunities = new ArrayList<>();
        showViewByData(mCommunities);
    }

    /**
     * Web pages hand the communities in as a JSON array of {name, address}.
     */
    public void initCommunityDataForWeb(String webData) {
        List<CommunityBean> list = null;
        if (!TextUtils.isEmpty(webData)) {
            try {
                list = new Gson().fromJson(webData, new TypeToken<List<CommunityBean>>() {
                }.getType());
            } catch (Exception e) {
                LOGGER.e(TAG, "initCommunityDataForWeb", e);
            }
        }
        mCommunities = list == null ? new ArrayList<CommunityBean>() : list;
        showViewByData(mCommunities);
    }

    public void textInEtChanged(String input) {
        if (mInterrupted || mICommunityActivity == null || input == null) {
            return;
        }
        if (!VALID_INPUT.matcher(input).find()) {
            mICommunityActivity.showInvalidateInputDialog();
            return;
        }
        mICommunityActivity.updateBtnToConfirm();
        List<CommunityBean> matched = new ArrayList<>();
        for (CommunityBean bean : mCommunities) {
            if (bean != null && bean.getName() != null && bean.getName().contains(input)) {
                matched.add(bean);
            }
        }
        showViewByData(matched);
    }

    public void interruptTextInEtChanged(boolean interrupt) {
        mInterrupted = interrupt;
    }

    public void returnCommunitySelectedResult2Js(CommunityBean communityBean) {
        RxDataManager.getBus().post(communityBean);
        if (mICommunityActivity != null) {
            mICommunityActivity.finishView();
        }
    }

    private void showViewByData(List<CommunityBean> beans) {
        if (mICommunityActivity == null) {
            return;
        }
        if (beans == null || beans.isEmpty()) {
            mICommunityActivity.showEmptyView();
        } else {
            mICommunityActivity.showContentView();
            mICommunityActivity.showDivider();
            mICommunityActivity.refreshList(beans);
        }
    }
}
