/*
 * Feeds the abroad page from the AbroadCityDataBean held in mData, which is one flat list in which
 * each country bean is followed by row beans of up to three cities. The first load shows the
 * cached countries at once. It then asks AbroadApi for data under the stored version and, when an
 * answer arrives, swaps mData and redraws the country tab. Tab switches rebuild rows from mData
 * without any request.
 */
package com.dortefen.cityselect.abroad;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.international.AbroadApi;
import com.dortefen.international.AbroadDataManager;
import com.dortefen.international.bean.AbroadCityBean;
import com.dortefen.international.bean.AbroadCityDataBean;
import com.dortefen.international.bean.AbroadCountryBean;
import com.dortefen.international.bean.AbroadListBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 海外城市：先用缓存的海外城市数据列出国家，同时按缓存版本向服务端要新数据（有新数据时刷新）；
 * 选中国家后列出它的城市
 */
public class AbroadMVPPresenter implements AbroadMVPContract.IPresenter {
    private static final String TAG = "AbroadMVPPresenter";
    private static final String KEY_CITY_VERSION = "abroad_city_verison";

    private final AbroadMVPContract.IView mView;
    private AbroadCityDataBean mData = new AbroadCityDataBean();

    public AbroadMVPPresenter(AbroadMVPContract.IView view) {
        mView = view;
    }

    @Override
    public void getAbroadList(Context context) {
        // Cached data is shown first, so the page fills without waiting for the network.
        mData = AbroadDataManager.loadCacheCityJsonFile(context);
        mView.updateAbroadList(countries(), 0);
        String version = PrivatePreferencesUtils.getString(context, KEY_CITY_VERSION);
        // The request runs on the io scheduler and its answer arrives on the main thread. A
        // failure is only logged, which leaves the cached countries on screen.
        AbroadApi.getCityData(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<AbroadCityDataBean>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "abroad cities", e);
                    }

                    @Override
                    public void onNext(AbroadCityDataBean bean) {
                        // A new answer always redraws tab 0, so a user who is viewing a country's
                        // cities is sent back to the country list.
                        mData = bean;
                        mView.updateAbroadList(countries(), 0);
                    }
                });
    }

    @Override
    public void getAbroadList(int tab, String title) {
        // Any tab at or below 0 means countries and any other means cities; for example, -1 shows
        // countries and 2 shows cities.
        if (tab <= 0) {
            mView.updateAbroadList(countries(), 0);
        } else {
            mView.updateAbroadList(cities(title), 1);
        }
    }

    private List<AbroadEntity> countries() {
        List<AbroadEntity> list = new ArrayList<>();
        for (AbroadListBean bean : mData.listBeans) {
            if (bean instanceof AbroadCountryBean) {
                AbroadCountryBean country = (AbroadCountryBean) bean;
                list.add(new AbroadEntity(0, false, countryTitle(country), country.country,
                        country.country, null, null));
            }
        }
        return list;
    }

    private List<AbroadEntity> cities(String countryTitle) {
        List<AbroadEntity> list = new ArrayList<>();
        // Flips at every country bean, so only city beans between the matched country and the next
        // country are taken.
        boolean inCountry = false;
        for (AbroadListBean bean : mData.listBeans) {
            if (bean instanceof AbroadCountryBean) {
                inCountry = TextUtils.equals(countryTitle((AbroadCountryBean) bean), countryTitle);
            } else if (inCountry && bean instanceof AbroadCityBean) {
                AbroadCityBean row = (AbroadCityBean) bean;
                // Each city bean is a row of up to three cities, added left to right; addCity
                // skips null slots.
                addCity(list, countryTitle, row.left);
                addCity(list, countryTitle, row.middle);
                addCity(list, countryTitle, row.right);
            }
        }
        return list;
    }

    /** A city row's empty subtitle clears the English country name that the reused country row showed. */
    private static void addCity(List<AbroadEntity> list, String countryTitle, CityBean city) {
        if (city != null) {
            list.add(new AbroadEntity(0, false, city.getName(), "", countryTitle, city.getName(), city));
        }
    }

    /**
     * 国家行显示中文名，没有中文名时用英文名
     */
    private static String countryTitle(AbroadCountryBean country) {
        // For example, an empty countryCN with country "Japan" gives "Japan"; a non-empty
        // countryCN always wins.
        return TextUtils.isEmpty(country.countryCN) ? country.country : country.countryCN;
    }
}
