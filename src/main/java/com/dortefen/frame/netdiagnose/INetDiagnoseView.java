package com.dortefen.frame.netdiagnose;

/**
 * The network diagnose page as its presenter sees it.
 */
public interface INetDiagnoseView {

    void showErrUrl(String url);
}
