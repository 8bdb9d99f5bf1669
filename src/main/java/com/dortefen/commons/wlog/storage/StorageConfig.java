package com.dortefen.commons.wlog.storage;

/**
 * Root folder of the log files (one sub folder a process, one a day); set by WLog.init.
 */
public class StorageConfig {
    public static String STORAGE_ROOT_PATH = "";
}
