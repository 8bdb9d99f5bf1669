package com.dortefen.tradeline.detail.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.detail.bean.DTelFeedInfoBean;
import com.dortefen.tradeline.detail.bean.DWebLogBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.DTopBarCtrl;
import com.dortefen.tradeline.detail.xmlparser.DBaseCtrlParser;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the detail pages. It reads the detail jump (intent extra "protocol") into
 * mJumpDetailBean, sets the page's layout, its loading panel and top bar; the trade line shows the
 * controllers its data give, in the scroll area, the bottom area, or nowhere (data only).
 */
public abstract class DetailBaseActivity extends FragmentActivity {

    private static final String TAG = "DetailBaseActivity";

    /**
     * Where the data on screen came from.
     */
    public enum DataType {
        CacheData, PreData, RequestData
    }

    /**
     * The controllers a page area holds, to pass the page's lifecycle on to them.
     */
    public static class ViewCtrlHolder {
        public final List<DCtrl> ctrls = new ArrayList<>();
    }

    protected JumpDetailBean mJumpDetailBean;
    protected HashMap<String, String> mResultAttrs = new HashMap<>();
    protected RequestLoadingWeb mRequestLoadingWeb;
    private String mInfoId;
    private DTelFeedInfoBean mFeedBackData;

    protected abstract int getLayoutId();

    /**
     * The list area of the page, where the rows of the controllers go.
     */
    protected abstract ViewGroup getScrollView();

    /**
     * The fixed area at the bottom of the page (contact bar).
     */
    protected abstract ViewGroup getBottomView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            mJumpDetailBean = JumpDetailBean.parse(getIntent().getStringExtra("protocol"));
        } catch (Exception e) {
            LOGGER.e(TAG, "bad detail protocol", e);
            Toast.makeText(this, "跳转到详情页的协议格式有问题", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow());
        addTopBar(mJumpDetailBean);
    }

    /**
     * Puts the page's top bar into its layout; the trade line knows where its bar goes (the base
     * layout has none, so it adds nothing).
     */
    protected DTopBarCtrl addTopBar(JumpDetailBean jumpDetailBean) {
        return null;
    }

    /**
     * The area a controller's view goes to: the list area; null for controllers that only carry
     * data.
     */
    protected ViewGroup getParentByCtrl(DCtrl ctrl) {
        return getScrollView();
    }

    /**
     * The parser of a controller name in the detail XML; the trade line knows its parsers.
     */
    public DBaseCtrlParser matchCtrlParser(String type) {
        return null;
    }

    /**
     * Whether the info is in the user's favourites; pages without a favourite bar say no.
     */
    protected boolean isCurrentColleted() {
        return false;
    }

    protected void setInfoId(String infoId) {
        mInfoId = infoId;
    }

    public String getInfoId() {
        return mInfoId;
    }

    protected void setFeedBackDialogData(DTelFeedInfoBean bean) {
        mFeedBackData = bean;
    }

    public DTelFeedInfoBean getFeedBackDialogData() {
        return mFeedBackData;
    }

    /**
     * The page got data it cannot show (the info is gone or the data is broken).
     */
    public void writeSearchErrorLog() {
        ActionLogUtils.writeActionLog(this, "detail", "dataerror",
                mJumpDetailBean == null ? "-" : mJumpDetailBean.full_path, mInfoId);
    }

    /**
     * Writes the action logs the detail data asks for; only once, for the data of the real request
     * (not for cached or preloaded data, which would log the same show again).
     */
    protected void handleWebLog(DWebLogBean bean, DataType dataType) {
        if (bean == null || dataType != DataType.RequestData || TextUtils.isEmpty(bean.pagetype)
                || TextUtils.isEmpty(bean.actiontype)) {
            return;
        }
        ActionLogUtils.writeActionLog(this, bean.pagetype, bean.actiontype,
                TextUtils.isEmpty(bean.cate) ? "-" : bean.cate, bean.params.toArray(new String[0]));
    }

    /**
     * The page was pulled down by distance pixels (pull-to-refresh head); pages that move views
     * with the pull override it.
     */
    public void pullDistance(int distance) {
    }
}
