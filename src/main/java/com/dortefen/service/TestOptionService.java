/*
 * Rereads the test configuration through the project's mock intent-service wrapper, which is built
 * around a host Service.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.utils.TestOptionUtil;

public class TestOptionService extends MockIntentService {

    public TestOptionService(final Service service) {
        super(service);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The intent's contents are ignored; every run simply rereads the config.
        TestOptionUtil.readTestConfig();
    }

    /**
     * 读取测试配置
     */
    @Deprecated
    public static void startReadConfig(Context context) {
        // Hands this class to BatchIntentService.execute, which runs it.
        BatchIntentService.execute(context, TestOptionService.class);
    }
}
