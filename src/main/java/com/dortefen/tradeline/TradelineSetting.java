package com.dortefen.tradeline;

import com.dortefen.commons.WubaSettingCommon;

/**
 * Hosts of the trade-line APIs; they follow the app's API host (WubaSettingCommon).
 */
public class TradelineSetting {
    /**
     * Base of the detail-data API ("detail/" under the API host).
     */
    public static String DETAIL_HOST = WubaSettingCommon.HTTP_API_DOMAIN + "detail/";
}
