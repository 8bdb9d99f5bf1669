/*
 * Reads cities from the DataCore city DAO on the io scheduler and builds view rows on the main
 * thread. getAllCityList walks the cities in the order the DAO returns them and opens a section
 * whenever the first letter changes, so that ordering decides the grouping. getHotCityList keeps
 * the leading run of cities whose hot flag is 1. Each call subscribes on its own, and a failure is
 * only logged, leaving the view unchanged.
 */
package com.dortefen.cityselect.city;

import android.text.TextUtils;

import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 国内城市列表：从城市库读出全部城市，按拼音首字母分组（每组前一行字母），字母依次做索引；
 * 热门城市（hot=1）做头部的热门一栏
 */
public class CityMVPPresenter implements CityMVPContract.IPresenter {
    private static final String TAG = "CityMVPPresenter";

    private final CityMVPContract.IView mView;

    public CityMVPPresenter(CityMVPContract.IView view) {
        mView = view;
    }

    @Override
    public void getAllCityList() {
        Observable.fromCallable(new Callable<List<CityBean>>() {
            @Override
            public List<CityBean> call() {
                // This differs from the hot-list query only in its first argument.
                return DataCore.getInstance().getCityDAO().getCityList(true, "", 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<CityBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "read cities", e);
                    }

                    @Override
                    public void onNext(List<CityBean> cities) {
                        List<CityEntity> entities = new ArrayList<>();
                        // LinkedHashSet keeps letters in first-seen order, so the index follows
                        // the section order and lists each letter once.
                        Set<String> indexes = new LinkedHashSet<>();
                        String currentLetter = null;
                        // Starts at -1 so the first section gets id 0; ids then rise by one per
                        // new letter.
                        int sectionId = -1;
                        for (CityBean city : cities) {
                            String letter = letterOf(city);
                            // Only the previous letter is compared, so a letter that returns later
                            // opens another section. For example, cities lettered A, B, A yield
                            // sections 0, 1 and 2, while the index holds only A and B.
                            if (!letter.equals(currentLetter)) {
                                currentLetter = letter;
                                sectionId++;
                                indexes.add(letter);
                                entities.add(new CityEntity(sectionId, true, letter, null, null));
                            }
                            entities.add(new CityEntity(sectionId, false, city.getName(), null, city));
                        }
                        mView.updateAllCityList(entities);
                        mView.updateIndexes(indexes);
                    }
                });
    }

    @Override
    public void getHotCityList() {
        Observable.fromCallable(new Callable<List<CityBean>>() {
            @Override
            public List<CityBean> call() {
                return DataCore.getInstance().getCityDAO().getCityList(false, "", 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<CityBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "read hot cities", e);
                    }

                    @Override
                    public void onNext(List<CityBean> cities) {
                        List<StickySectionAdapter.HeaderItem> hot = new ArrayList<>();
                        for (CityBean city : cities) {
                            // Stops at the first non-hot city instead of skipping it. For example,
                            // hot flags 1, 1, 0, 1 give two items.
                            if (city.hot != 1) {
                                break;
                            }
                            hot.add(new StickySectionAdapter.HeaderItem(null, city.getName(), city));
                        }
                        mView.updateHotCityList(hot);
                    }
                });
    }

    /**
     * 首字母：优先 capletter，其次拼音首字母，再次城市名首字，大写
     */
    private static String letterOf(CityBean city) {
        // For example, an empty capletter with pinyin "beijing" gives "B"; when both are empty,
        // the first character of the name is used.
        String source = !TextUtils.isEmpty(city.capletter) ? city.capletter
                : !TextUtils.isEmpty(city.getPinyin()) ? city.getPinyin() : city.getName();
        if (TextUtils.isEmpty(source)) {
            // Cities with no letter source are grouped under "?".
            return "?";
        }
        // Locale.ROOT keeps the uppercasing the same whatever the device locale.
        return source.substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
