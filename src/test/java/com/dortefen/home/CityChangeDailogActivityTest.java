/*
 * Opens the city-change dialog activity for a target city, with 北京 saved as the current city. It
 * checks that the message names both cities and colours only the target. It then checks that
 * tapping cancel starts the silent period and finishes the activity.
 */
package com.dortefen.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dortefen.activity.city.CityUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CityChangeDailogActivityTest {

    @Test
    public void promptNamesBothCitiesAndCancelStartsSilentPeriod() {
        // The app context is set before the city name is saved, so the saved current city 北京 is
        // the one the prompt names as the city to switch from.
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.saveCityName("北京");
        CityBean target = new CityBean();
        target.setId("2");
        target.setName("上海");
        target.setDirname("sh");

        // The target city travels in the launch intent; setup() drives the activity through
        // create, start and resume, so the message view is filled before it is read.
        CityChangeDailogActivity activity = Robolectric.buildActivity(CityChangeDailogActivity.class,
                CityChangeDailogActivity.newLaunchIntent(RuntimeEnvironment.getApplication(), target)).setup().get();

        CharSequence msg = ((TextView) activity.findViewById(R.id.city_change_msg)).getText();
        String text = msg.toString();
        assertTrue(text, text.contains("城市") && text.contains("北京") && text.contains("上海"));
        // Exactly one foreground colour span is allowed, and the text between its start and end
        // must equal "上海", so the current city 北京 stays uncoloured.
        ForegroundColorSpan[] colored = ((Spanned) msg).getSpans(0, msg.length(), ForegroundColorSpan.class);
        assertTrue(colored.length == 1
                && "上海".equals(text.substring(((Spanned) msg).getSpanStart(colored[0]), ((Spanned) msg).getSpanEnd(colored[0]))));

        // Checked before the click, this shows that the silent period is started by cancel and was
        // not already running.
        assertFalse(CityUtils.isInSilentPeriod(activity));
        // Advancing the main looper clock by one second before and after the click lets delayed
        // main-thread work run, so the silent-period write and the finish can be observed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.city_change_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CityUtils.isInSilentPeriod(activity));
        assertTrue(activity.isFinishing());
    }
}
