package com.dortefen.application;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.common.gmacs.core.WChatClient;
import com.dortefen.WubaSetting;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.imsg.ActionLogDrop;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Collection;

/**
 * Robolectric boots this in place of the manifest's {@link WubaHybridApplication} (its
 * "Test" + Application-name convention), for every test and for AppRunner. Robolectric leaves the
 * native library dir unset, which Fresco's SoLoader reads: it gets an empty folder (no native
 * library loads, as on a device missing them); Bugly stays off through the app's own
 * switch {@link WubaSetting#IS_OPEN_QQ_BUGLY}, so no booted test reports to Bugly's servers; the
 * device-id requests that the launch starts stamp their time from the device clock
 * ({@link DeviceIdSDK#TIME_SERVERS} empty) instead of asking an outside time server. All
 * else, the privacy and licence checks included, runs as in the app.
 * <p>
 * The app sets up much of itself once a process (at the first test's start) in static state that
 * outlives each test's app. Each test's app starts from that start's state, whatever earlier tests
 * of the run left: nothing shown or started by the one-time start, no action logs pending, Fresco started anew for it (a shut-down Fresco still
 * says it is initialised), the hosts and the login SDK's registration as the app set them, and
 * the IM SDK stand-in's messages gone with the earlier app's storage.
 */
public class TestWubaHybridApplication extends WubaHybridApplication implements TestLifecycleApplication {

    /** System property the start command sets: its app is the user's start, not a test's. */
    public static final String START_COMMAND = "wuba.startCommand";

    /** The delay of HomeActivity's deferred start work. */
    private static final long HOME_DEFERRED_MILLIS = 500;

    /** The login SDK registration of the process's first start (its context and config). */
    private static Object sLoginContext;
    private static Object sLoginConfig;

    /**
     * When this test's last home page was created, 0 for none; in real time, as the io timer counts it
     * (Robolectric's device clocks, {@code System.currentTimeMillis} included, stand still between looper steps).
     */
    private long mHomeCreatedAt;

    @Override
    protected void attachBaseContext(Context base) {
        base.getApplicationInfo().nativeLibraryDir = base.getCacheDir().getAbsolutePath();
        WubaSetting.IS_OPEN_QQ_BUGLY = false;
        DeviceIdSDK.TIME_SERVERS = new String[0];
        try {
            ActionLogDrop.dropPending();
            Fresco.shutDown();
            field(Fresco.class, "sIsInitialized").set(null, false);
            for (WChatClient client : WChatClient.getClients()) {
                clear(client.getMessageManager(), "messages");
                clear(client.getMessageManager(), "talkMessages");
                clear(client.getRecentTalkManager(), "inactive");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // what the one-time start showed or started in the first test's app is none of that test's;
        // the start command (AppRunner) keeps it: it runs the services the app's start asks for
        if (!Boolean.getBoolean(START_COMMAND)) {
            Shadows.shadowOf(this).clearStartedServices();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            ShadowToast.reset();
        }
        FrescoWubaInitializer.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof HomeActivity) {
                    mHomeCreatedAt = Instant.now().toEpochMilli();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        WubaSetting.initializeSeverEnv();
        try {
            Object config = field(LoginSdk.class, "sConfig").get(null);
            if (sLoginConfig == null) {
                sLoginContext = field(LoginSdk.class, "sContext").get(null);
                sLoginConfig = config;
            } else if (config != sLoginConfig) {
                LoginSdk.register((Context) sLoginContext, (LoginSdk.LoginConfig) sLoginConfig);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A home page puts part of its start off for {@link #HOME_DEFERRED_MILLIS} on an io timer (its reward
     * request among it) that its closing does not stop: it runs here, in its own test, and not in a later
     * test that points the hosts elsewhere.
     */
    @Override
    public void afterTest(Method method) {
        if (mHomeCreatedAt == 0) return;
        long wait = mHomeCreatedAt + HOME_DEFERRED_MILLIS + 200 - Instant.now().toEpochMilli();
        try {
            if (wait > 0) Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    private static void clear(Object owner, String name) throws ReflectiveOperationException {
        ((Collection<?>) field(owner.getClass(), name).get(owner)).clear();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
