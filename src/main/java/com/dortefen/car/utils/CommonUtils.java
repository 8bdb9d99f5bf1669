package com.dortefen.car.utils;

import android.content.Context;

import com.dortefen.car.R;

import java.util.Map;

public class CommonUtils {

    /**
     * 价格数字使用的字体样式（TextView.setTextAppearance 的 style 资源）
     */
    public static int getFont(Context context) {
        return R.style.car_price_font;
    }

    /**
     * 货车/工程车入口带来的筛选参数：filtercate 指向货车或工程车类目
     */
    public static boolean isSpecialFilterParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }
        return CarFilterUtils.isGKH(params.get("filtercate"));
    }
}
