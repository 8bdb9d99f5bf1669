/*
 * FragmentActivity base with the same lifecycle forwarding, touch blocking and font scale rule as
 * BaseActivity. Here the hook is created lazily, and an ImagePreLoadingPresenter is owned. The
 * float window is shown only when the launch intent's "protocol" extra qualifies. Back presses are
 * dropped once state is saved, and registered fragments can veto them.
 */
package com.dortefen.tribe.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.mvp.ImagePreLoadingPresenter;
import com.dortefen.utils.TribeFloatWindowUtils;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.wubaplatformservice.IActivityLifeCycle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 封装了 ImagePreLoadingPresenter 的基础 Activity
 */
public class BaseFragmentActivity extends FragmentActivity {

    // activity 销毁状态
    private boolean isDestroy = false;

    /**
     * Created on demand by getActivityLifeCycle rather than in onCreate.
     */
    private IActivityLifeCycle mActivityLifeCycle;

    private boolean isPause = false;

    /**
     * 图片缓存Presenter
     */
    protected ImagePreLoadingPresenter mImagePreLoadingPresenter;
    /**
     * 是否已保存状态，已保存时不处理回退事件
     */
    private boolean mStateSaved;

    /**
     * Worked out once in onCreate from the launch intent and used by onResume and onPause.
     */
    private boolean mNeedShowTribeWindow = false;

    // 注册了对回退事件要进行拦截的列表
    private ArrayList<String> mBackPressedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStateSaved = false;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().init(this);
            getActivityLifeCycle().onCreate(savedInstanceState);
        }
        // Created after super.onCreate, so getImagePreLoadingPresenter returns null before
        // onCreate.
        mImagePreLoadingPresenter = new ImagePreLoadingPresenter(this);

        mNeedShowTribeWindow = initNeedShowFloatWindow();
    }


    /**
     * Subclasses may override this. With no extras the result is false; otherwise the "protocol"
     * string, which may be null, decides.
     */
    protected boolean initNeedShowFloatWindow() {
        Bundle bundle = getIntent().getExtras();
        boolean result;
        if (bundle == null) {
            result = false;
        } else {
            String protocol = bundle.getString("protocol");
            result = TribeFloatWindowUtils.needShowFloatWindow(protocol);
            LOGGER.i("TribeFloatWindowUtils", "ClassName:" + this.getClass().getName() + ", needShow:" + result + ", protocol:" + protocol);
        }
        return result;
    }


    /**
     * 获取生命周期
     *
     * @return IActivityLifeCycle
     */
    public IActivityLifeCycle getActivityLifeCycle() {
        // While newInstance returns null, each call tries again, so every null check below may
        // call it once more.
        if (mActivityLifeCycle == null) {
            mActivityLifeCycle = ActivityLifeCycle.newInstance();
        }
        return mActivityLifeCycle;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super saves state; from here until onStart or onResume, onBackPressed skips
        // the default handling, which pops the fragment back stack.
        mStateSaved = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared in both onStart and onResume, since the activity can take back navigation again
        // from either point.
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        mStateSaved = false;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onResume();
        }

        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.showWindow(this);
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onPause();
        }

        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.dismissWindow(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A stopped activity also counts as saved, so back presses are ignored until it starts
        // again.
        mStateSaved = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onStop();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().finish();
        }
        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPause) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isDestroyed override returns this flag, so it reads false during super.onDestroy and
        // true by the time the hook's onDestroy runs.
        isDestroy = true;
        if (getActivityLifeCycle() != null) {
            getActivityLifeCycle().onDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return isDestroy;
    }

    /**
     * 记录注册了回退事件要拦截的Fragment
     *
     * @param tag：添加该fragment时的tag
     */
    public void addBackPressedFragmentByTag( String tag) {
        // Tags are never removed and duplicates are kept; a tag with no matching fragment is
        // simply skipped.
        mBackPressedList.add(tag);
    }

    @Override
    public void onBackPressed() {

            // The first visible, registered fragment that implements the listener and refuses ends
            // the press, and the hook is not asked. For example, with tags ["a","b"], "a" hidden
            // and "b" visible and refusing, nothing happens.
            boolean allowBackPressed = true;
            Iterator<String> it = mBackPressedList.iterator();
            while (it.hasNext()) {
                String tag = it.next();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment!=null&&fragment.isVisible() && fragment instanceof OnBackPressedListener
                        && !((OnBackPressedListener) fragment).isAllowBackPressed()) {
                    allowBackPressed = false;
                    break;
                }
            }
            if (allowBackPressed) {
                if (getActivityLifeCycle() != null && getActivityLifeCycle().onBackPressed()) {

                } else {
                    // With state saved, the press is dropped without any action.
                    if (!mStateSaved) {
                        super.onBackPressed();
                    }
                }
            }

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        float fontScaleToBeChanged = configuration.fontScale;
        // setToDefaults resets every configuration field, not only the font scale.
        if (fontScaleToBeChanged != 1) {//字体，设备的默认尺寸本身不为1
            configuration = new Configuration();
            configuration.setToDefaults();// 设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 获取图片缓存Presenter
     *
     * @return ImagePreLoadingPresenter
     */
    public ImagePreLoadingPresenter getImagePreLoadingPresenter() {
        return mImagePreLoadingPresenter;
    }

    /**
     * 对回退事件进行拦截的Fragment需要实现的接口
     *
     */
    public interface OnBackPressedListener {

        /**
         * 判断是否允许回退
         *
         * @return true 允许，activity继续后面的处理；
         * false 拦截，activity不再处理回退事件
         */
        public boolean isAllowBackPressed();
    }
}
