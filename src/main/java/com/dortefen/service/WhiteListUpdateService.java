/*
 * Refreshes a locally stored whitelist in a background IntentService. At most once every two
 * minutes, it asks the server whether a newer whitelist exists and sends the stored version in a
 * "wlsversion" header. The parsed reply's whitelist part is used only when its info code is
 * "000000". Its version and URL are saved only when that version differs from the stored one. The
 * update time, version and content are kept in WubaPersistentUtils for whatever reads the
 * whitelist.
 */
package com.dortefen.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.model.CheckUpdateBean;
import com.dortefen.model.WhiteListBean;
import com.dortefen.parsers.CheckUpdateParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.WubaPersistentUtils;

import rx.Subscriber;

/**
 * 白名单更新service
 */
public class WhiteListUpdateService extends IntentService {

    private static String TAG = "WhiteListUpdateService";

    /**
     * Only a whitelist whose info code equals this value is applied; any other code makes the
     * reply be ignored.
     */
    private static final String WHITELSIT_SUCCESS_CODE = "000000";

    public WhiteListUpdateService() {
        super("WhiteListUpdateService");
    }

    /**
     * startService can throw, for example when the app may not start a background service; the
     * failure is only logged and no update runs.
     */
    public static void startWhiteListUpdateService(Context context){

        Intent intent = new Intent(context,WhiteListUpdateService.class);
        try {
            context.startService(intent);
        }catch (Exception e){
            LOGGER.e(TAG,"",e);
        }

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // A stored time of -1 counts as never updated and skips the throttle. Example: last
        // 1,000,000 ms and now 1,100,000 ms give 100,000 < 120,000, so the call returns. Math.abs
        // also throttles when the clock went back by less than two minutes.
        long lastTime = WubaPersistentUtils.getWhiteListUpdateTime(getApplicationContext());
        long now = System.currentTimeMillis();
        if(lastTime != -1 && Math.abs(now-lastTime)<1000*120){
            return;
        }

        String url = UrlUtils.newUrl(WubaSettingCommon.HOST,"api/baseCore/info/common/");
        String ver = WubaPersistentUtils.getWhiteListVer(getApplicationContext());
        // With no stored version, the header carries "-1".
        String wlsVer = "-1";
        if(!TextUtils.isEmpty(ver)){
            wlsVer = ver;
        }

        RxRequest request = new RxRequest()
                .setUrl(url)
                .addHeader("wlsversion",wlsVer)
                .setParser(new CheckUpdateParser());

        RxDataManager.getHttpEngine().exec(request)
                .subscribe(new Subscriber<CheckUpdateBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CheckUpdateBean checkUpdateBean) {
                        // The time is saved before any check, so an empty, rejected or unchanged
                        // reply still holds off the next request for two minutes. onError saves
                        // nothing, so after a failed request the next start asks again at once.
                        long now = System.currentTimeMillis();
                        WubaPersistentUtils.saveWhiteListUpdateTime(getApplicationContext(),now);

                        if(checkUpdateBean == null){
                            return;
                        }

                        WhiteListBean bean = checkUpdateBean.getWhiteListBean();
                        if(bean == null){
                            return;
                        }

                        if(!WHITELSIT_SUCCESS_CODE.equals(bean.getInfocode())){
                            return;
                        }

                        String ver = WubaPersistentUtils.getWhiteListVer(getApplicationContext());
                        String newVer = bean.getVersionnumber();
                        // The versions count as equal only when both are non-empty and identical,
                        // so an empty stored or new version always leads to a save.
                        boolean isEqual = compareVersionEqual(newVer,ver);

                        if(!isEqual){
                            String content = bean.getUrl();
                            // The reply's URL is stored as the whitelist content next to its
                            // version; newVer may be empty here.
                            WubaPersistentUtils.saveWhiteListVer(getApplicationContext(),newVer);
                            WubaPersistentUtils.saveWhiteListContent(getApplicationContext(),content);
                        }

                    }
                });
    }

    private static boolean compareVersionEqual(String version1, String version2){
        if(!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)){
            return version1.equals(version2);
        }else{
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the split module's resources into this service when it is created.
        SplitInstallHelper.loadResources(this);
    }
}
