/*
 * Shows the guide pages and then decides where the user lands. onCreate registers a location
 * observer and adds LeadingFragment, whose jump2Home callback ends in onInitFinish, as the back
 * key does. The observer records in mIsGeoSucccess whether a location fix arrived, and
 * onInitFinish passes that flag to jumpFromLeading. There isJump2Home checks the saved or located
 * city, and the app then opens either the home category screen alone or that screen with the
 * city-change page started on top of it.
 */
package com.norsafen.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.CityDAO;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.AppUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.SimpleLocationUtil;
import com.norsafen.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadingActivity extends FragmentActivity implements LeadingFragment.OnClickJumpListener {
    private boolean mIsInitFinish;

    private static final boolean VIDEO_LEADING = false;
    private boolean mIsGeoSucccess;

    private CityDAO cityDAO;

    /**
     * Updates arrive as WubaLocationData. Only state 4 sets the success flag to true. States 2, 3
     * and 4 unregister the observer, so a later update cannot overwrite the final result.
     */
    private Observer mLocationObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            ILocation.WubaLocationData d = (ILocation.WubaLocationData) data;
            switch (d.state) {
                case 0:
                    mIsGeoSucccess = false;
                    break;
                case 1:
                    mIsGeoSucccess = false;
                    break;
                case 2:
                case 3:
                    mIsGeoSucccess = false;
                    AppHelper.get().removeLocationObserver(mLocationObserver);
                    break;
                case 4:
                    mIsGeoSucccess = true;
                    AppHelper.get().removeLocationObserver(mLocationObserver);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the layout is set, so a fix can arrive while the guide pages are
        // shown; onInitFinish reads whatever flag is set at that moment.
        AppHelper.get().addLocationObserver(mLocationObserver);
        setContentView(R.layout.activity_leading_fragment_template);
        // On recreation the FragmentManager restores the existing LeadingFragment, so adding one
        // only when bundle is null avoids a duplicate in fragment_container.
        if (bundle == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.add(R.id.fragment_container, new LeadingFragment(), "LeadingFragment");
            t.commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The observer is removed only when finishing, so a stop caused by leaving for another app
        // keeps listening for the fix.
        if (this.isFinishing()) {
            if (mLocationObserver != null)
                AppHelper.get().removeLocationObserver(mLocationObserver);
        }
    }

    /**
     * Back does not call super; it enters the app through the same path as the skip controls
     * instead of simply closing the guide.
     */
    @Override
    public void onBackPressed() {
        onInitFinish();
    }

    /**
     * 完成初始化，进入app
     */
    public void onInitFinish() {
        // Back and several fragment controls can all fire, so this flag makes the next activities
        // start, and finish run, only once.
        if (mIsInitFinish) {
            return;
        }
        mIsInitFinish = true;
        jumpFromLeading(this, mIsGeoSucccess);
        finish();
    }

    @Override
    public void jump2Home() {
        onInitFinish();
    }

    public static void jumpFromLeading(Context context, boolean isGeoSuccess) {
        jumpFromLeading(context, isGeoSuccess, false);
    }

    /**
     * When the home check passes, only the home screen starts, carrying isTownSuccess. Otherwise
     * the home screen starts first and the city-change page second, so the city page sits above
     * home. isTownSuccess is sent only on the first path.
     */
    public static void jumpFromLeading(Context context, boolean isGeoSuccess, boolean isTownSuccess) {
        if (isJump2Home(context, isGeoSuccess)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
            intent.putExtra("isFirst", true);
            intent.putExtra("isTownSuccess", isTownSuccess);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            LOGGER.d("TAG", "~~~~~~~~~leadingActivity onInitFinish mIsGeoSuccess=" + isGeoSuccess);
            Uri jumpUri;
            try {
                jumpUri = new JumpEntity()
                        .setTradeline("core")
                        .setPagetype("changeCity")
                        .setParams(new JSONObject()
                                .put("source", "start")
                                .toString())
                        .toJumpUri();
            } catch (JSONException e) {
                // Without valid JSON params there is no city-change URI, so the user still reaches
                // the home screen and the method returns before starting the city page.
                LOGGER.e("LeadingActivity", "jumpUri Json data error" + e);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
                intent.putExtra("isFirst", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
            intent.putExtra("isFirst", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            context.startActivity(intent);
            Intent cityIntent = PageTransferManager.getJumpIntentByProtocol(context, jumpUri);
            cityIntent.putExtra("isFirst", false);
            context.startActivity(cityIntent);
        }
    }

    /**
     * Returns true for a user with an old version name whose saved city name is set and is either
     * a hot city or has cached home JSON under its directory name. Failing that, with a location
     * fix, the located city gets the same test, and if it passes it becomes the current city as a
     * side effect. Example: with no old version name and a failed fix, the result is false and the
     * city-change page opens.
     */
    private static boolean isJump2Home(Context context, boolean isGeoSuccess) {
        String home_name = PublicPreferencesUtils.getCityName();
        String homeDirName = PublicPreferencesUtils.getCityDir();
        String oldVersionName = WubaPersistentUtils.getOldVersionName(context);
        //判断用户是否是老用户
        if (!TextUtils.isEmpty(oldVersionName) && !TextUtils.isEmpty(home_name) && (AppUtil.isHotCity(context, home_name) || isHasHomeJson(homeDirName))) {
            return true;
        }
        //判断是获取到定位信息
        if (isGeoSuccess) {
            String cityName = WubaPersistentUtils.getLocationCityName(context); //城市名
            String cityDirname = WubaPersistentUtils.getLocationCityDirname(context);// 城市英文名
            if (AppUtil.isHotCity(context, cityName) || isHasHomeJson(cityDirname)) {
                String cityId = PublicPreferencesUtils.getLocationCityId();
                HotCityIntermediary.setCurCity(context, cityId, cityName, cityDirname, SimpleLocationUtil.getLocationCityIsAbroad());
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-empty text stored under the directory name counts as cached home data; the read is
     * synchronous on the caller's thread.
     */
    private static boolean isHasHomeJson(String dirname) {
        String cityJson = RxDataManager.getInstance().createFilePersistent().getStringSync(dirname);
        return !TextUtils.isEmpty(cityJson);

    }

}
