/*
 * Opens the native hometown picker for JS and delivers the chosen id and name back through a
 * callback. show reads id and refresh_home from an options JSON string, launches
 * PersonalChooseCityActivity for a result, and subscribes to the bus for WBHometownSelectorEvent.
 * The single mSubscription field is replaced on each call and dropped in onHostDestroy, so at most
 * one JS callback is listening at a time.
 */
package com.dortefen.rn.modules.personal;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.activity.personal.choose.PersonalChooseCityActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.RxDataManager;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WBHometownSelector extends WubaReactContextBaseJavaModule {

    private static final String NAME_SPACE = "WBHometownSelector";
    /**
     * This request code goes to startActivityForResult, but the choice itself comes back as a bus
     * event rather than through an activity result in this class.
     */
    public static final int PERSONAL_CHOOSE_HOMETOWN = 503;
    private Subscription mSubscription;

    public WBHometownSelector(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(final String options, final Callback callback) {
        String id = "";
        boolean ifRema = false;
        // Null or malformed options leave id empty and refresh_home false. The exception is
        // swallowed and the picker still opens.
        try {
            JSONObject jsonObject = new JSONObject(options);
            id = jsonObject.optString("id");
            ifRema = jsonObject.optBoolean("refresh_home");
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.putExtra("homeTownId", id);
        intent.putExtra("source", "rn");
        intent.putExtra("refresh_home", ifRema);
        intent.putExtra("display_guide", false);
        intent.setClass(getActivity(), PersonalChooseCityActivity.class);
        getReactApplicationContext().startActivityForResult(intent, PERSONAL_CHOOSE_HOMETOWN, null);

        // Cancelling the previous subscription before making a new one stops an earlier show
        // call's callback from also firing for the next selection.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        mSubscription = RxDataManager.getBus().observeEvents(PersonalChooseCityActivity.WBHometownSelectorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PersonalChooseCityActivity.WBHometownSelectorEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PersonalChooseCityActivity.WBHometownSelectorEvent event) {
                        if (null == event) {
                            return;
                        }
                        // The try block keeps an exception from building the map or invoking the
                        // callback inside onNext, where it is only logged, instead of letting it
                        // propagate into the subscription.
                        try {
                            String id = event.homeTownId;
                            String name = event.homeTownName;
                            WritableNativeMap param = new WritableNativeMap();
                            param.putString("id", id);
                            param.putString("name", name);
                            if (callback != null) {
                                callback.invoke(param);
                            }
                        } catch (Exception e) {
                            LOGGER.d(NAME_SPACE, "callback error");
                        }
                    }
                });
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Unsubscribing here stops the bus from holding the callback after the host is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
