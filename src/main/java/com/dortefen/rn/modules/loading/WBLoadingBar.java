/*
 * Shows and hides loading indicators for JavaScript in two styles, chosen by the map's cmd and
 * type strings. The "block" style uses a RequestLoadingDialog that is kept in a field and touched
 * only on the UI thread. The "nonblock" style asks the hosting fragment to show or dismiss its own
 * loading view. Other cmd or type values do nothing, and destroying the host dismisses the dialog
 * and drops it.
 */
package com.dortefen.rn.modules.loading;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.views.RequestLoadingDialog;

public class WBLoadingBar extends WubaReactContextBaseJavaModule {
    /**
     * Null until the first block show, and null again after the host is destroyed.
     */
    private RequestLoadingDialog mRequestLoaidngDialog;

    public WBLoadingBar(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (mRequestLoaidngDialog != null && mRequestLoaidngDialog.isShowing()) {
            mRequestLoaidngDialog.dismiss();
        }
        // Cleared so that a hide arriving after destruction finds nothing to dismiss.
        mRequestLoaidngDialog = null;
    }

    @ReactMethod
    public void execute(ReadableMap id) {

        // Both keys are read before the activity check.
        String cmd = id.getString("cmd");
        String type = id.getString("type");
        if (getActivity() == null) {
            LOGGER.e("WubaRN", "getActivity is null;");
            return;
        }

        if (TextUtils.equals(cmd, "show")) {
            if (TextUtils.equals(type, "block")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity can be gone by the time the posted
                        // Runnable runs.
                        if (getActivity() == null) return;
                        // Every block show creates a new dialog and overwrites the field, so a
                        // dialog still showing from an earlier show is dismissed first.
                        if (mRequestLoaidngDialog != null && mRequestLoaidngDialog.isShowing()) {
                            mRequestLoaidngDialog.dismiss();
                        }
                        mRequestLoaidngDialog = new RequestLoadingDialog(getActivity());
                        // Puts the new dialog into its loading state with a fixed wait message.
                        mRequestLoaidngDialog.stateToLoading("请稍候...");
                    }
                });
            }
            if (TextUtils.equals(type, "nonblock")) {
                RNCommonFragmentDelegate delegate = getFragmentDelegate();
                // The delegate's real fragment comes first; only without a delegate is the
                // module's own fragment used, and only when it implements IWubaRNVector.
                if (delegate != null) {
                    delegate.getRealFragment().showLoading();
                } else {
                    Fragment fragment = getFragment();
                    if (fragment != null && fragment instanceof IWubaRNVector) {
                        ((IWubaRNVector) fragment).showLoading();
                    }
                }
            }
        }
        if (TextUtils.equals(cmd, "hide")) {
            if (TextUtils.equals(type, "block")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestLoaidngDialog != null) {
                            // Dismisses the dialog but keeps the reference, which the next block
                            // show replaces.
                            mRequestLoaidngDialog.dismiss();
                        }
                    }
                });
            }
            if (TextUtils.equals(type, "nonblock")) {
                // Follows the nonblock show path, calling dismissLoading on the same target.
                RNCommonFragmentDelegate delegate = getFragmentDelegate();
                if (delegate != null) {
                    delegate.getRealFragment().dismissLoading();
                } else {
                    Fragment fragment = getFragment();
                    if (fragment != null && fragment instanceof IWubaRNVector) {
                        ((IWubaRNVector) fragment).dismissLoading();
                    }
                }
            }
        }
    }
}
