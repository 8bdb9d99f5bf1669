package com.dortefen.frame.netdiagnose;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;

/**
 * What the diagnose page reports: the failing url (intent extra "url") and the device's place,
 * network and system, gathered into the {@link UploadLogBean} the upload service sends (it adds
 * the ping results itself).
 */
public class NetDiagnoseDataManager {

    private final Context mContext;
    private final String mErrUrl;

    public NetDiagnoseDataManager(Context context, Bundle extras) {
        mContext = context.getApplicationContext();
        mErrUrl = extras == null ? null : extras.getString("url");
    }

    public String getErrUrl() {
        return mErrUrl;
    }

    public UploadLogBean buildUploadLogBean() {
        UploadLogBean bean = new UploadLogBean();
        bean.errUrl = mErrUrl;
        bean.errHost = mErrUrl == null ? null : Uri.parse(mErrUrl).getHost();
        bean.lat = PublicPreferencesUtils.getLat();
        bean.lon = PublicPreferencesUtils.getLon();
        bean.loc = PublicPreferencesUtils.getLocationText();
        bean.netType = NetUtils.getNetType(mContext);
        bean.imei = DeviceInfoUtils.getImei(mContext);
        bean.brand = Build.BRAND;
        bean.os = "android";
        bean.osv = Build.VERSION.RELEASE;
        return bean;
    }

    public Context getContext() {
        return mContext;
    }
}
