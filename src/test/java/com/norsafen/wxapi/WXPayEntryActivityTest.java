/*
 * Tests for the WeChat pay entry page: each test opens WXPayEntryActivity and passes it a PayResp.
 * When WubaSetting.IS_WEB_PAY is set, the result is sent as a local broadcast for the web page.
 * Otherwise it goes to the listener set on ResultManager. tearDown resets both of these static
 * values so no test inherits the other's route.
 */
package com.norsafen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.WubaSetting;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's pay result reaches the web page that paid (local broadcast), or else the pay
 * SDK's cashier that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        WubaSetting.IS_WEB_PAY = false;
        ResultManager.getIstance().setWXResultListener(null);
    }

    private WXPayEntryActivity open() {
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).create().get();
    }

    @Test
    public void webPayResultIsBroadcastOnce() {
        final List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 99 is only a default, so a missing msg extra would show up as [99].
                codes.add(intent.getIntExtra("msg", 99));
            }
        }, new IntentFilter("com.dortefen.intent.WX_PAY"));
        // Set after the receiver is registered and before the page opens; the activity clears it
        // again, as assertFalse below checks.
        WubaSetting.IS_WEB_PAY = true;
        WXPayEntryActivity activity = open();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        ShadowLooper.idleMainLooper();

        // ERR_USER_CANCEL arrives as code -2, and only once, even after the looper has run.
        assertEquals("[-2]", codes.toString());
        assertFalse(WubaSetting.IS_WEB_PAY);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appPayResultGoesToTheWaitingCashier() {
        final List<Integer> results = new ArrayList<>();
        // No IS_WEB_PAY here, so the result has to go to this listener.
        ResultManager.getIstance().setWXResultListener(new com.telnetor.sdk.base.api.Pay58ResultCallback() {
            @Override
            public void pay58ResultCallback(PayResult result) {
                results.add(result.result);
            }
        });
        WXPayEntryActivity activity = open();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        activity.onResp(resp);

        // ERR_COMM reaches the cashier as result -1 without idling the looper, so it must be
        // delivered during onResp.
        assertEquals("[-1]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
