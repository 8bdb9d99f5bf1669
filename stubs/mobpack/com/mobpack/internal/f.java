// Stand-in for the Baidu ad SDK (com.mobpack.internal, not served): result of loading the ad dex.
package com.mobpack.internal;

public interface f {
    void success();

    void failed();
}
