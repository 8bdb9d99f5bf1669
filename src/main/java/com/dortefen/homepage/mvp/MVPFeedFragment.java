/*
 * Base fragment for a feed tab that owns a presenter and drives it through the fragment lifecycle:
 * created and told onCreate in onCreate, given this fragment as its view in onResume, detached in
 * onPause and destroyed in onDestroy. The tab config read from the arguments under TAB_KEY
 * supplies the title and the tab key written to logs. When the tab is resumed while visible, or
 * becomes visible, and is not pinned (isCeiling false), the subclass's scrollToTop runs.
 * Visibility changes also write enter, click and leave action logs, with enterTime linking an
 * enter record to its leave record.
 */
package com.dortefen.homepage.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.utils.HolderUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * description: MVPFragment
 */
public abstract class MVPFeedFragment<View extends com.dortefen.mvp.IMVPView, Present extends com.dortefen.mvp.IMVPPresent<View>> extends HomeBaseFragment {
    /**
     * Arguments key under which the tab config parcelable is passed to this fragment.
     */
    public static final String TAB_KEY = "tab_config";
    /**
     * tab配置信息
     */
    protected HomePageControllerTabBean.Tab mTabConfig;

    /**
     * presenter
     */
    private Present mPresent;

    /**
     * 当前是否吸顶
     */
    private boolean isCeiling;

    /**
     * 进入当前tab的时间
     */
    private long enterTime;

    /**
     * Returns an empty string, not null, when no tab config was read.
     */
    public String getTitle() {
        if (mTabConfig != null) {
            return mTabConfig.feedtitle;
        } else {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a missing TAB_KEY leaves mTabConfig null, which the
        // title and logging methods treat as no config.
        mTabConfig = getArguments().getParcelable(TAB_KEY);
        if (mPresent == null) {
            mPresent = createPresent();
        }
        mPresent.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses must implement the presenter's view type for this cast to hold.
        mPresent.onAttachView((View) this);

        // tab可见且滑动到非吸顶状态
        if (getUserVisibleHint()
                && !isCeiling()) {
            // tab可见，且没有吸顶，需要滚动到顶部位置
            scrollToTop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onAttachView in onResume, so the presenter holds a view only while the
        // fragment is resumed.
        mPresent.onDetachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresent.onDestroy();
    }

    /**
     * 创建present
     *
     * @return present
     */
    protected abstract Present createPresent();

    /**
     * 获取present
     *
     * @return present
     */
    @NonNull
    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }

    /**
     * 处理fragment中的滚动事件
     */
    public void onNestedPageScrolled() {

    }

    /**
     * 滚动到顶部
     */
    public abstract void scrollToTop();

    /**
     * 是否吸顶
     */
    public boolean isCeiling() {
        return isCeiling;
    }

    /**
     * 设置是否吸顶
     */
    public void setCeiling(boolean ceiling) {
        isCeiling = ceiling;
    }

    /**
     * Writes a click log only when the tab becomes visible, then an enter log in either case.
     */
    public void onFragmentSelected(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            writeClickActionLog();
        }
        writeEntereActionLog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 离开
        if (!isVisibleToUser) {
            writeLeaveActionLog();
        }
        // 可见
        if (isVisibleToUser && !isCeiling()) {
            scrollToTop();
        }
    }

    public void writeEntereActionLog() {
        try {
            if (null != mTabConfig) {
                // Set only when zero, so repeated enter logs before a leave all carry the first
                // entry time.
                if (enterTime == 0) {
                    enterTime = System.currentTimeMillis();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tabname", mTabConfig.key);
                jsonObject.put("entertime", enterTime);
                HashMap<String, Object> content = new HashMap<>();
                content.put("json", jsonObject);
                ActionLogUtils.writeActionLogNCWithMap(getContext(), "main", "entertime", content);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    private void writeLeaveActionLog() {
        try {
            // Skipped when no enter was recorded; resetting enterTime to zero afterwards lets the
            // next enter log start a fresh time.
            if (null != mTabConfig && enterTime != 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tabname", mTabConfig.key);
                jsonObject.put("entertime", enterTime);
                jsonObject.put("leavertime", System.currentTimeMillis());
                HashMap<String, Object> content = new HashMap<>();
                content.put("json", jsonObject);
                ActionLogUtils.writeActionLogNCWithMap(getContext(), "main", "leavetime", content);
                enterTime = 0;
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    private void writeClickActionLog() {
        try {
            if (null != mTabConfig) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tabname", mTabConfig.key);

                // Records whether the shared staggered flag is set, as picriver or listpage.
                jsonObject.put("picrivertest", HolderUtils.staggered ? "picriver" : "listpage");
                HashMap<String, Object> content = new HashMap<>();
                content.put("json", jsonObject);
                ActionLogUtils.writeActionLogNCWithMap(getContext(), "main", "tabclick", content);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }
}
