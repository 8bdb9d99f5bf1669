/*
 * Wraps one ad object handed to the feed listener and reads it by calling the method of the same
 * name through m.a, with the object's runtime class name and the loader h.U. Results are turned
 * into String by toString, into int from a Number and otherwise 0, into a List only if they are
 * one, and into MaterialType by parse. A null wrapped object gives null or 0 from every getter.
 */
package com.dortefen;

import android.view.View;

import com.mobpack.internal.h;
import com.mobpack.internal.m;

import java.util.List;

/**
 * 一条信息流广告：广告 dex 返回的广告对象，取值、曝光和点击都交给它
 */
public class SkyDexFeedNetworkResponse {

    /** 素材类型 */
    public enum MaterialType {
        NORMAL("normal"), VIDEO("video"), HTML("html");

        private final String value;

        MaterialType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the constant name or its value, ignoring case: an enum named VIDEO and the
         * string video both give VIDEO. An enum of another type is matched by its name; null or an
         * unknown name gives null.
         */
        static MaterialType parse(Object type) {
            if (type == null) {
                return null;
            }
            String name = type instanceof Enum ? ((Enum<?>) type).name() : type.toString();
            for (MaterialType t : values()) {
                if (t.name().equalsIgnoreCase(name) || t.value.equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    private final Object mResponse;

    SkyDexFeedNetworkResponse(Object response) {
        mResponse = response;
    }

    private Object call(String method) {
        return call(method, new Class<?>[0], new Object[0]);
    }

    private Object call(String method, Class<?>[] types, Object[] args) {
        // A null wrapped object returns null without calling m.a.
        return mResponse == null ? null : m.a(mResponse.getClass().getName(), mResponse, h.U, method, types, args);
    }

    private String string(String method) {
        Object value = call(method);
        return value == null ? null : value.toString();
    }

    private int integer(String method) {
        Object value = call(method);
        // Any result that is not a Number, null included, becomes 0, so a real 0 and a missing
        // value look the same.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getTitle() {
        return string("getTitle");
    }

    public String getDesc() {
        return string("getDesc");
    }

    public String getIconUrl() {
        return string("getIconUrl");
    }

    public String getImageUrl() {
        return string("getImageUrl");
    }

    public String getAdLogoUrl() {
        return string("getAdLogoUrl");
    }

    public String getLogoUrl() {
        return string("getLogoUrl");
    }

    @SuppressWarnings("unchecked")
    public List<String> getMultiPicUrls() {
        Object value = call("getMultiPicUrls");
        // The list is returned as it came, without checking that its elements are strings.
        return value instanceof List ? (List<String>) value : null;
    }

    public String getVideoUrl() {
        return string("getVideoUrl");
    }

    public int getDuration() {
        return integer("getDuration");
    }

    public String getBrandName() {
        return string("getBrandName");
    }

    public MaterialType getMaterialType() {
        return MaterialType.parse(call("getMaterialType"));
    }

    public int getMainPicWidth() {
        return integer("getMainPicWidth");
    }

    public int getMainPicHeight() {
        return integer("getMainPicHeight");
    }

    /** 广告展示在 view 上时上报曝光 */
    public void recordImpression(View view) {
        // The parameter type is given as View rather than taken from view, which may be a subclass
        // or null.
        call("recordImpression", new Class<?>[]{View.class}, new Object[]{view});
    }

    /** 用户点击广告 */
    public void handleClick(View view) {
        call("handleClick", new Class<?>[]{View.class}, new Object[]{view});
    }
}
