/*
 * Stand-in for Tencent Soter (com.tencent.soter.core.model.ISoterLogger), which no registry serves. The device has no Soter-capable
 * keystore here: the logger interface the host implements.
 */
package com.tencent.soter.core.model;

public interface ISoterLogger {
    void v(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void printErrStackTrace(String tag, Throwable throwable, String msg, Object... args);
}
