package com.dortefen.commons.wlog;

/**
 * What the host app gives WLog: persistent switches, where logs are uploaded, and the build type.
 */
public interface WLogInitializer {
    boolean storageSave(String key, boolean save);

    boolean storageGet(String key);

    String uploadUrl();

    boolean isRelease();

    boolean isUploadLogFiles();
}
