/*
 * Base list fragment that asks for fine-location permission and, once it is granted, listens for
 * location updates so it can rewrite its list URL around the user's position. The permission
 * result reaches the fragment through PermissionsAction: a grant registers mLocationObserver with
 * AppHelper, and a denial goes to onStateLocationFail. The observer sends each update to one of
 * three hook methods that subclasses may override. The success hook puts the business, region or
 * city name into mWebUrl. onChangeDataBundle later packs that URL, plus the list keys read in
 * initDataFromIntent, into a Bundle for the next list.
 */
package com.dortefen.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.application.AppHelper;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.fragment.infolsit.UrlBusinessUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.sift.SiftWatcher;
import com.dortefen.walle.ext.location.ILocation;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public abstract class ProfessionalFragment extends MessageBaseFragment implements IChangeDataListener, IFragmentTouchListener {
    private static final String TAG = "ProfessionalFragment";
    protected boolean mNeedUpdate;
    protected String mListName;
    protected String mUrlKey;
    protected SiftWatcher mSiftWatcher;
    /**
     * Coordinates from the last successful update; both stay as last assigned, even when one came
     * back empty.
     */
    protected String mLat;
    protected String mLon;
    protected boolean mIsSiftRecent;
    /**
     * List URL taken from the page jump bean; the location success hook rewrites it in place.
     */
    protected String mWebUrl;
    protected boolean hasParentFragment;
    /**
     * Holds the fragment only weakly, so a pending permission request does not keep it alive.
     */
    private PermissionsAction mPermissionAction;//定位权限

    private Observer mLocationObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // The cast assumes AppHelper sends a WubaLocationData as the update argument.
            ILocation.WubaLocationData wubaLocationData = (ILocation.WubaLocationData) arg;
            switch (wubaLocationData.state) {
                case 0:
                    onStateLocationing();
                    break;
                case 2:
                    onStateLocationFail();
                    break;
                case 3:
                    onStateLocationSuccess(wubaLocationData);
                    break;
                case 4:
                    // State 4 is handled like state 3, then the observer is unregistered so no
                    // further updates arrive; this is skipped when the activity or application is
                    // gone.
                    onStateLocationSuccess(wubaLocationData);
                    if (getActivity() != null && getActivity().getApplication() != null) {
                        AppHelper.get().removeLocationObserver(mLocationObserver);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ProfessionalFragment() {
        mPermissionAction = new PermissionsAction(this);
    }

    protected void updateObserver() {
        if (mLocationObserver != null) {
            // Only called from the grant callback; it removes and then re-adds this same observer
            // instance.
            AppHelper.get().removeLocationObserver(mLocationObserver);
            AppHelper.get().addLocationObserver(mLocationObserver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists; the outcome is delivered to mPermissionAction rather than
        // to this fragment directly.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mPermissionAction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw grant results to PermissionsManager; requestCode is ignored.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationObserver != null) {
            // The anonymous observer holds a reference to this fragment, so it is unregistered
            // here and AppHelper cannot keep a destroyed fragment reachable.
            AppHelper.get().removeLocationObserver(mLocationObserver);
        }
    }

    /**
     * 正在定位
     */
    protected void onStateLocationing() {
    }

    /**
     * 手机定位失败
     */
    protected void onStateLocationFail() {
    }

    /**
     * 手机定位成功
     *
     * @param wubaLocationData
     */
    protected void onStateLocationSuccess(ILocation.WubaLocationData wubaLocationData) {
        // Coordinates are stored first; if either is empty, the URL is left unchanged and the
        // failure hook runs instead.
        mLat = wubaLocationData.location.lat;
        mLon = wubaLocationData.location.lon;
        if (!TextUtils.isEmpty(mLon) && !TextUtils.isEmpty(mLat)) {
            String cityName = wubaLocationData.location.cityDirname;
            String regionName = wubaLocationData.location.regionDirname;
            String businessName = wubaLocationData.location.businessDirname;
            LOGGER.d(TAG, "loction success cityName:" + cityName + "," + "regionName:" + regionName + "," + "businessName:" + businessName);
            LOGGER.d(TAG, "mWebUrl = " + mWebUrl);

            // With no placeholder, the first "/word/" segment becomes "/@local@/", so "/bj/job/"
            // turns into "/@local@/job/".
            if (!mWebUrl.contains("/@local@/") && !mWebUrl.contains("/@location@/")) {
                mWebUrl = mWebUrl.replaceFirst("/\\w+/", "/@local@/");
            }
            String replacedContext = "/@location@/";
            // When both placeholders are present, only "/@local@/" is filled; replace()
            // substitutes every occurrence of the chosen one.
            if (mWebUrl.contains("/@local@/")) {
                replacedContext = "/@local@/";
            }

            //@local@/区/@location@/组/
            if (!TextUtils.isEmpty(businessName)) {
                mWebUrl = mWebUrl.replace(replacedContext, "/" + businessName + "/");
            } else if (!TextUtils.isEmpty(regionName)) {
                mWebUrl = mWebUrl.replace(replacedContext, "/" + regionName + "/");
            } else if (!TextUtils.isEmpty(cityName)) {
                mWebUrl = mWebUrl.replace(replacedContext, "/" + cityName + "/");
            } else {
                mWebUrl = mWebUrl.replace(replacedContext, "/lbs/");
            }
            mWebUrl = UrlUtils.addReplaceParam(mWebUrl, "operate=first");

        } else {
            onStateLocationFail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once at creation so other code can tell whether this fragment is nested inside
        // another.
        hasParentFragment = getParentFragment() != null;
    }

    @Override
    public void initDataFromIntent(Bundle savedInstanceState) {
        super.initDataFromIntent(savedInstanceState);
        mWebUrl = getPageJumpBean().getUrl();
        mSiftWatcher = new SiftWatcher();

        // These keys match the ones onChangeDataBundle writes, so a bundle built there can seed
        // the next fragment.
        mListName = savedInstanceState.getString("list_name");
        mUrlKey = savedInstanceState.getString("tag_list_url_key");
        mNeedUpdate = savedInstanceState.getBoolean("tag_list_nedd_update");

        if (TextUtils.isEmpty(mWebUrl)) {
            // With no list URL, there is nothing to show, so the host activity is closed.
            getActivity().finish();
        }

    }

    @Override
    public Bundle onChangeDataBundle(boolean isIntercept) {
        if (isIntercept) {
            // An intercepted change, or an empty URL below, yields null instead of a bundle.
            return null;
        }

        Bundle bundle = new Bundle();
        String lastUrl = mWebUrl;
        if (TextUtils.isEmpty(lastUrl)) {
            return null;
        }

        //先增加operate=isfilter参数
        String startUrl = UrlUtils.addReplaceParam(lastUrl, "operate=isfilter");

        lastUrl = UrlBusinessUtils.formatListUrl(getActivity(), startUrl);

        PageJumpBean pageJumpBean = new PageJumpBean();
        pageJumpBean.setTitle(getPageJumpBean().getTitle());
        pageJumpBean.setUrl(lastUrl);
        // The list name goes inside the serialized page bean, while the URL key and update flag
        // travel as separate extras.
        pageJumpBean.setListname(mListName);

        bundle.putSerializable("protocol", pageJumpBean.toAllJson());
        bundle.putSerializable("tag_list_url_key", mUrlKey);
        bundle.putSerializable("tag_list_nedd_update", mNeedUpdate);
        return bundle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Assumes the host is an InfoListFragmentActivity: hiding the fragment attaches
        // mSiftWatcher there, and showing it detaches it.
        if (hidden) {
            ((InfoListFragmentActivity) getActivity()).addSiftWatchObserver(mSiftWatcher);
        } else {
            ((InfoListFragmentActivity) getActivity()).deleteSiftWatchObserver(mSiftWatcher);
        }
    }

    /**
     * 权限回调接口
     */
    private static class PermissionsAction extends PermissionsResultAction {
        private WeakReference<ProfessionalFragment> fragmentWeakReference;

        public PermissionsAction(ProfessionalFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            ProfessionalFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // Skipped if the fragment has already been garbage-collected; otherwise location
                // updates start.
                fragment.updateObserver();
            }
        }

        @Override
        public void onDenied(String permission) {
            ProfessionalFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // A denial goes through the same hook as a failed fix, so subclasses handle both
                // in one place.
                fragment.onStateLocationFail();
            }
        }
    }
}
