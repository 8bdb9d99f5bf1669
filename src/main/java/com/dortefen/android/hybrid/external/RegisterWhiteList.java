package com.dortefen.android.hybrid.external;

/**
 * Which pages may call the app's registered actions. The host app names its list through
 * {@code Hybrid.SimpleConfig.whitelist()}; the hybrid layer creates it.
 */
public abstract class RegisterWhiteList {

    /** True when the page at this address may call registered actions. */
    public abstract boolean isWhiteListed(String url);
}
