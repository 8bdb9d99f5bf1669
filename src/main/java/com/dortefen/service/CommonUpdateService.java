/*
 * A started service whose creation launches one background pass that checks for city data,
 * loading-picture and city-coordinate updates and then stops the service. The pass sends the
 * stored loading-picture and city versions to the API, refreshes city data, starts a
 * loading-picture download, and saves the new city version only when the city update did not fail.
 * The download reports back through mHandler, which saves the picture version and flags set
 * earlier on the worker thread. Last, it fetches coordinate data and saves its version only after
 * a successful database update.
 */
package com.dortefen.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.file.DownFileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.model.CheckDataUpdateBean;
import com.dortefen.model.CheckUpdateBean;
import com.dortefen.model.CoordinateListBean;
import com.dortefen.model.LoadingPicBean;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;

public class CommonUpdateService extends Service {

    public static final String TAG = CommonUpdateService.class.getSimpleName();
    private String mLoadingVer;
    private String topIconFlag;
    private String countdownFlag;
    /**
     * Reset and set by handleCityUpdate; run reads it right afterwards to decide whether to save
     * the new city version.
     */
    private boolean mCityUpdateFailed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        // Network calls run on a new thread; the pass is started from onCreate, so startUpdate
        // calls while the service is still alive do not start a second pass.
        new Thread(new CommonUpdate()).start();
    }

    /**
     * Created during construction on the main thread, so this Handler uses the main looper; it
     * reads the fields that downLoadingPic set on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download success
                case 11:
                    // The picture version and flags are saved only on this success code, so a
                    // failed download keeps the old version and the next pass asks again.
                    LOGGER.d(TAG, "Constant.DOWNLOAD_SUCCESS");
                    PublicPreferencesUtils.saveLoadPicVer(mLoadingVer);
                    WubaPersistentUtils.saveTopIconFlag(getApplicationContext(), topIconFlag, countdownFlag);
                    break;
            }
        }
    };

    private class CommonUpdate implements Runnable {

        @Override
        public void run() {
            LOGGER.d(TAG, "start common update **********");
            try {

                String cityVer = PublicPreferencesUtils.getCityVer();
                if(StringUtils.isEmpty(cityVer)) {
                    cityVer = "1.0.5.1";
                }
                Application application = AppHelper.getApp();
                if (!"1.0.5.1".equals(cityVer)
                		&& CommonUpdateService.this.isCoverInstall(application)
                		&& PrivatePreferencesUtils.getBoolean(application, "isFirstCoverInstall", true)) {
                	PrivatePreferencesUtils.saveBoolean(application, "isFirstCoverInstall", false);
                	cityVer = "1.0.5.1";
                }

                String loadPicVer = PublicPreferencesUtils.getLoadPicVer();
                if(TextUtils.isEmpty(loadPicVer)) {
                	// When no picture version is stored, the built-in INDEX_LOAD_VER is sent.
                	loadPicVer = WubaSettingCommon.INDEX_LOAD_VER;
                	LOGGER.e("pengsong", "loadingVer is null--.INDEX_LOAD_VER" + WubaSettingCommon.INDEX_LOAD_VER);
                }
                CheckUpdateBean checkUpdateBean = AppHelper.getAppApi().checkUpdate(loadPicVer, cityVer);
                if (checkUpdateBean != null) {
                    handleCityUpdate(checkUpdateBean.getCheckDataUpdateBean());
                    downLoadingPic(checkUpdateBean.getLoadPicBean());
                    // A city value of "1" is neither fetched by handleCityUpdate nor saved here,
                    // and a failed city update also keeps the old version, so the next pass asks
                    // again.
                    if (checkUpdateBean.getCheckDataUpdateBean() != null
                    		&& !mCityUpdateFailed
                    		&& !"1".equals(checkUpdateBean.getCheckDataUpdateBean().getCity())) {
                        PublicPreferencesUtils.saveCityVer(checkUpdateBean.getCheckDataUpdateBean().getCity());
                    }
                }

                // Runs even when checkUpdateBean is null, but is skipped if an earlier step threw.
                checkCityCoordinateUpdate();
            } catch (Exception e) {
                LOGGER.d(TAG, "common update", e);
            }

            // Reached after success or a caught exception, so each pass ends the service.
            stopSelf();
        }
    }

    private void checkCityCoordinateUpdate() throws VolleyError{
        String coorVer = PrivatePreferencesUtils.getStringWithValue(CommonUpdateService.this, "city_coordinate_ver", "1.0.0.0");

        CoordinateListBean coordinateListBean = AppHelper.getAppApi().getUpdateCoordinateData(coorVer);

        if(coordinateListBean == null) return;

        // The version is saved only when the database update returns true, so a failed update is
        // requested again next time.
        if(CityAreaDBManager.getInstance().updateCityCoordinateData(coordinateListBean.getList())) {
            PrivatePreferencesUtils.saveString(CommonUpdateService.this, "city_coordinate_ver", coordinateListBean.getVersion());
        }
    }

    private void handleCityUpdate(CheckDataUpdateBean checkDataUpdateBean) {
        LOGGER.d(TAG, "handleCityUpdate ");
        // Cleared at the start of each call so that an earlier failure does not carry over; a null
        // bean throws inside the try and counts as a failure.
        mCityUpdateFailed = false;
        try {
            String cityVer = checkDataUpdateBean.getCity();
            LOGGER.d(TAG, "handleCityUpdate 111 cityVer=" + cityVer);
            if (!TextUtils.isEmpty(cityVer)
                    && !cityVer.equals("1")) {
                LOGGER.d(TAG, "update city *****");
                Group<MapBean> mapBeanGroup = AppHelper.getAppApi().getUpdateCityData();
                CityAreaDBManager.getInstance().updateTempData(mapBeanGroup, cityVer);
            }
        } catch (Exception e) {
            mCityUpdateFailed = true;
            LOGGER.d(TAG, "update the city data", e);
        }
    }

    private void downLoadingPic (LoadingPicBean loadingPicBean) {
        LOGGER.d(TAG, "downLoadingPic **********");
        // Skipped unless the network is Wi-Fi or 3G, or when there is no picture data.
        if (loadingPicBean == null || !NetUtils.isNetTypeWifiOr3G(this)) {
            return;
        }

        String picPath = loadingPicBean.getPath();
        LOGGER.d(TAG, "picPath" + picPath);
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        topIconFlag = loadingPicBean.getTopIconFlag();
        countdownFlag = loadingPicBean.getCountdown();
        LOGGER.d(TAG, "downLoadingPic topIconFlag = " + topIconFlag + ",countDown = " + countdownFlag);
        Uri uri = Uri.parse(picPath);
        // The suffix keeps the dot, for example ".../pic.png" gives ".png" and the file name
        // "loading_img.png".
        String suffix = picPath.substring(picPath.lastIndexOf("."));
        LOGGER.d(TAG, "picPath suffix " + suffix);
        DownFileUtils downFileUtils = new DownFileUtils(CommonUpdateService.this, "loading_img" + suffix);
        // Set before the request so that the handler has the version when the download finishes.
        mLoadingVer = loadingPicBean.getVersionnumber();
        downFileUtils.requestResources(uri, mHandler);
    }

    public static void startUpdate(Context context) {
        Intent intent = new Intent(context, CommonUpdateService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    private boolean isCoverInstall(Context context) {
        // Equal times mean a fresh install; if both lookups fail, both return 0 and the result is
        // false.
        return this.getPackageFirstInstallTime(context) != this.getPackageLastUpdateTime(context);
    }

    private long getPackageFirstInstallTime(final Context context) {
        long firstInstallTime = 0;
        final String pkgName = context.getPackageName();
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (final PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        return firstInstallTime;
    }

    private long getPackageLastUpdateTime(final Context context) {
        long lastUpdateTime = 0;
        final String pkgName = context.getPackageName();
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (final PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, e.getMessage());
        }
        return lastUpdateTime;
    }
}
