package com.dortefen.database.client;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.datadbdao.RoomCityCoordinateDao;
import com.dortefen.database.room.datadbdao.RoomCityDao;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Cities of the data database (through {@link CityAreaDBManager}). While the database is not open
 * the lookups find nothing.
 */
public class CityDAO {

    private final Context mContext;

    CityDAO(Context context) {
        mContext = context;
    }

    /**
     * Cities whose name, pinyin or dirname contains {@code text} (all cities when it is empty),
     * ordered by pinyin or, when {@code byPinyin} is false, hot cities first; at most
     * {@code limit} of them (all when limit is 0 or less).
     */
    public List<CityBean> getCityList(boolean byPinyin, String text, int limit) {
        RoomCityDao dao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        List<CityBean> result = new ArrayList<CityBean>();
        if (dao == null) {
            return result;
        }
        List<CityBean> cities = TextUtils.isEmpty(text) ? dao.getAllCity() : dao.searchCity(text);
        if (!byPinyin) {
            List<CityBean> hot = new ArrayList<CityBean>();
            List<CityBean> rest = new ArrayList<CityBean>();
            for (CityBean city : cities) {
                (city.hot == 1 ? hot : rest).add(city);
            }
            cities = hot;
            cities.addAll(rest);
        }
        for (CityBean city : cities) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add(city);
        }
        return result;
    }

    public CityBean getCityById(String id) {
        RoomCityDao dao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        if (dao == null || TextUtils.isEmpty(id)) {
            return null;
        }
        return dao.getCityById(id);
    }

    /**
     * {@link #getCityById(String)} on the io scheduler; emits null when there is no such city.
     */
    public Observable<CityBean> getCityByIdAync(final String id) {
        return Observable.create(new Observable.OnSubscribe<CityBean>() {
            @Override
            public void call(Subscriber<? super CityBean> subscriber) {
                try {
                    CityBean city = getCityById(id);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(city);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * True when a city has this dirname or id.
     */
    public boolean isExistCityByKey(String key) {
        RoomCityDao dao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        if (dao == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return dao.getCityByDirname(key) != null || dao.getCityById(key) != null;
    }

    public CityCoordinateBean getCityCoordinateById(String cityId) {
        RoomCityCoordinateDao dao = CityAreaDBManager.getInstance().cityCoordinateDaoMayBeNull();
        if (dao == null || TextUtils.isEmpty(cityId)) {
            return null;
        }
        return dao.getCoordinateByCityId(cityId);
    }
}
