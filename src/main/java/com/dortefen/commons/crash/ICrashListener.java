package com.dortefen.commons.crash;

/**
 * Receives the exceptions that the app catches and wants reported (the crash SDK registers one).
 */
public interface ICrashListener {
    void sendToBugly(Throwable e);
}
