/*
 * Gives React Native a string key-value store backed by RxDataManager, either in a file (type
 * 0x01) or in SharedPreferences (type 0x02). getConstants exports these codes to JavaScript as
 * File and Xml, and save, get, contain and delete switch on them. Every key passes through
 * matchiningKey, so all four methods use the same prefixed name. Each operation runs on the io
 * scheduler and invokes the callback on the main thread. An empty key, or an unknown type, ends
 * the call with no callback.
 */
package com.dortefen.rn.modules.rxmodel.storage;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提供文件/SharePreferences等数据存储保存功能
 */

public class Storage extends WubaReactContextBaseJavaModule {

    /**
     * 0x01 selects the file-backed store; JavaScript reads it as Storage.File.
     */
    private static final int TYPE_FILE = 0x01;

    /**
     * 0x02 selects the SharedPreferences store; JavaScript reads it as Storage.Xml.
     */
    private static final int TYPE_SP = 0x02;

    private static final String KEY_TYPE_FILE = "File";

    /**
     * The JavaScript name "Xml" is bound to the SharedPreferences code, not a separate XML store.
     */
    private static final String KEY_TYPE_XML = "Xml";

    public Storage(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @Override
    public
    @Nullable
    Map<String, Object> getConstants() {
        // A new map is built on each call; for example JavaScript passes Storage.File, which is 1,
        // as the type argument.
        Map<String, Object> constantsValue = new HashMap<>();
        constantsValue.put(KEY_TYPE_FILE, TYPE_FILE);
        constantsValue.put(KEY_TYPE_XML, TYPE_SP);
        return constantsValue;
    }

    /**
     * 存储键值对
     * @param key
     * @param value
     * @param type  存储到何处 文件-0x01/SharePreferences-0x02
     * @param callback
     */
    @ReactMethod
    public void save(final String key, final String value, int type, final Callback callback) {
        // An empty value is rejected as well as an empty key, so save cannot store "" and the
        // callback is never invoked in that case.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // A type other than 1 or 2 matches no case: nothing is written and the callback is never
        // invoked.
        switch (type) {
            case TYPE_FILE:
                // The prefixed key and the value are written on an io thread, and the Boolean the
                // persistence emits is delivered on the main thread.
                RxDataManager.getInstance().createFilePersistent().putStringAsync(matchiningKey(key), value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                // Only onNext answers JavaScript; no other subscriber method is
                                // overridden here.
                                callback.invoke(result);
                            }
                        });
                break;
            case TYPE_SP:
                // Same flow as the file case, but backed by SharedPreferences.
                RxDataManager.getInstance().createSPPersistent().putStringAsync(matchiningKey(key), value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
        }
    }

    /**
     * 获取key对应的value值
     * @param key
     * @param defaultValue
     * @param type
     * @param callback
     */
    @ReactMethod
    public void get(final String key, final String defaultValue, int type, final Callback callback) {
        // An empty key returns with no callback, but an empty or null defaultValue is allowed.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        switch (type) {
            case TYPE_FILE:
                // defaultValue is passed to the store and checked again below.
                RxDataManager.getInstance().createFilePersistent().getStringAsync(matchiningKey(key), defaultValue)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<String>() {
                            @Override
                            public void onNext(String value) {
                                // An empty or null read is replaced by defaultValue: a stored ""
                                // with defaultValue "abc" sends "abc" to JavaScript.
                                if (TextUtils.isEmpty(value)) {
                                    callback.invoke(defaultValue);
                                } else {
                                    callback.invoke(value);
                                }
                            }
                        });
                break;
            case TYPE_SP:
                RxDataManager.getInstance().createSPPersistent().getStringAsync(matchiningKey(key), defaultValue)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<String>() {
                            @Override
                            public void onNext(String value) {
                                // Same fallback as the file case: an empty or null value sends
                                // defaultValue instead.
                                if (TextUtils.isEmpty(value)) {
                                    callback.invoke(defaultValue);
                                } else {
                                    callback.invoke(value);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * 判断key是否存在
     * @param key
     * @param type
     * @param callback
     */
    @ReactMethod
    public void contain(String key, int type, final Callback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // The prefixed key is checked, so contain("token") looks for "rn_token", and an
                // entry written under the bare name "token" is reported as absent.
                RxDataManager.getInstance().createFilePersistent().containAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            case TYPE_SP:
                // Same lookup against SharedPreferences, with the same prefixing.
                RxDataManager.getInstance().createSPPersistent().containAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
        }
    }

    /**
     * 删除key对应的键值对
     * @param key
     * @param type
     * @param callback
     */
    @ReactMethod
    public void delete(String key, int type, final Callback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (type) {
            case TYPE_FILE:
                // Deletes the prefixed key; the callback gets the Boolean the persistence emits.
                RxDataManager.getInstance().createFilePersistent().deleteStringAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
            case TYPE_SP:
                // Same deletion against SharedPreferences.
                RxDataManager.getInstance().createSPPersistent().deleteStringAsync(matchiningKey(key))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                callback.invoke(result);
                            }
                        });
                break;
        }
    }

    //统一给key加上"rn_"前缀
    private String matchiningKey(String key) {
        // Example: key "city" becomes "rn_city".
        return "rn_" + key;
    }
}
