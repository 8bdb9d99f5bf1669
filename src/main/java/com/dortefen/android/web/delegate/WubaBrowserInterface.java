package com.dortefen.android.web.delegate;

/**
 * What a page hosting a WubaWebView tells the browser layer.
 */
public interface WubaBrowserInterface {

    /** How a page loads its address: at once, after the page asks for it, by POST, or by hand. */
    enum LoadType {
        AUTO, LATER, POST, MANUL;

        public static LoadType getDefault() {
            return AUTO;
        }
    }
}
