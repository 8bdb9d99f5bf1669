/*
 * Runs LocationService under Robolectric against a simulated fix and a MockWebServer that answers
 * the area lookup. setUp points WubaSettingCommon.HOST at the server. tearDown restores the host,
 * destroys every service the tests started and resets the RxJava hooks. Each test grants fine
 * location, simulates the same fix and registers a receiver for one of the service's broadcasts.
 * It then starts the service with a CMD_START command bundle and polls the main looper until the
 * expected broadcasts arrive.
 */
package com.dortefen.location.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.walle.ext.location.ILocation.WubaLocationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The location job: a locate command (as LocationHandle sends it) takes the device's fix, keeps
 * it in the preferences and asks the area service (loopback) for the city, which it broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    /**
     * Name of the preferences file that is read directly to check the stored locationType.
     */
    private static final String PREFS = "com.dortefen.public";
    private MockWebServer mServer;
    private String mPreviousHost;
    /**
     * Every started service controller is kept so tearDown can destroy it and none outlives its
     * test.
     */
    private final List<ServiceController<LocationService>> mServices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.enqueue(new MockResponse().setBody("{\"infocode\":\"000000\",\"result\":{\"locationInfo\":"
                + "{\"cityid\":\"1\",\"citydirname\":\"bj\",\"cityname\":\"北京\",\"businessname\":\"国贸\"}}}"));
        mServer.start();
        mPreviousHost = WubaSettingCommon.HOST;
        String base = mServer.url("/").toString();
        // The server url ends in a slash, which is cut so that paths the service appends, such as
        // /api/baseCore/unity/locate, do not produce a double slash.
        WubaSettingCommon.HOST = base.substring(0, base.length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<LocationService> service : mServices) {
            service.destroy();
        }
        // Removes the computation-scheduler hook installed by locatesAgainAfterEachCycle so later
        // tests run on real schedulers.
        RxJavaHooks.reset();
        WubaSettingCommon.HOST = mPreviousHost;
        mServer.shutdown();
    }

    @Test
    public void locateSavesTheFixAndBroadcastsTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the preferences helper a context, since the assertions read the saved fix back
        // through it.
        PublicPreferencesUtils.setApplicationContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // The network provider reports this fix, so the service has a location to read at once.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        final AtomicReference<WubaLocationData> city = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The city arrives as a parcelable stored under RESULT inside the EXTRA bundle.
                city.set(intent.getBundleExtra(LocationService.EXTRA).getParcelable(LocationService.RESULT));
            }
        }, new IntentFilter(LocationService.LOCATION_INFO_BEAN_CHANGED), Context.RECEIVER_NOT_EXPORTED);

        Bundle command = new Bundle();
        command.putInt(LocationService.COMMAND, LocationService.CMD_START);
        // Only this test sets FORCE_LOCATE; the other two send CMD_START without it.
        command.putBoolean(LocationService.FORCE_LOCATE, true);
        Intent intent = new Intent(app, LocationService.class).putExtra(LocationService.EXTRA, command);
        // create followed by startCommand plays the system starting the service with this intent;
        // the controller is kept for tearDown.
        mServices.add(Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1));

        // Up to 200 rounds of 25 ms, about 5 seconds, alternating looper idling with sleeps so the
        // background request and main-thread delivery can both progress; stops once the city
        // broadcast lands.
        for (int i = 0; i < 200 && city.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("39.9", PublicPreferencesUtils.getLat());
        assertEquals("116.4", PublicPreferencesUtils.getLon());
        // locationType is read straight from the preferences file and must hold baidu.
        assertEquals("baidu", app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("locationType", null));
        // takeRequest blocks until the service's lookup reaches the server; its path and latid
        // query show the saved latitude was sent.
        RecordedRequest request = mServer.takeRequest();
        assertEquals("/api/baseCore/unity/locate", request.getRequestUrl().encodedPath());
        assertEquals("39.9", request.getRequestUrl().queryParameter("latid"));
        assertNotNull(city.get());
        assertEquals("北京", city.get().location.cityName);
    }

    /** Each finished cycle locates again five minutes later, not only the first one. */
    @Test
    public void locatesAgainAfterEachCycle() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Swaps the computation scheduler for a TestScheduler so the gap between cycles is crossed
        // by advancing virtual time instead of waiting; tearDown resets the hook.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Application app = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        final AtomicInteger fixes = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fixes.incrementAndGet();
            }
        }, new IntentFilter(LocationService.LOCATION_LAST_LOCATION_CHANGE), Context.RECEIVER_NOT_EXPORTED);

        Bundle command = new Bundle();
        command.putInt(LocationService.COMMAND, LocationService.CMD_START);
        Intent intent = new Intent(app, LocationService.class).putExtra(LocationService.EXTRA, command);
        mServices.add(Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1));

        // Each round idles the looper, sleeps, then moves the virtual clock by one
        // BACKGROUND_LOC_INTERVAL_TIME, so a cycle that scheduled the next locate fires it in the
        // next round; the loop ends at three broadcasts or 200 rounds.
        for (int i = 0; i < 200 && fixes.get() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            clock.advanceTimeBy(LocationService.BACKGROUND_LOC_INTERVAL_TIME, TimeUnit.MILLISECONDS);
        }
        // Equality rather than at least three, so a round that produced extra broadcasts also
        // fails.
        assertEquals(3, fixes.get());
    }

    /** A destroyed service no longer answers the bus, so a later instance's fix is broadcast once. */
    @Test
    public void destroyedServiceNoLongerBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        final AtomicInteger fixes = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fixes.incrementAndGet();
            }
        }, new IntentFilter(LocationService.LOCATION_LAST_LOCATION_CHANGE), Context.RECEIVER_NOT_EXPORTED);
        // A service created and destroyed with no command; if it still answered the bus, the
        // started service's fix would be broadcast twice.
        Robolectric.buildService(LocationService.class).create().destroy();

        Bundle command = new Bundle();
        command.putInt(LocationService.COMMAND, LocationService.CMD_START);
        Intent intent = new Intent(app, LocationService.class).putExtra(LocationService.EXTRA, command);
        mServices.add(Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1));

        // First waits up to about 5 seconds for one broadcast.
        for (int i = 0; i < 200 && fixes.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Then 20 more rounds, about half a second, give any late second broadcast time to arrive
        // before the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, fixes.get());
    }
}
