/*
 * An IntentService that reads the stored ad versions for the current city, requests fresh ad data
 * with them, saves the response and broadcasts it when the banner part reports that paid ads need
 * updating. On Wi-Fi it then downloads the launch-ad images into a disk cache and skips any URL
 * that is already cached. Each image goes through an RxRequest whose ResourceParser writes the
 * response stream straight into the cache. startAdtService is the entry point and puts the URL
 * into the intent.
 */
package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.ADBean;
import com.dortefen.database.client.model.Ad;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.cache.BaseDiskCache;
import com.dortefen.utils.cache.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class AdService extends BaseIntentService {

    private static final String TAG = "AdService";
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(AdService.class);
    /**
     * Intent extra key for the ad URL; startAdtService writes the same literal "AD_URL", so the
     * two must stay equal.
     */
    private static final String AD_URL = "AD_URL";
    /**
     * Receivers of this action get the whole ADBean under BANNER_DATA.
     */
    public static final String ACTION_BANNER = "com.dortefen.action.banner";
    public static final String BANNER_DATA = "banner_data";

    public AdService() {
        super("AdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String url = intent.getStringExtra(AD_URL);
            // Index 0 holds the ad version and index 1 the screen ad version for the city
            // directory.
            String[] versionInfo = DataCore.getInstance().getADDAO().getAdVersion(PublicPreferencesUtils.getCityDir());
            String adVersion = versionInfo[0];
            String screenAdVersion = versionInfo[1];
            String imgShowVersion = DataCore.getInstance().getADDAO().getLaunchAdVersion();

            ADBean adBean = AppHelper.getAppApi().requestAd(url, "1", AppCommonInfo.sVersionCodeStr, adVersion, screenAdVersion, imgShowVersion, PublicPreferencesUtils.getCityDir());
            if (adBean != null) {
                LOGGER.i(KEY_TAG, "request ad", "success");
                if (adBean.getLaunchAds() != null) {
                    // The launch ads are tagged with the current city before saveAd stores them.
                    adBean.getLaunchAds().setCity(PublicPreferencesUtils.getCityDir());
                }
                // The broadcast goes out before saveAd, so receivers get the data even if saving
                // throws.
                if (adBean.getBannerAds() != null && adBean.getBannerAds().paidAdNeedUpdate()) {
                    Intent bannerIntent = new Intent(ACTION_BANNER);
                    bannerIntent.putExtra(BANNER_DATA, adBean);
                    sendBroadcast(bannerIntent);
                }
                DataCore.getInstance().getADDAO().saveAd(adBean);

                //只有在wifi的情况下才执行广告图下载的操作
                if (NetUtils.isWifi(this)) {
                    //接下来执行广告图资源的下载
                    List<Ad> launchAds = adBean.getLaunchAdBean().getAds();
                    // With no launch ads in the response, it falls back to the image URLs stored
                    // for imgShowVersion, the launch-ad version read before the request.
                    if (launchAds == null || launchAds.size() == 0) {
                        //如果服务端没有返回广告图资源列表，那么本地根据当前广告版本号是否存在
                        //如果存在文件夹，再去进行重新下载
                        ArrayList<String> imageUrl = DataCore.getInstance().getADDAO().getAdUrl(imgShowVersion);
                        if (imageUrl != null) {
                            for (String url1 : imageUrl) {
                                excuteADDownloadTask(url1);
                            }
                        }
                    } else {
                        for (Ad ad : launchAds) {
                            excuteADDownloadTask(ad.getImage_url());
                        }
                    }
                }
            } else {
                LOGGER.i(KEY_TAG, "request ad", "fail");
            }
        } catch (Exception e) {
            LOGGER.k("request ad", "fail");
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Saves the whole response body under the request URL and sets the result to true; the
     * subscriber in excuteADDownloadTask ignores that value.
     */
    private class ResourceParser extends RxStreamParser<Boolean> {

        private BaseDiskCache cache;
        private String uri;

        public ResourceParser(String uri, BaseDiskCache cache) {
            this.uri = uri;
            this.cache = cache;
        }

        @Override
        public void parse(RxRequest request, RxResponse response) throws Throwable {
            cache.save(uri, response.in);
            response.result = true;
        }
    }

    private void excuteADDownloadTask(String url) {

        // A new cache object on the "launch_ad_cache" directory is made for each URL; isFileExist
        // keeps already downloaded images from being fetched again.
        BaseDiskCache baseDiskCache = new BaseDiskCache(StorageUtils.getDirectory(this, "launch_ad_cache", true));
        if (!baseDiskCache.isFileExist(url)) {
            RxRequest rxRequest = new RxRequest<Boolean>().setMethod(0)
                    .setUrl(url)
                    .setParser(new ResourceParser(url, baseDiskCache));
            // The download runs on the io scheduler and nothing waits for it, so onHandleIntent
            // may return while downloads are still running.
            RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io()).subscribe(new RxWubaSubsriber<Boolean>() {
                @Override
                public void onNext(Boolean s) {
                }
            });
        }
    }

    public static void startAdtService(Context context, String url) {

        // An empty or null URL starts nothing.
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(context, AdService.class);
        intent.putExtra("AD_URL", url);
        try {
            // Exceptions from startService are swallowed, so a start that fails does so silently.
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Loads split resources into this service's context once the base onCreate has run.
        SplitInstallHelper.loadResources(this);
    }

}
