package com.dortefen.home.tab.ctrl.personal.user.data;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCommonBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * The data of "my" page: asked from the server, kept per user in the file cache so the page can
 * show the last answer at once, and the last page read kept in memory.
 */
public class MyCenterDataManager {
    private static final String CACHE_KEY = "my_center_data_%s";

    private static volatile MyCenterDataManager sInstance;

    private volatile MyCenterCommonBean mCenterBean;

    public static MyCenterDataManager getInstance() {
        if (sInstance == null) {
            synchronized (MyCenterDataManager.class) {
                if (sInstance == null) {
                    sInstance = new MyCenterDataManager();
                }
            }
        }
        return sInstance;
    }

    /** The page read last (from the server or the cache), null before any. */
    public MyCenterCommonBean getCenterBean() {
        return mCenterBean;
    }

    private static String cacheKey() {
        return String.format(CACHE_KEY, LoginPreferenceUtils.getUserId());
    }

    private MyCenterCommonBean read(String json) throws Exception {
        MyCenterCommonBean bean = new MyCenterCommonBean(new JSONObject(json));
        mCenterBean = bean;
        return bean;
    }

    /** The page from the server; a readable answer replaces the cached one. */
    public Observable<MyCenterCommonBean> rxLoadDataFromServer(Context context) {
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + "api/usercenter/personalcenter")
                .setParser(new RxStringParser());
        return RxDataManager.getHttpEngine().exec(request).map(new Func1<String, MyCenterCommonBean>() {
            @Override
            public MyCenterCommonBean call(String json) {
                try {
                    MyCenterCommonBean bean = read(json);
                    RxDataManager.getInstance().createFilePersistent().putStringSync(cacheKey(), json);
                    return bean;
                } catch (Exception e) {
                    throw new IllegalStateException("my center answer unreadable", e);
                }
            }
        });
    }

    /** The cached page of the user; nothing when none is cached. */
    public Observable<MyCenterCommonBean> rxLoadDataFromCache(Context context) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return RxDataManager.getInstance().createFilePersistent().getStringSync(cacheKey());
            }
        }).flatMap(new Func1<String, Observable<MyCenterCommonBean>>() {
            @Override
            public Observable<MyCenterCommonBean> call(String json) {
                if (TextUtils.isEmpty(json)) {
                    return Observable.empty();
                }
                try {
                    return Observable.just(read(json));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }
}
