/*
 * Builds and runs the HTTP requests for the abroad home page data and the abroad city list, and
 * returns RxJava Observables that the shared engine from RxDataManager executes, with a parser for
 * each response type. getCityData wraps the city request so it is built only when subscribed. It
 * keeps only successful, non-empty results and writes their version and raw JSON to private
 * preferences before passing the bean downstream.
 */
package com.dortefen.international;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.Collector;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.international.bean.AbroadCityDataBean;
import com.dortefen.international.bean.AbroadHomeBean;
import com.dortefen.international.parser.AbroadCityListPaser;
import com.dortefen.international.parser.AbroadHomeParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class AbroadApi {
    /**
     * The trigger type is sent as its enum ordinal, so reordering the TRIGGERTYPE constants
     * changes the value the server receives. "from" is added only when source is non-empty.
     */
    public static Observable<AbroadHomeBean> rxGetAbroadHomeJson(String cityId, String mRootCityName, String mIndexVer, HomeNewDataManager.TRIGGERTYPE mTriggerType, String source) {
        String homeUrl = com.dortefen.commons.utils.UrlUtils.newUrl("https://app.abroad.example/", "cityindex");

        Map<String, String> param = new HashMap<>();

        param.put("cityid", cityId);
        param.put("indexver", mIndexVer);
        param.put("city", mRootCityName);
        param.put("trigger_type", mTriggerType.ordinal() + "");
        if (!TextUtils.isEmpty(source)) param.put("from", source);
        RxRequest request = new RxRequest<AbroadHomeBean>().setUrl(homeUrl).addParamMap(param).setParser(new AbroadHomeParser());
        // This only logs the request; its query-like string is written by hand and does not have
        // to match the order of the parameter map.
        Collector.write("[city]", AbroadApi.class, "get abroad home json, url: ", homeUrl, "?indexver=", mIndexVer, "&city=", mRootCityName, "&trigger_type=", mTriggerType.ordinal(), "&cityid=", cityId);
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<AbroadCityDataBean> rxGetAbroadCity(String version) {
        String homeUrl = com.dortefen.commons.utils.UrlUtils.newUrl("https://app.abroad.example/", "getcities");
        RxRequest request = new RxRequest<AbroadCityDataBean>().setUrl(homeUrl).addParam("version", version).setParser(new AbroadCityListPaser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<AbroadCityDataBean> getCityData(String version) {
        // Because of defer, the URL and request are built only at subscription time, and each
        // subscription sends its own request.
        return Observable.defer(new Func0<Observable<AbroadCityDataBean>>() {
            @Override
            public Observable<AbroadCityDataBean> call() {
                return rxGetAbroadCity(version);
            }
        }).filter(new Func1<AbroadCityDataBean, Boolean>() {
            @Override
            public Boolean call(AbroadCityDataBean abroadCityDataBean) {
                // A response that fails any check is dropped, not turned into an error. For
                // example, code "000001" or an empty listBeans completes the stream with no item,
                // and nothing is saved.
                return abroadCityDataBean != null && "000000".equals(abroadCityDataBean.code) && abroadCityDataBean.listBeans != null && !abroadCityDataBean.listBeans.isEmpty();
            }
        })
                .map(new Func1<AbroadCityDataBean, AbroadCityDataBean>() {
                    @Override
                    public AbroadCityDataBean call(AbroadCityDataBean abroadCityDataBean) {
                        // The version and raw JSON are stored under these exact keys, so any code
                        // reading the cached city list must use the same keys.
                        PrivatePreferencesUtils.saveString(PreferencesContextUtils.getContext(), "abroad_city_verison", abroadCityDataBean.version);
                        PrivatePreferencesUtils.saveString(PreferencesContextUtils.getContext(), "abroadcitydata", abroadCityDataBean.json);
                        return abroadCityDataBean;
                    }
                });
    }
}
