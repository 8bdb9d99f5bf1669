/*
 * Keeps the tag colour JSON string in a static field that is shared process-wide; the getter
 * returns whatever was last set, or null before any set.
 */
package com.dortefen.car.youxin.utils;

/**
 * 优信详情的下发配置。marketItemTagColor：标签配色 JSON，键为 "类别_标签类型"（如 "tag_4"），
 * 值为 {"bgcolor":…, "namecolor":…}；未下发时为 null，标签用默认配色。
 */
public class FingerPrintConfig {
    private static String sMarketItemTagColor;

    public static String getMarketItemTagColor() {
        return sMarketItemTagColor;
    }

    public static void setMarketItemTagColor(String marketItemTagColor) {
        sMarketItemTagColor = marketItemTagColor;
    }
}
