package com.dortefen;

/**
 * Developer switches of the frame's monitors.
 */
public class WubaBasicSetting {
    /** Watch for leaked activities. */
    public static boolean memoryLeakMonitor = false;
    /** Watch for main-thread blocks. */
    public static boolean overTimeMonitor = false;
}
