/*
 * Saves a starting location in public preferences and passes a target location to a host activity.
 * It then adds a BusLineFragment, whose transit search between the two ends in its error view. The
 * test checks which views are shown and the error text, which reads "network connection failed".
 */
package com.dortefen.imsg.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusLineFragmentTest {

    @Test
    public void transitSearchFromTheSavedLocationShowsTheSearchError() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // Latitude and longitude are saved as strings, like the target's fields below.
        PublicPreferencesUtils.saveLat("39.90");
        PublicPreferencesUtils.saveLon("116.40");
        JobMapBean target = new JobMapBean();
        target.lat = "39.95";
        target.lon = "116.45";
        // The target reaches the fragment only through the host activity's intent, under
        // key_smap_params.
        Intent intent = new Intent().putExtra("key_smap_params", target);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();

        BusLineFragment fragment = new BusLineFragment();
        // commitNow attaches the fragment synchronously, so getView below returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Lets the search and its failure callback run on the main looper before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        // The no-location view is shown and the expand view is hidden together when the search
        // fails.
        assertEquals(View.VISIBLE, root.findViewById(R.id.busline_no_location).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.busline_expand).getVisibility());
        assertEquals("网络连接失败", ((TextView) root.findViewById(R.id.busline_error_tv_big)).getText().toString());
    }
}
