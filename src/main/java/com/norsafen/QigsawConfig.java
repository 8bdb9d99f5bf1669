/*
 * Compile-time build constants; the default split-info version is the version name plus "_1.0.0",
 * so "10.5.6" gives "10.5.6_1.0.0".
 */
package com.norsafen;

/**
 * Qigsaw配置类
 *
 */
public final class QigsawConfig {

    public static final String VERSION_NAME = "10.5.6";

    public static final String QIGSAW_ID = "10.5.6_6f2dea3a5";

    public static final boolean QIGSAW_MODE = false;

    public static final String[] DYNAMIC_FEATURES = new String[]{};

    public static final String DEFAULT_SPLIT_INFO_VERSION = VERSION_NAME + "_1.0.0";


}
