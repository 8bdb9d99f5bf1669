/*
 * Answers with host values: the API host is the constant WubaSettingCommon.HTTP_API_DOMAIN, and
 * the IMEI and Android ID come from DeviceInfoUtils for the given context.
 */
package com.dortefen.platformserviceimp;

import android.content.Context;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.platformservice.IAppInfoService;

public class AppInfoServiceImpl implements IAppInfoService {

    @Override
    public String getMainApiHost() {
        return WubaSettingCommon.HTTP_API_DOMAIN;
    }

    @Override
    public String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    @Override
    public String getAndroidId(Context context) {
        return DeviceInfoUtils.getAndroidId(context);
    }
}
