/*
 * Runs the two start-up phases of a MultiDexLifeCycle in order, first the before phase and then
 * the after phase, and logs their timings in milliseconds. A null life cycle runs neither phase.
 */
package com.dortefen.application;

import android.app.Application;
import android.util.Log;

/**
 * 分两段执行应用初始化：加载 multidex 之前的准备工作，以及 multidex 就绪之后的初始化。
 * minSdk 21 起系统（ART）直接加载全部 dex，这里不再需要手动安装 multidex。
 */
public class MultiDexProcessor {
    private static final String TAG = "MultiDexProcessor";

    public interface MultiDexLifeCycle {
        void execBeforeMultiDex();

        void execAfterMultiDex();
    }

    public void process(Application application, MultiDexLifeCycle lifeCycle) {
        if (lifeCycle == null) {
            return;
        }
        long start = System.currentTimeMillis();
        lifeCycle.execBeforeMultiDex();
        Log.i(TAG, "execBeforeMultiDex:" + (System.currentTimeMillis() - start) + " " + application.getPackageName());
        lifeCycle.execAfterMultiDex();
        // This figure counts from the same start, so it is the total of both phases; 40 then 120
        // means the second phase took 80 ms.
        Log.i(TAG, "execAfterMultiDex:" + (System.currentTimeMillis() - start));
    }
}
