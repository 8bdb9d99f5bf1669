package com.dortefen.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.InitApplication;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.platformserviceimp.WosConfigServiceImpl;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.tribe.rn.TribeRNPackage;
import com.dortefen.tribe.utils.ProcessUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Tribe module app: the manifest names TribeApplicatoion, the host's loader starts it. */
@RunWith(RobolectricTestRunner.class)
public class TribeApplicatoionTest {

    @Test
    public void hostLoaderStartsTribeModule() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The JVM's /proc cmdline is not the app's: the process name read from it is set to the
        // package, as on a device's main process.
        Field processName = ProcessUtil.class.getDeclaredField("processName");
        processName.setAccessible(true);
        processName.set(null, app.getPackageName());
        // Fresco's native loader needs a library dir, which the JVM app has none of.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // The host registers its logger and WOS settings at start (WubaInitializer).
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIWosConfigService(WosConfigServiceImpl.class);

        InitApplication.loadingApplication(app);

        assertSame(app, WubaTribeInitializer.getContext());
        assertSame(app, FloatWindowManager.INSTANCE.getContext());
        assertNotNull(WosManager.getWosConfig());
        List<WubaBaseReactPackage> packages = RNPackageContainer.getInstance().getPackages(WubaBaseReactPackage.class);
        boolean hasTribe = false;
        for (WubaBaseReactPackage p : packages) {
            hasTribe |= p instanceof TribeRNPackage;
        }
        assertTrue(hasTribe);
        assertNotNull(WubaTribeInitializer.getCompatAndroidXViewPager());
    }
}
