package com.norsafen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dortefen.InitBeforeMultidex;
import com.dortefen.share.ShareInitializer;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 3P-1: WeChat hands a share result to the entry page; the result goes to the pages waiting on
 * share/share_action through the share component the app initialises.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<String> results = new ArrayList<>();
    private final ShareReceiver receiver = new ShareReceiver() {
        @Override
        public void onReceiveShare(Context context, Response response) {
            results.add(response.getString("share_result"));
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        InitBeforeMultidex.initSP(app);
        ShareInitializer.newInstance().init(app);
        ShareUtils.registerShareReceiver(receiver);
    }

    @After
    public void tearDown() {
        ShareUtils.unRegisterShareReceiver(receiver);
    }

    private WXEntryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra("_wxapi_baseresp_transaction", "share?type=news");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void sharedToWeChatIsReportedAsSuccess() {
        WXEntryActivity activity = open();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(resp);
        ShadowLooper.idleMainLooper();

        assertEquals("[1]", results.toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledShareIsReportedAndAuthResponsesAreNot() {
        WXEntryActivity activity = open();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(auth);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        ShadowLooper.idleMainLooper();

        assertEquals("[2]", results.toString());
    }
}
