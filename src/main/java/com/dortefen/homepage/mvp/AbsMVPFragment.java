/*
 * Base fragment that creates its presenter in onCreate, destroys it and drops the reference in
 * onDestroy, and hands it to subclasses through currentPresent.
 */
package com.dortefen.homepage.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.home.HomeBaseFragment;

public abstract class AbsMVPFragment<IView extends IMVPView, Present extends IMVPPresent<IView>> extends HomeBaseFragment {
    private Present mPresent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定presenter
        if (mPresent == null) {
            // The null check keeps a presenter already created on this instance.
            mPresent = createPresent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 界面销毁时，presenter也销毁
        mPresent.destroy();
        mPresent = null;
    }

    /**
     * 子类实现创建present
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
        // Throws when called before onCreate or after onDestroy, since the presenter exists only
        // between them.
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }
}
