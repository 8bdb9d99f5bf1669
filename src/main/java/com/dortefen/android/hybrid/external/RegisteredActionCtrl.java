package com.dortefen.android.hybrid.external;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;

/**
 * An action ctrl the host app registers by action name (see {@code Hybrid}); the web page's
 * delegate creates it with itself as the only argument.
 */
public abstract class RegisteredActionCtrl<T extends ActionBean> extends ActionCtrl<T> {

    private final CommonWebDelegate mDelegate;

    public RegisteredActionCtrl(CommonWebDelegate delegate) {
        mDelegate = delegate;
    }

    public CommonWebDelegate getDelegate() {
        return mDelegate;
    }

    /** The page's fragment. */
    public Fragment fragment() {
        return mDelegate == null ? null : mDelegate.getFragment();
    }
}
