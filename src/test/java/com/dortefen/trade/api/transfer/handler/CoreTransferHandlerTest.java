package com.dortefen.trade.api.transfer.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTransferHandlerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Sets the internal scheme before any protocol is resolved.
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
    }

    @Test
    public void wbmainJumpResolvesToItsTargetThroughTheRouteTable() {
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/car/list?isFinish=true&params=%7B%22cateid%22%3A%2229%22%7D");

        assertEquals("com.dortefen.car.activity.CarInfoListFragmentActivity", intent.getComponent().getClassName());
        assertEquals("car", intent.getStringExtra("tradeline"));
        assertEquals("list", intent.getStringExtra("pagetype"));
        assertEquals("{\"cateid\":\"29\"}", intent.getStringExtra("protocol"));
        assertTrue(intent.getBooleanExtra("jump_is_finish", false));
    }

    @Test
    public void oldJsonProtocolResolvesThroughTheCoreTable() throws Exception {
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context,
                "{\"action\":\"pagetrans\",\"tradeline\":\"core\",\"content\":{\"pagetype\":\"link\",\"url\":\"https://m.example/a\"}}");

        assertEquals("com.dortefen.hybrid.CommonWebActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("USE_OLDPROTOCOL", false));
        // The protocol extra is parsed rather than compared as text, so only its url value is
        // checked.
        assertEquals("https://m.example/a", new JSONObject(intent.getStringExtra("protocol")).getString("url"));
    }

    @Test
    public void jumpRebuiltFromTheOpenedPageExtrasReachesTheSamePage() {
        Intent first = PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/core/withdraw?needLogin=true&isFinish=true&params=%7B%22from%22%3A%22me%22%7D&ABMark=m2");

        // getCompleteProtocol rebuilds a protocol Uri from the extras, and that Uri is resolved
        // again.
        Intent again = PageTransferManager.getJumpIntentByProtocol(context,
                PageTransferManager.getCompleteProtocol(first.getExtras()));

        assertEquals(first.getComponent(), again.getComponent());
        assertEquals("{\"from\":\"me\"}", again.getStringExtra("protocol"));
        assertTrue(again.getBooleanExtra("jump_is_finish", false));
        // Rebuilding from the second intent still keeps needLogin, so the query survives two
        // rounds.
        assertEquals("true", PageTransferManager.getCompleteProtocol(again.getExtras()).getQueryParameter("needLogin"));
    }

    @Test
    public void routeMissingFromTheTableGivesNoIntent() {
        // An unknown page in a known tradeline gives null, and so does an unknown tradeline below.
        assertNull(PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/car/nosuchpage?params=%7B%7D"));
        assertNull(PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/notradeline/list?params=%7B%7D"));
    }
}
