/*
 * Robolectric tests for NetworkMonitor and NetworkUtils. One test feeds capability changes and a
 * loss straight into the monitor's callback methods and checks that listeners hear only real type
 * changes, in order. The other switches the shadow ConnectivityManager's active network and checks
 * that isNetworkAvailable follows it. setUp gives WVRUtils the test application as its context
 * before each test.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import wvr.callback.WVRUtils;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Before
    public void setUp() {
        // Runs before each test so that code reading WVRUtils.appContext gets the Robolectric
        // application.
        WVRUtils.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listenersHearEachRealTypeChangeOnce() {
        NetworkMonitor monitor = new NetworkMonitor();
        final List<NetworkType> heard = new ArrayList<>();
        monitor.listeners.add(new NetworkChangeListener() {
            @Override
            public void onNetworkTypeChanged(NetworkType type) {
                heard.add(type);
            }
        });
        // Each capability set has internet plus one transport, Wi-Fi here and cellular below,
        // which is what the monitor classifies into a type.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        monitor.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
        // The same Wi-Fi report a second time must not notify again, because the type is
        // unchanged.
        monitor.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
        // A different network on cellular switches the type to MOBILE, the second notification.
        monitor.onCapabilitiesChanged(ShadowNetwork.newInstance(2), cellular);
        // Losing that network gives NONE, the third and last notification.
        monitor.onLost(ShadowNetwork.newInstance(2));

        List<NetworkType> expected = new ArrayList<>();
        expected.add(NetworkType.WIFI);
        expected.add(NetworkType.MOBILE);
        expected.add(NetworkType.NONE);
        // An exact list comparison: WIFI, MOBILE, NONE, with no duplicate WIFI. A repeated
        // notification would make the sizes differ.
        assertEquals(expected, heard);
        assertEquals(NetworkType.NONE, monitor.currentType);
    }

    @Test
    public void networkAvailableFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable());

        // A connected Wi-Fi NetworkInfo turns the answer to available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable());
    }
}
