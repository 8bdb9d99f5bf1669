package com.dortefen.car.utils;

import com.dortefen.car.model.CarRightMenuBean;
import com.dortefen.car.network.CarHttpApi;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The right menu of the car list title bars: loaded once per page (key
 * "<pageType>_<fullPath>_new_menu") and kept for the process, so a page opened again shows its menu
 * at once. The listener set last hears about each load.
 */
public class CarTitleRightExtendManager {

    public interface OnRightMenuListener {
        void onRightMenu(CarRightMenuBean carRightMenuBean);

        void failed();
    }

    private static CarTitleRightExtendManager sInstance;

    private final HashMap<String, Object> mMap = new HashMap<>();
    private OnRightMenuListener mOnRightMenuListener;
    private Subscription mSubscription;

    public static synchronized CarTitleRightExtendManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarTitleRightExtendManager();
        }
        return sInstance;
    }

    public void setOnRightMenuListener(OnRightMenuListener listener) {
        mOnRightMenuListener = listener;
    }

    /** The menus loaded so far, by page key. */
    public HashMap<String, Object> getMap() {
        return mMap;
    }

    /**
     * Loads the menu of a page, keeps it under the page's key and hands it to the listener; a
     * failed load tells the listener so.
     */
    public void getLocalData(String pageType, String fullPath) {
        final String key = pageType + "_" + fullPath + "_new_menu";
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = CarHttpApi.getRightMenu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarRightMenuBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mOnRightMenuListener != null) {
                            mOnRightMenuListener.failed();
                        }
                    }

                    @Override
                    public void onNext(CarRightMenuBean bean) {
                        if (bean == null || bean.getResult() == null) {
                            if (mOnRightMenuListener != null) {
                                mOnRightMenuListener.failed();
                            }
                            return;
                        }
                        mMap.put(key, bean);
                        if (mOnRightMenuListener != null) {
                            mOnRightMenuListener.onRightMenu(bean);
                        }
                    }
                });
    }
}
