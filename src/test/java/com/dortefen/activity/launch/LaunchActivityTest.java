/*
 * Exercises the app's start paths through RedirectActivity and LaunchActivity under Robolectric.
 * These cover an outside link, the splash ad, desktop and folder shortcuts, push taps, a download
 * push and the disclaimer on a preinstalled build, plus the task stack built for a link. Most
 * tests grant the phone-state permission first, build the activity with setup(), and call
 * awaitStarted, which idles the main looper until an intent is started. Tests that change shared
 * static state restore it in a finally block: server hosts, declaration flags and the ad cache
 * folder. Later tests then start from the defaults.
 */
package com.dortefen.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.RedirectActivity;
import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.application.VendorController;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.networkbench.agent.impl.NBSAppAgent;
import com.dortefen.activity.more.CopyrightActivity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host-app start (jobs §2 B): RedirectActivity hands an outside link on to LaunchActivity as a
 * wbmain link; the launch steps open the city page on the first start and HomeActivity on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void outsideLinkLaunchesAndTheNextStartOpensHome() throws Exception {
        // the user allows the phone-state permission that a first start asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // RedirectActivity gets an https VIEW intent. It is expected to start LaunchActivity with
        // the same host, path and query under the wbmain scheme, then finish.
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/car/list?x=1"))).setup().get();
        Intent launch = Shadows.shadowOf(redirect).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("wbmain://m.example/car/list?x=1", launch.getDataString());
        assertTrue(redirect.isFinishing());

        // On the first start the launch steps are expected to open the city change page,
        // recognised by its pagetype extra.
        Intent first = awaitStarted(Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        assertNotNull("the launch steps opened nothing", first);
        assertEquals("changeCity", first.getStringExtra("pagetype"));

        // A second LaunchActivity in the same test sees the state the first start left behind and
        // is expected to go straight to HomeActivity.
        Intent next = awaitStarted(Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        assertNotNull("the second start opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A link opened from the launch gets the home page under its page (EmptyActivity's parent), so back goes home. */
    @Test
    public void linkStackPutsHomeUnderItsPage() {
        // A plain Activity serves only as the context for building the intents.
        Activity root = Robolectric.buildActivity(Activity.class).setup().get();
        Intent target = new Intent(root, CopyrightActivity.class);
        // The stack lists HomeActivity first, at the bottom, with the target above it, so back
        // from the target lands on home.
        Intent[] stack = WBTaskStackBuilder.makeHomeAndTargetTaskStack(root, target).getIntents();
        assertEquals(2, stack.length);
        assertEquals(HomeActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(CopyrightActivity.class.getName(), stack[1].getComponent().getClassName());
    }

    /** The launch shows the splash ad with its "跳过" countdown; a tap opens its target over home. */
    @Test
    public void launchShowsTheSplashAd() throws Exception {
        // the app initialises Fresco once a run; an earlier test of the run may have shut it down
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the phone is on Wi-Fi, where the splash ad is fetched
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type TYPE_WIFI, subtype 0, available true, and
        // the connected state.
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap compressed as PNG gives real image bytes the image loader can
        // decode as the ad picture.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Each response gets a clone, because writing a Buffer into a response consumes its bytes
        // and a second request would otherwise get an empty body.
        final okio.Buffer picture = new okio.Buffer().write(png.toByteArray());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/api/appadv/splashscreenadv")) {
                    // The ad's end time is one minute after now, in milliseconds, so it is still
                    // in date during the test. Its picture URL is resolved against the request
                    // URL, so it points back at this server.
                    return new MockResponse().setBody("{\"code\":\"200\",\"data\":[{\"infoId\":\"7\",\"supplyValue\":\""
                            + request.getRequestUrl().resolve("/pic/ad.png") + "\",\"endData\":\"" + (System.currentTimeMillis() + 60000)
                            + "\",\"jumpAction\":\"wbmain://jump/core/about\"}]}");
                }
                if (path.equals("/pic/ad.png")) {
                    return new MockResponse().setBody(picture.clone());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // redirectHosts points the app's hosts at the mock server; initializeSeverEnv in the
        // finally block puts them back.
        WubaSetting.redirectHosts(server.url("/").toString());
        try {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            TextView skip = null;
            // Up to 200 rounds of 25 ms, about five seconds, waiting for the skip button to exist.
            for (int i = 0; i < 200 && skip == null; i++) {
                ShadowLooper.idleMainLooper();
                skip = launch.findViewById(R.id.btn_ads);
                Thread.sleep(25);
            }
            assertNotNull("the ad did not show", skip);
            assertEquals(View.VISIBLE, skip.getVisibility());
            // The countdown comes before the word, so only the ending is checked.
            assertTrue(skip.getText().toString().endsWith("跳过"));
            launch.findViewById(R.id.lanch_img).performClick();
            // the target opens over the home page
            List<ComponentName> opened = new ArrayList<>();
            // Started intents come newest first. add(0, …) reverses them so the list reads oldest
            // first: home, then the ad's target.
            for (Intent next = Shadows.shadowOf(launch).getNextStartedActivity(); next != null; next = Shadows.shadowOf(launch).getNextStartedActivity()) {
                opened.add(0, next.getComponent());
            }
            assertEquals(Arrays.asList(new ComponentName(launch, HomeActivity.class),
                    PageTransferManager.getJumpIntentByProtocol(launch, "wbmain://jump/core/about").getComponent()), opened);
        } finally {
            WubaSetting.initializeSeverEnv();
            server.shutdown();
            // the ad stays cached in a folder fixed for the whole run: later starts in other tests would show it
            java.lang.reflect.Field cache = com.dortefen.activity.launch.ad.LaunchAdController.class.getDeclaredField("CACHE_DATA_DIR");
            cache.setAccessible(true);
            java.nio.file.Path dir = java.nio.file.Paths.get((String) cache.get(null));
            if (java.nio.file.Files.exists(dir)) {
                try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(dir)) {
                    // Reverse order puts every file ahead of its folder, so each folder is already
                    // empty when it is deleted.
                    all.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
    }

    /** A desktop shortcut's launch opens the page its protocol names and ends the launch. */
    @Test
    public void shortcutOpensItsPage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("shortcut_intent", true).putExtra("shortcut_protocol", "wbmain://jump/core/about")).setup().get();
        Intent next = awaitStarted(launch);
        assertNotNull("the shortcut opened nothing", next);
        assertEquals(CopyrightActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    /** A push shows a notification; its tap goes through DistributeReceiver and the launch to the page it names. */
    @Test
    public void pushNotificationOpensItsPage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The content field is itself a JSON string, so its quotes are escaped twice: once for the
        // outer JSON and once for Java.
        com.dortefen.push.NotifierUtils.notify(app, "{\"aps\":{\"alert\":\"降价了\"},\"pushsource\":1,\"n\":\"9\",\"title\":\"车源\","
                + "\"content\":\"{\\\"1\\\":\\\"https://m.example/x\\\",\\\"2\\\":\\\"k\\\",\\\"3\\\":\\\"车源\\\"}\"}");
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = Shadows.shadowOf(nm).getNotification(5 * 31);
        assertNotNull("no notification", shown);
        assertEquals("降价了", Shadows.shadowOf(shown).getContentText().toString());
        // send() fires the notification's PendingIntent. Idling the looper then lets the tap start
        // LaunchActivity, which is recorded on the application.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent launch = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", launch);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // Robolectric only records started intents, so the recorded launch intent is fed into a
        // real LaunchActivity.
        Activity launched = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // the page opens over home: the newest started comes first
        Intent page = awaitStarted(launched);
        assertNotNull("the launch opened nothing", page);
        assertEquals("link", page.getStringExtra("pagetype"));
        // Once the page has been taken, the next started intent, the older one, is expected to be
        // home.
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(launched).getNextStartedActivity().getComponent().getClassName());
    }

    /** A download push ("DL") tapped starts the APK download instead of opening a page. */
    @Test
    public void downloadPushStartsTheDownload() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // distributeFromPush is called directly, with no notification. The DL type in the content
        // is expected to start DownLoadAPKService.
        com.dortefen.push.NotifierUtils.distributeFromPush(app, "{\"pushsource\":1,\"n\":\"4\","
                + "\"content\":\"{\\\"1\\\":\\\"https://m.example/app.apk\\\",\\\"2\\\":\\\"DL\\\"}\"}");
        Intent launch = Shadows.shadowOf(app).getNextStartedActivity();
        Activity launched = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent download = null;
        // Idles the main looper for up to about ten seconds, or until the launch finishes, so the
        // download step has time to start its service.
        for (int i = 0; i < 400 && download == null && !launched.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Started services are scanned until one names DownLoadAPKService; any others started
        // along the way are skipped.
        for (Intent next = Shadows.shadowOf(app).getNextStartedService(); next != null && download == null; next = Shadows.shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(com.dortefen.service.DownLoadAPKService.class.getName())) {
                download = next;
            }
        }
        assertNotNull("the download did not start", download);
        // apk_down_path should carry the URL from the push content unchanged.
        assertEquals("https://m.example/app.apk", download.getStringExtra("apk_down_path"));
    }

    /** A desktop shortcut that names no shortcut page (an older version's page) opens home. */
    @Test
    public void shortcutNamingNoShortcutPageOpensHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("shortcut_intent", true).putExtra("shortcut_intent_class", "com.dortefen.activity.InfoListActivity")).setup().get();
        Intent next = awaitStarted(launch);
        assertNotNull("the shortcut opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A third-folder shortcut that names no shortcut page opens home. */
    @Test
    public void thirdFolderShortcutNamingNoShortcutPageOpensHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The folder shortcut uses its own extra keys, with the same non-shortcut class as the
        // desktop case.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("third_folder_shortcut_intent", true).putExtra("third_folder_class_name", "com.dortefen.activity.InfoListActivity")).setup().get();
        Intent next = awaitStarted(launch);
        assertNotNull("the shortcut opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a preinstalled build the device id goes to the monitoring agent only once the disclaimer is accepted. */
    @Test
    public void deviceIdWaitsForTheDisclaimer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The declaration switch and the built-in flag together ask for the disclaimer. The user
        // identifier is cleared so the null check below sees only what the launch sets.
        WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_JINLI;
        WubaSetting.IS_BUILT_IN_MANUFACTURERS = true;
        NBSAppAgent.setUserIdentifier(null);
        try {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            AlertDialog notice = null;
            for (int i = 0; i < 400 && notice == null; i++) {
                ShadowLooper.idleMainLooper();
                // Stays null while no dialog is shown, so the loop keeps idling until the
                // disclaimer appears or the rounds run out.
                notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                Thread.sleep(25);
            }
            assertNotNull("the disclaimer did not show", notice);
            assertNull(NBSAppAgent.getUserIdentifier());

            notice.findViewById(R.id.DeclarationAccept).performClick();
            // Accepting is expected to hand the device IMEI to the agent at once, before the
            // launch moves on.
            assertEquals(DeviceInfoUtils.getImei(launch), NBSAppAgent.getUserIdentifier());
            assertNotNull("the launch steps opened nothing", awaitStarted(launch));
        } finally {
            // Puts both flags back to the defaults other tests start from, and clears
            // Constant.isDeclaration.
            WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_NONE;
            WubaSetting.IS_BUILT_IN_MANUFACTURERS = false;
            Constant.isDeclaration = false;
        }
    }

    /** The steps run partly on io threads: idles the main looper until the activity starts something. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds. It returns the newest started intent, or
        // null on timeout.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** A shortcut whose protocol names no page opens home instead of crashing the launch. */
    @Test
    public void shortcutWithoutPageOpensHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The protocol names a line and page that do not exist, so home is expected.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("shortcut_intent", true).putExtra("shortcut_protocol", "wbmain://jump/nosuchline/nosuchpage")).setup().get();
        Intent next = awaitStarted(launch);
        assertNotNull("the shortcut opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An outside link that reaches the launch directly keeps the address it carries in its query. */
    @Test
    public void outsideLinkKeepsTheAddressInItsQuery() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The query holds a full https address. The expected data string keeps it whole and
        // changes only the leading scheme.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.example/car/list?from=https://m.example/home"))).setup().get();
        // Nothing is awaited here: the check reads the activity's own intent right after setup.
        assertEquals("wbmain://m.example/car/list?from=https://m.example/home", launch.getIntent().getDataString());
    }
}
