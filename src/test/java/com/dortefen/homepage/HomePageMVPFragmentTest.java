/*
 * Drives the home page fragment inside a plain FragmentActivity. The first test sets up shared
 * globals: the application context, the image loader, the jump SDK with its internal scheme, and a
 * saved city name. It then checks that the header shows that city and that a tap starts the
 * change-city activity for result with request code 5. It also checks that a code-5 result makes
 * the page reread the saved city. The second test runs the feed guide prompt on its own and checks
 * that a cancel made while it is appearing leaves its animation view gone.
 */
package com.dortefen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.homepage.feed.guide.FeedGuidePromptAnimView;
import com.dortefen.jump.JumpSDK;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageMVPFragmentTest {

    @Test
    public void headerShowsTheCityOpensChangeCityAndFollowsTheChosenCity() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        JumpSDK.init(AppEnv.mAppContext, new JumpSDK.Config().setInternalScheme("wbmain"));
        PublicPreferencesUtils.saveCityName("上海");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageMVPFragment page = new HomePageMVPFragment();
        // commitNow attaches the fragment at once, and idling the main looper runs the work it
        // posted, so the header text is set before it is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TextView city = page.requireView().findViewById(R.id.tv_city);
        assertEquals("上海", city.getText().toString());
        assertEquals("上海", page.getCityName());
        assertFalse(page.isFullSticky());
        assertNotNull(page.getFeedGuidePromptCtrl());

        city.performClick();
        // getNextStartedActivityForResult returns null if the tap started nothing, or only started
        // an activity without asking for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(5, started.requestCode);
        assertEquals("com.dortefen.activity.city.CityHotActivity", started.intent.getComponent().getClassName());

        // the change-city page saved another city; HomeActivity forwards its result
        PublicPreferencesUtils.saveCityName("北京");
        // The data intent is null, so the page can only learn the new city from preferences; that
        // is why the name is saved before this call.
        page.onActivityResult(5, Activity.RESULT_OK, null);
        assertEquals("北京", city.getText().toString());
        assertEquals("北京", page.getCityName());
    }

    @Test
    public void feedGuidePromptCancelledWhileAppearingGoesNoFurther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedGuidePromptAnimView prompt = new FeedGuidePromptAnimView(activity);
        activity.setContentView(prompt);
        prompt.startWithAnim("下滑查看更多");
        View substitute = prompt.findViewById(R.id.home_feed_guide_substitute);
        // Tasks run one at a time so the cancel lands while the appear sequence is still in
        // progress; idling the whole queue would instead let it run further before the cancel.
        while (substitute.getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        prompt.cancelAnim();
        // Advancing the clock ten seconds runs any delayed steps still queued, so the check below
        // fails if the cancel did not stop them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(View.GONE, prompt.findViewById(R.id.home_feed_guide_animation_view).getVisibility());
    }
}
