package com.dortefen.commons.utils;

import com.dortefen.commons.AppEnv;

/**
 * Which app of the family is running (the code is shared by more than one package).
 */
public class CheckPackageUtil {
    public static final String GANJI_PACKAGE = "com.ganji.android";

    public static boolean isGanjiPackage() {
        return AppEnv.mAppContext != null && GANJI_PACKAGE.equals(AppEnv.mAppContext.getPackageName());
    }
}
