/*
 * Hosts the onboarding pager fragment while listening for a location result, then on the first
 * finish trigger picks the next screen and closes itself. onCreate registers mLocationObserver
 * with AppHelper and adds LeadingFragment, and the observer updates mIsGeoSucccess as location
 * states arrive. Back press and the fragment's jump2Home callback both go through onInitFinish,
 * which calls jumpFromLeading. jumpFromLeading asks isJump2Home whether a usable city is known,
 * opening HomeActivity if so and the change-city page otherwise. isJump2Home may also store the
 * located city as the current city along the way.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.CityDAO;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.AppUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.SimpleLocationUtil;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Fragment模板承载引导页
 */
public class LeadingActivity extends FragmentActivity implements LeadingFragment.OnClickJumpListener {
    private boolean mIsGeoSucccess;
    private boolean mIsInitFinish;

    private CityDAO cityDAO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.get().addLocationObserver(mLocationObserver);

        setContentView(R.layout.activity_leading_fragment_template);

        // The fragment is added only on a fresh start, because after recreation the
        // FragmentManager restores the existing one and adding again would put a second copy in
        // the container.
        if (savedInstanceState == null) {
            FragmentManager sfm = getSupportFragmentManager();
            FragmentTransaction transaction = sfm.beginTransaction();
            LeadingFragment fragment = new LeadingFragment();
            transaction.add(R.id.fragment_container, fragment, LeadingFragment.TAG);
            transaction.commit();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregisters as soon as the activity is finishing rather than waiting for onDestroy,
        // which removes the observer again in every case.
        if (this.isFinishing() && (mLocationObserver != null)) {
            AppHelper.get().removeLocationObserver(mLocationObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.get().removeLocationObserver(mLocationObserver);
    }

    /**
     * Maps location states to mIsGeoSucccess. State 4 sets it true and stops observing; states 2
     * and 3 set it false and stop observing; states 0 and 1 set it false but keep listening for a
     * later state. Any other state leaves the flag unchanged. The cast assumes every notification
     * carries an ILocation.WubaLocationData.
     */
    private Observer mLocationObserver = new Observer() {
        public void update(Observable o, final Object arg) {
            ILocation.WubaLocationData wubaLocationData = (ILocation.WubaLocationData) arg;
            switch (wubaLocationData.state) {
                case 4:
                    mIsGeoSucccess = true;
                    AppHelper.get().removeLocationObserver(mLocationObserver);
                    break;
                case 2:
                case 3:
                    mIsGeoSucccess = false;
                    AppHelper.get().removeLocationObserver(mLocationObserver);
                    break;
                case 0:
                case 1:
                    mIsGeoSucccess = false;
                    break;
            }
        }
    };

    /**
     * Back does not just close the onboarding; it takes the same exit as the skip actions, so the
     * user still lands on home or city selection.
     */
    @Override
    public void onBackPressed() {
        onInitFinish();
    }

    public void onInitFinish() {
        // Several triggers can fire: back, the skip text, the last-page button and a fling past
        // the last page. The flag lets only the first one start an activity and finish.
        if (mIsInitFinish) return;
        mIsInitFinish = true;

        // mIsGeoSucccess is read at this moment, so if no location result has arrived yet, the
        // jump proceeds as not located.
        jumpFromLeading(this, mIsGeoSucccess);
        this.finish();
    }

    @Override
    public void jump2Home() {
        onInitFinish();
    }

    public static void jumpFromLeading(Context mContext, boolean mIsGeoSucccess) {
        jumpFromLeading(mContext, mIsGeoSucccess, false);
    }

    /**
     * isTownSucc is only forwarded to HomeActivity as the isTownSuccess extra; the two-argument
     * overload passes false.
     */
    public static void jumpFromLeading(Context mContext, boolean mIsGeoSucccess, boolean isTownSucc) {
        if (isJump2Home(mContext, mIsGeoSucccess)) {
            Intent homeIntent = new Intent();
            homeIntent.setClass(mContext, HomeActivity.class);
            homeIntent.putExtra("isFirst", true);
            homeIntent.putExtra("isTownSuccess", isTownSucc);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and drops the
            // activities above it, instead of stacking a new one.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(homeIntent);
        } else {
            LOGGER.d("TAG", "~~~~~~~~~leadingActivity onInitFinish mIsGeoSuccess=" + mIsGeoSucccess);
            Uri jumpUri;
            try {
                // Builds a jump URI for tradeline core, page type changeCity, with params
                // {"source":"start"}, which PageTransferManager turns into an Intent below.
                jumpUri = new JumpEntity().setTradeline("core")
                        .setPagetype("changeCity")
                        .setParams(new JSONObject().put("source", "start").toString())
                        .toJumpUri();
            } catch (JSONException e) {
                LOGGER.e("LeadingActivity", "jumpUri Json data error" + e);
                // fallback 回首页
                Intent homeIntent = new Intent(mContext, HomeActivity.class);
                // Unlike the main home branch, this fallback does not add the isTownSuccess extra.
                homeIntent.putExtra("isFirst", true);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(homeIntent);
                return;
            }
            Intent jumpIntent = PageTransferManager.getJumpIntentByProtocol(mContext, jumpUri);
            jumpIntent.putExtra("isFirst", true);
            mContext.startActivity(jumpIntent);
        }
    }

    /**
     * Returns true when some city can serve home. The cached city is tried first: it counts only
     * if an old version name is stored, the cached name is non-empty, and it is a hot city or has
     * cached home JSON under its dir name. Failing that, the located city is tried, but only when
     * location succeeded, using the same hot-city-or-JSON test. Example: with no stored old
     * version name and mIsGeoSucccess false, it returns false whatever city is cached.
     */
    private static boolean isJump2Home(Context context, boolean mIsGeoSucccess) {
        String localCacheCityName = PublicPreferencesUtils.getCityName();
        String localCacheCityDirname = PublicPreferencesUtils.getCityDir();
        if (!TextUtils.isEmpty(WubaPersistentUtils.getOldVersionName(context))
                && !TextUtils.isEmpty(localCacheCityName)
                && (AppUtil.isHotCity(context, localCacheCityName) || isHasHomeJson(localCacheCityDirname))) {
            return true;
        }
        if (mIsGeoSucccess) {

            String geoCityNmae = WubaPersistentUtils.getLocationCityName(context);
            String geoCityDir = WubaPersistentUtils.getLocationCityDirname(context);

            // 定位城市可用时将其设为当前城市
            if (AppUtil.isHotCity(context, geoCityNmae)
                    || isHasHomeJson(geoCityDir)) {
                // Side effect: the located city's id, name, dir and abroad flag become the current
                // city before true is returned.
                HotCityIntermediary.setCurCity(context,
                        PublicPreferencesUtils.getLocationCityId(), geoCityNmae, geoCityDir,
                        SimpleLocationUtil.getLocationCityIsAbroad());
                return true;
            }
        }
        return false;
    }


    /**
     * A city counts as having home data when the file-persistent store holds a non-empty string
     * under its dir name; a null or empty result means it has none.
     */
    private static boolean isHasHomeJson(String cityDirName) {
        return !TextUtils.isEmpty(RxDataManager.getInstance().createFilePersistent().getStringSync(cityDirName));
    }

    private static final boolean VIDEO_LEADING = false;

    /**
     * 加载拆分插件资源
     */
    @Override
    public AssetManager getAssets() {
        // VIDEO_LEADING is a constant false, so split resources are loaded on every call before
        // the assets are returned.
        if (VIDEO_LEADING == false)
            SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    /**
     * 加载拆分插件的资源文件
     */
    @Override
    public Resources getResources() {
        // As in getAssets, the load runs on each call and is given the base resources from super.
        if (VIDEO_LEADING == false)
            SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
