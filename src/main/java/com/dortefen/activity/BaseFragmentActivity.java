package com.dortefen.activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Base of the pages that host fragments: a fragment added under a tag registered with
 * {@link #addBackPressedFragmentByTag(String)} may refuse the back press while it is visible.
 */
public class BaseFragmentActivity extends BaseActivity {

    private final ArrayList<String> mBackPressedList = new ArrayList<>();

    /**
     * 记录注册了回退事件要拦截的Fragment
     *
     * @param tag 添加该fragment时的tag
     */
    public void addBackPressedFragmentByTag(String tag) {
        if (!mBackPressedList.contains(tag)) {
            mBackPressedList.add(tag);
        }
    }

    @Override
    public void onBackPressed() {
        for (String tag : mBackPressedList) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible() && fragment instanceof OnBackPressedListener
                    && !((OnBackPressedListener) fragment).isAllowBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 对回退事件进行拦截的Fragment需要实现的接口
     */
    public interface OnBackPressedListener {
        /**
         * @return true 允许，activity继续后面的处理；false 拦截
         */
        boolean isAllowBackPressed();
    }
}
