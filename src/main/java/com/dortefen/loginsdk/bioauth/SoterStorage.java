/*
 * Caches the SOTER support result in the private SharedPreferences file soter_state_storage, so
 * init can skip the support request on later runs. One instance is shared, but getInstance
 * replaces the static context, preferences and editor on each call. It must be called with a
 * non-null context before any getter or setter.
 */
package com.dortefen.loginsdk.bioauth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.base.log.SLog;

class SoterStorage {
    private static final String TAG = "SoterStorage";
    private static SoterStorage instance = new SoterStorage();
    private static Context context;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    private static final String FILE_NAME = "soter_state_storage";

    private static final String IS_SUPPORT = "is_support";
    private static final String SUPPORT_TYPE = "support_type";
    private static final String RECORD_TIME = "record_time";

    private SoterStorage() {
    }

    /**
     * A null context keeps the previous sp and editor; if none were set yet, the getters and
     * setters fail on null.
     */
    public static SoterStorage getInstance(@NonNull Context context) {
        SoterStorage.context = context;
        if (SoterStorage.context != null) {
            sp = SoterStorage.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return instance;
    }

    /**
     * 获取是否支持指纹校验
     */
    public boolean getIsSupport() {
        // A missing key reads as false, just as getSupportType reads a missing key as 0.
        boolean isSupport = sp.getBoolean(IS_SUPPORT, false);
        SLog.d(TAG, "获取isSupport的值" + isSupport);
        return isSupport;
    }

    /**
     * 获取当前支持类型
     */
    public int getSupportType() {
        int supportType = sp.getInt(SUPPORT_TYPE, 0);
        SLog.d(TAG, "获取support_type的值" + supportType);
        return supportType;
    }

    /**
     * 验证是否请求过接口
     */
    public boolean isRequestSuccessed() {
        // True only once both is_support and support_type have been stored; the non-short-circuit
        // & evaluates both contains calls.
        return sp.contains(IS_SUPPORT) & sp.contains(SUPPORT_TYPE);
    }

    /**
     * 设置是否支持指纹校验
     */
    public void setIsSupport(boolean isSupport) {
        SLog.d(TAG, "存储isSupport的值" + isSupport);
        // apply() updates the in-memory preferences at once and writes the file asynchronously.
        editor.putBoolean(IS_SUPPORT, isSupport).apply();
    }

    /**
     * 设置记录时间
     */
    public void setRecordTime(String recordTime) {
        SLog.d(TAG, "写入时间" + recordTime);
        editor.putString(RECORD_TIME, recordTime).apply();
    }

    /**
     * 设置当前支持类型
     */
    public void setSupportType(int supportType) {
        SLog.d(TAG, "存储isSupport的值" + supportType);
        editor.putInt(SUPPORT_TYPE, supportType).apply();
    }


}
