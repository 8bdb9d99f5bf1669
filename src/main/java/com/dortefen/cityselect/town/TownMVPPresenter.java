/*
 * Fetches one level of areas at a time from the app API and hands them to the view as TownEntity
 * rows, with the level number as refresh. A new call first unsubscribes the request still in
 * flight, so a slow answer for an older level cannot overwrite a newer one.
 */
package com.dortefen.cityselect.town;

import android.content.Context;

import com.dortefen.application.AppHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.databean.TownNormalItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 乡镇选择：按级（0 省、1 市、2 区县、3 乡镇）向服务端要 preToken（上一级 id）下的地区，做成列表行交给页面
 */
public class TownMVPPresenter implements TownMVPContract.IPresenter {
    private static final String TAG = "TownMVPPresenter";

    private final TownMVPContract.IView mView;
    /**
     * The subscription of the latest request, which may already have finished.
     */
    private Subscription mSubscription;

    public TownMVPPresenter(TownMVPContract.IView view) {
        mView = view;
    }

    @Override
    public void getTownList(Context context) {
        // The first load is level 0 with an empty parent token.
        getTownList(0, "", true);
    }

    @Override
    public void getTownList(final int page, String preToken, boolean isCheckAreaCode) {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = AppHelper.getAppApi().getTownArea(page, preToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<List<TownNormalItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "town area level " + page, e);
                        // An empty level whose tabs can ask again; not "no areas below" (true), which
                        // would switch to the area picked above.
                        mView.updateTownList(new ArrayList<TownEntity>(), page, false);
                    }

                    @Override
                    public void onNext(List<TownNormalItem> items) {
                        List<TownEntity> rows = new ArrayList<>();
                        for (TownNormalItem item : items) {
                            rows.add(new TownEntity(0, false, item.name, null, null, null, null, item));
                        }
                        // An empty level is flagged true, which makes the page switch to the area
                        // picked one level up instead of showing an empty list.
                        mView.updateTownList(rows, page, rows.isEmpty());
                    }
                });
    }
}
