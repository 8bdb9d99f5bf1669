package com.dortefen.homepage.section.search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in (shop point) entry of the home search bar; its state (score, status, next reward,
 * sign text) is kept in its own preferences, written by ShopPointService.
 */
public class SignCtrl {
    private static final String SHOP_POINT_PREFERENCES = "com.dortefen.shop_point";

    public static SharedPreferences getShopPointPre(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHOP_POINT_PREFERENCES, Context.MODE_PRIVATE);
    }
}
