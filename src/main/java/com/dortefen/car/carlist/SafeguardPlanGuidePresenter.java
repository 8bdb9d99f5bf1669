/*
 * Decides when to request the safeguard-plan guide card and passes the result to the view. The
 * state lives in private preferences as a shown flag and a timestamp in milliseconds. The first
 * call sets the flag, stores the current time and requests the card. A later call whose stored
 * time is at least seven days old clears the timestamp and requests the card again. With the
 * timestamp cleared, every later call returns at the empty check.
 */
package com.dortefen.car.carlist;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.car.carlist.base.BasePresenter;
import com.dortefen.car.carlist.base.ICarListView;
import com.dortefen.car.model.DCarFidelityGuideBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.rx.utils.RxUtils;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SafeguardPlanGuidePresenter<V extends ICarListView> extends BasePresenter<V> {

    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mSubscription);
        detachView();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * 安全保障引导卡处理，第一次出来卡片，若再次进入列表页，距离上次显示超过一周，则再显示该卡片
     */
    public void handleSafeguardPlanGuide(Context context) {
        // A null context does nothing.
        if (context == null) return;
        if (!PrivatePreferencesUtils.getBoolean(context, "carFidelityPlanShown", false)) {
            PrivatePreferencesUtils.saveBoolean(context, "carFidelityPlanShown", true);
            PrivatePreferencesUtils.saveString(context, "carFidelityPlanTime", System.currentTimeMillis() + "");
            requestSafeguardPlanGuide();
        } else {
            // The stored time is the epoch-millisecond string written at the first showing.
            String timeStr = PrivatePreferencesUtils.getString(context, "carFidelityPlanTime");

            if (StringUtils.isEmpty(timeStr)) return;
            Calendar c = Calendar.getInstance();
            // Adds seven calendar days in the local calendar; for example, a card first shown at
            // noon on day 0 can show again from noon on day 7.
            c.setTime(new Date(Long.parseLong(timeStr)));
            c.add(Calendar.DAY_OF_MONTH, 7);
            Date date = c.getTime();
            if (date.getTime() > System.currentTimeMillis()) return;

            PrivatePreferencesUtils.saveBoolean(context, "carFidelityPlanShown", true);
            // Clearing the time makes the empty check return early on every later call.
            PrivatePreferencesUtils.saveString(context, "carFidelityPlanTime", "");
            requestSafeguardPlanGuide();
        }
    }

    private void requestSafeguardPlanGuide() {
        // The result is delivered on the main thread to onSafeguardPlanGuide. Errors only release
        // the subscription, so nothing is shown when the request fails.
        mSubscription = CarHttpApi.getFidelityGuide()
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new Subscriber<DCarFidelityGuideBean>() {
                                      @Override
                                      public void onCompleted() {
                                          unsubscribe();
                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          unsubscribe();

                                      }

                                      @Override
                                      public void onNext(DCarFidelityGuideBean carFidelityGuideBean) {
                                          mView.onSafeguardPlanGuide(carFidelityGuideBean);
                                      }
                                  });
    }
}
