// Stand-in for the Tingyun APM agent (com.networkbench, not served): keeps its settings, reports nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private static String sUserIdentifier;
    private static boolean sStarted;

    private final String mLicenseKey;
    /**
     * These settings are stored but change nothing in this stub, unlike the Tingyun agent, which
     * applies them when it starts.
     */
    private boolean mCrashReportEnabled = true;
    private boolean mLocationServiceEnabled = true;
    private boolean mAnrEnabled = true;

    private NBSAppAgent(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent withCrashReportEnabled(boolean enabled) {
        mCrashReportEnabled = enabled;
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        mLocationServiceEnabled = enabled;
        return this;
    }

    public NBSAppAgent withAnrEnabled(boolean enabled) {
        mAnrEnabled = enabled;
        return this;
    }

    /** The agent starts only with a licence key. */
    public void start(Context context) {
        sStarted = context != null && mLicenseKey != null && !mLicenseKey.isEmpty();
    }

    public static void setUserIdentifier(String userIdentifier) {
        sUserIdentifier = userIdentifier;
    }

    public static String getUserIdentifier() {
        return sUserIdentifier;
    }

    public static boolean isStarted() {
        return sStarted;
    }
}
