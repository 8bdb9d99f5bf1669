package com.dortefen.homepage.section.news;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.Pair;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.town.TownDataManager;
import com.dortefen.town.databean.WubaTownBean;
import com.dortefen.utils.HomeTabTypeControlUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Switches the home page to a town tapped in the news section or the feed: the town becomes the
 * current one, the home opens in town mode and open pages are told the city changed (the home
 * page reloads on that).
 */
public class NewsTownHolder {
    private static final String TAG = "NewsTownHolder";

    private final Context mContext;
    private Subscription mSubscription;

    public NewsTownHolder(Context context) {
        mContext = context.getApplicationContext();
    }

    /** wbcid is the city id of the town, kept as its county when the town has none. */
    public void jumpToTown(final WubaTownBean town, String wbcid) {
        if (town == null || TextUtils.isEmpty(town.id)) {
            return;
        }
        if (TextUtils.isEmpty(town.coutryid)) {
            town.coutryid = wbcid;
        }
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mSubscription = TownDataManager.changeWubaTown(mContext, town)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Pair>() {
                    @Override
                    public void onNext(Pair pair) {
                        if (!Boolean.TRUE.equals(pair.first)) {
                            LOGGER.d(TAG, "town not switched: " + town.id);
                            return;
                        }
                        HomeTabTypeControlUtils.changeToWubaTownType(mContext);
                        CityStateObserver.notifyChanged(mContext);
                    }
                });
    }

    public void destroy() {
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }
}
