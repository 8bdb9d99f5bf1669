/*
 * Tells whether a tradeline is one of eight fixed names, matched exactly and case-sensitively.
 */
package com.dortefen.jump;

import androidx.annotation.NonNull;

/**
 * 判断业务线是否属于安居客插件
 */
final class AJKArouterTradelineConditions {
    private AJKArouterTradelineConditions() {

    }

    /**
     * Each check calls equals on the literal, so a null input returns false.
     */
    static boolean isAJKArouterTradeline(@NonNull String input) {
        return "community".equals(input)
                || "newhouse".equals(input)
                || "secondhouse".equals(input)
                || "content".equals(input)
                || "ajkuser".equals(input)
                || "common".equals(input)
                || "store".equals(input)
                || "wbajk".equals(input);
    }
}
