package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.mainframe.R;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.config.WubaRNConfig;
import com.dortefen.rn.utils.WubaRNFileUtils;
import com.dortefen.rx.RxDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * init reads the released bundles; an RN page for a bundle opens and hands that bundle to a
 * React instance, and back leaves it when the JS does not take the key.
 */
@RunWith(RobolectricTestRunner.class)
public class WubaRNManagerTest {

    @Test
    public void initLoadsReleasedBundleAndPageStartsIt() throws Exception {
        initWithReleasedBundle170();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RNCommonFragment fragment = RNCommonFragment.newInstance("{\"pagetype\":\"RN\",\"bundleid\":\"170\",\"title\":\"发现\",\"params\":{}}");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        // the page hands the released bundle to a React instance, whose JS runtime starts on RN's own thread
        assertTrue(WubaRNTrigger.get(fragment).isBundleHadLoaded());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rn_common_error).getVisibility());
    }

    @Test
    public void backOnALoadedPageThatJsLeavesUnhandledLeavesThePage() throws Exception {
        initWithReleasedBundle170();
        RNActivity activity = Robolectric.buildActivity(RNActivity.class, RNActivity.buildRNActivityIntent(
                RuntimeEnvironment.getApplication(), "{\"pagetype\":\"RN\",\"bundleid\":\"170\",\"params\":{}}", false, true))
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(WubaRNTrigger.get(activity.getCurrentRNFragment()).isBundleHadLoaded());

        // no JS takes the back key here, so React Native hands it to the page's default back
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    private void initWithReleasedBundle170() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Inner bundles of this app version were released before.
        RxDataManager.getInstance().createSPPersistent().putBooleanSync("opt_had_release_assets_bundle", true);
        RxDataManager.getInstance().createSPPersistent().putStringSync("rn_last_record_version", "1.0");
        // the bundle folder that the manager (a process-wide singleton, first prepared at boot) reads
        File root = BundleFileManager.getInstance().prepare(app).getBundleBaseDir().getParentFile();
        File bundleDir = new File(root, "bundles/170");
        bundleDir.mkdirs();
        WubaRNFileUtils.writeText(new File(root, "config.json"), "{\"commonVer\":3,\"data\":[{\"bundleId\":170}]}");
        WubaRNFileUtils.writeText(new File(bundleDir, "info.json"), "{\"bundleID\":\"170\",\"version\":\"5\",\"commonVer\":3}");
        WubaRNFileUtils.writeText(new File(bundleDir, "index.android.bundle"), "__fbBatchedBridge;");

        final List<Boolean> inited = new ArrayList<>();
        new WubaRNManager.Initiater()
                .setAppid("1")
                .setWubaRNConfig(new WubaRNConfig())
                .init(app)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        inited.add(success);
                    }
                });
        for (int i = 0; i < 200 && inited.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, inited.size());
        assertTrue(inited.get(0));
        assertEquals("5", WubaRNManager.getInstance().getBundleInfo("170").getVersion());
        assertEquals("3", WubaRNManager.getInstance().getCoreVersion());
    }
}
