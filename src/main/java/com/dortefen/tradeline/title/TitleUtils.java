package com.dortefen.tradeline.title;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.tradeline.R;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.utils.TitleRightExtendManager;

import java.util.List;

/**
 * The title bar of a trade-line list page: title text (or the search text), the back button, and
 * the server-configured extras. Trade lines extend it for their own bar.
 */
public class TitleUtils implements View.OnClickListener, TitleRightExtendUtils.RightExtendDataLisener {

    private static final String KEY_PREFIX = "list_";

    private final View mTitleView;
    private final TextView mTitleText;
    private TitleHandler mTitleHandler;
    private String mFullPath;

    public TitleUtils(View titleView) {
        mTitleView = titleView;
        mTitleText = titleView == null ? null : (TextView) titleView.findViewById(R.id.title);
        View back = titleView == null ? null : titleView.findViewById(R.id.title_left_btn);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    public void addTitleHandler(TitleHandler handler) {
        mTitleHandler = handler;
    }

    public void setTitle(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /**
     * @param isSearchText the text is a search keyword (shown as the search box text).
     */
    public void setTitle(String title, boolean isSearchText) {
        if (isSearchText) {
            setSearchTextContent(title);
        } else {
            setTitle(title);
        }
    }

    public void setTitleContent(String content) {
        setTitle(content);
    }

    public void setSearchTextContent(String content) {
        setTitle(content);
    }

    public void setTabDateaMap(List<TabDataBean> tabDataBeans) {
    }

    /**
     * Sets the bar up for the tab shown (tabKey).
     */
    public void setupTitleLayout(String tabKey) {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMsgBtnRed(boolean red) {
    }

    /**
     * Enables or disables the bar's buttons (while the list loads).
     */
    public void changeBtnState(boolean enable) {
        if (mTitleView != null) {
            View back = mTitleView.findViewById(R.id.title_left_btn);
            if (back != null) {
                back.setEnabled(enable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn && mTitleHandler != null) {
            mTitleHandler.backEvent();
        }
    }

    /**
     * Keys the bar's server configuration by the category (full path) and starts listening for it.
     */
    public void initRightExtendData(String cateId, String fullPath) {
        mFullPath = fullPath;
        TitleRightExtendManager.getInstance().setLisener(this);
    }

    @Override
    public void failed() {
    }

    @Override
    public void sucess(TitleRightExtendBean bean) {
    }

    @Override
    public void onGetBottomConfig(ListBottomEnteranceBean bean) {
        if (mTitleHandler != null && bean != null) {
            mTitleHandler.configBottom(bean);
        }
    }

    public ListBottomEnteranceBean getListBottomEnteranceBean() {
        if (TextUtils.isEmpty(mFullPath)) {
            return null;
        }
        return (ListBottomEnteranceBean) TitleRightExtendManager.getInstance().getBottomEnteranceBeanHashMap().get(KEY_PREFIX + mFullPath);
    }

    public void onDestroy() {
        TitleRightExtendManager.getInstance().setLisener(null);
    }
}
