/*
 * Seeds cached abroad city JSON, opens CityHotActivity and drives it by visible text: it taps the
 * abroad tab, then a country, then checks the city row's subtitle. The helpers find a text view by
 * its text, climb to a clickable ancestor to tap it, and idle the looper between taps.
 */
package com.dortefen.cityselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Abroad: a country's cities are listed in place of the countries, without the countries' English names. */
@RunWith(RobolectricTestRunner.class)
public class AbroadCityListTest {

    @Test
    public void countryTapListsItsCitiesWithoutCountryNames() throws Exception {
        // This is the cached payload stored under abroadcitydata, with one city under Japan and
        // none under USA.
        PrivatePreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "abroadcitydata",
                "{\"code\":\"000000\",\"version\":\"1\",\"data\":[{\"country\":\"Japan\",\"countryCN\":\"日本\","
                        + "\"cities\":[{\"id\":\"9001\",\"name\":\"东京\",\"dirname\":\"tokyo\"}]},"
                        + "{\"country\":\"USA\",\"countryCN\":\"美国\",\"cities\":[]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityHotActivity.class);
        CityHotActivity activity = Robolectric.buildActivity(CityHotActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        click(find(root, "海外"));
        idle();
        click(find(root, "日本"));
        idle();
        // The city row is taken as the direct parent of the text view showing the city name, and
        // its tv_subtitle must be empty.
        View city = (View) find(root, "东京").getParent();
        assertEquals("", ((TextView) city.findViewById(R.id.tv_subtitle)).getText().toString());
    }

    /**
     * Twenty rounds of idle plus a 10 ms sleep give work started by a tap time to post back to the
     * main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Climbs from the given view to the first ancestor whose performClick returns true, so the
     * text passed to find must sit inside a clickable view.
     */
    private static void click(View view) {
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
    }

    /** The visible text view showing the text, the last one laid out when there are several. */
    private static TextView find(View view, String text) {
        // Hidden subtrees are skipped, so text in a list that is not shown cannot match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so among several matches the one added
            // later wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
