package com.dortefen.android.lib.upgrade;

/**
 * Where downloaded upgrade packages are kept: a folder of this name in the app's files folder.
 */
public class UpgradeConstant {

    public static String sAPKFileStorage = "upgrade_apk";
}
