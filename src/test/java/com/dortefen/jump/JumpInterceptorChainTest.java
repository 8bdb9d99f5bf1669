/*
 * Exercises the jump interceptor chain that PageTransferManager runs when turning a protocol
 * string into an Intent. setUp puts an AB interceptor at key 3 and a filter interceptor at key 4
 * in the SDK's interceptor array. It also loads AB data marking list_subscriber as experiment E7,
 * scheme B. tearDown removes both interceptors and clears the AB data, since the array and handler
 * outlive each test. The split tests write a split-info JSON, register it through Qigsaw, and
 * reset the split manager's static instance by reflection afterwards.
 */
package com.dortefen.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.abtest.ABDataParser;
import com.dortefen.trade.api.transfer.abtest.CoreABHandler;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JumpInterceptorChainTest {

    private Context context;
    /**
     * A live reference to the SDK's interceptor array, so puts and removes here change the chain
     * every jump uses; each key added must be removed again in tearDown.
     */
    private SparseArray<IJumpInterceptor> interceptors;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Sets wbmain as the internal scheme that the protocol strings below use.
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        interceptors = JumpSDK.getIJumpInterceptorSparseArray();
        interceptors.put(3, new JumpABInterceptor());
        interceptors.put(4, new JumpFilterInterceptor());
        // The mark value matches the ABMark query parameter in the first test; layer L1 is not
        // asserted.
        CoreABHandler.getInstance().setData(new ABDataParser().parse(
                "{\"code\":0,\"data\":[{\"mark\":\"list_subscriber\",\"layer\":\"L1\",\"experiment\":\"E7\",\"scheme\":\"B\"}]}"));
    }

    @After
    public void tearDown() {
        interceptors.remove(3);
        interceptors.remove(4);
        CoreABHandler.getInstance().setData(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void abMarkedJumpCarriesTheExperimentGroupToItsPage() {
        // The ABMark parameter names the loaded AB entry. The chain must resolve the page and copy
        // that entry into COMMON_PARAMS as abtest_scheme=B and abtest_experiment=E7.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context,
                "wbmain://jump/core/subscriptionList?params=%7B%7D&ABMark=list_subscriber");

        assertEquals("com.dortefen.push.SubscriptionListActivity", intent.getComponent().getClassName());
        HashMap<String, String> common = (HashMap<String, String>) intent.getSerializableExtra("COMMON_PARAMS");
        assertEquals("B", common.get("abtest_scheme"));
        assertEquals("E7", common.get("abtest_experiment"));
    }

    @Test
    public void jumpWithoutPagetypeIsStopped() {
        // A JSON protocol with tradeline and url but no pagetype must yield null instead of an
        // Intent.
        assertNull(PageTransferManager.getJumpIntentByProtocol(context, "{\"tradeline\":\"core\",\"url\":\"x\"}"));
    }

    @Test
    public void coreJumpWithoutPagetypeIsStoppedWhileTheTribeSplitIsKnown() throws Exception {
        File info = new File(context.getFilesDir(), "1.json");
        Files.write(info.toPath(), "{\"splits\":[{\"splitName\":\"WubaTribeFeature\",\"url\":\"https://dl.app.example/t.apk\",\"size\":3}]}"
                .getBytes(StandardCharsets.UTF_8));
        Qigsaw.updateSplits(context, "1", info.getPath());
        // Saves whatever sits at key 1 so the finally block can restore it, or remove the key if
        // it was empty, leaving the chain as it was found.
        IJumpInterceptor first = interceptors.get(1);
        interceptors.put(1, new JumpFeatureInterceptor());
        try {
            // With the tribe split registered, a core jump with no page segment after core must
            // still be stopped.
            assertNull(PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core?params=%7B%7D"));
        } finally {
            if (first == null) {
                interceptors.remove(1);
            } else {
                interceptors.put(1, first);
            }
            // the split list is the process's: later tests start with none
            Field instance = SplitInfoManagerService.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void tribeJumpWaitingForItsSplitResumesWithItsCommonParams() throws Exception {
        File info = new File(context.getFilesDir(), "1.json");
        Files.write(info.toPath(), "{\"splits\":[{\"splitName\":\"WubaTribeFeature\",\"url\":\"https://dl.app.example/t.apk\",\"size\":3}]}"
                .getBytes(StandardCharsets.UTF_8));
        Qigsaw.updateSplits(context, "1", info.getPath());
        final Intent[] got = new Intent[1];
        try {
            // Calls the feature interceptor directly. The callback records the Intent passed to
            // onInterceptor and ignores onContinue, so got[0] stays null if the interceptor
            // continues instead of holding the jump.
            new JumpFeatureInterceptor().doInterceptor(context,
                    CommonJumpParser.parse("wbmain://jump/core/tribeDetail?params=%7B%7D&from=push"), new IJumpInterceptorCallback() {
                        @Override
                        public void onInterceptor(Intent intent) {
                            got[0] = intent;
                        }

                        @Override
                        public void onContinue() {
                        }
                    });
        } finally {
            // The same static reset as the previous test, done in finally so a throwing call
            // cannot leave the split list for later tests.
            Field instance = SplitInfoManagerService.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }

        // Rebuilds the protocol from the held Intent's extras; its from=push query must survive
        // the wait for the split.
        Uri resumed = PageTransferManager.getCompleteProtocol(got[0].getExtras());
        assertEquals("push", resumed.getQueryParameter("from"));
    }
}
