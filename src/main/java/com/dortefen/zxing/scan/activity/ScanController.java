/*
 * Lets the activity pause and restart recognition without knowing the fragment class.
 */
package com.dortefen.zxing.scan.activity;

public interface ScanController {
    public void startScan();
    public void pauseScan();
}
