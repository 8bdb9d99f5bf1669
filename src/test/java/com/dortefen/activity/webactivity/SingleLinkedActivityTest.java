/*
 * Drives SingleLinkedActivity under Robolectric, building it from the same intents the app
 * produces. Each test then finds the activity's SingleLinkFragment by tag and checks what the
 * shadowed web view loaded or evaluated. Page actions are injected as bridge JSON through
 * dispatchAction on the fragment's WubaWebView. Their effects are read back from the activity's
 * started intents, the last loaded URL or the latest dialog. Each test builds its own activity,
 * and setUp runs first so PublicPreferencesUtils has the application context.
 */
package com.dortefen.activity.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.jump.JumpSDK;
import com.dortefen.utils.ActivityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The single-link page, opened the way the app opens it (resume list, task mall), and its
 * page actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleLinkedActivityTest {

    @Before
    public void setUp() {
        // The weather test's PublicPreferencesUtils.getCityId and getCityName read through this
        // context, and setting it again before each test points it at that test's application.
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    private static SingleLinkFragment fragmentOf(SingleLinkedActivity activity) {
        // findFragmentByTag returns null when no fragment with SingleLinkFragment.TAG was added,
        // so a missing page would surface in the tests as a NullPointerException rather than as a
        // failed assertion.
        return (SingleLinkFragment) activity.getSupportFragmentManager().findFragmentByTag(SingleLinkFragment.TAG);
    }

    private static ShadowWebView webOf(SingleLinkFragment fragment) {
        // The shadow records the last URL loaded and the last JavaScript evaluated on the inner
        // web view, and these records are what the assertions read instead of any rendered
        // content.
        return shadowOf(fragment.getWubaWebView().getSweetWebView());
    }

    @Test
    public void resumeManagerOpensTheResumeListPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Under Robolectric the host only records the intent it starts, and that intent is
        // replayed into buildActivity below so the page opens with exactly the extras the app
        // wrote.
        ActivityUtils.jumpToResumeManager(host, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SingleLinkedActivity.class.getName(), started.getComponent().getClassName());

        SingleLinkedActivity activity = Robolectric.buildActivity(SingleLinkedActivity.class, started).setup().get();
        SingleLinkFragment fragment = fragmentOf(activity);

        assertEquals("我的简历", fragment.getPageJumpBean().getTitle());
        String loaded = webOf(fragment).getLastLoadedUrl();
        // The loaded URL is passed as the assertion message, so a failure shows the whole address.
        assertTrue(loaded, loaded.contains("resumelist"));
    }

    @Test
    public void taskMallReloadsWhenBackAfterTheCoinsChanged() throws Exception {
        // TASK_DOMAIN is static and shares its prefix with the page URL below; the value stays set
        // for later tests in the same process.
        WubaSettingCommon.TASK_DOMAIN = "http://127.0.0.1:1/task/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLinkedActivity.class);
        intent.putExtra("protocol", new JSONObject().put("url", "http://127.0.0.1:1/task/pmall/index")
                .put("title", "金币商城").toString());
        ActivityController<SingleLinkedActivity> controller =
                Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup();
        SingleLinkFragment fragment = fragmentOf(controller.get());
        // Loads about:blank as a marker. Any reload on resume overwrites it, so the next assertion
        // shows whether the task page was loaded again.
        fragment.getWubaWebView().getSweetWebView().loadUrl("about:blank");

        // Back without a change: the page is not loaded again.
        controller.pause().resume();
        assertEquals("about:blank", webOf(fragment).getLastLoadedUrl());

        // The coinchange action is what the later resume reacts to, and the main looper is idled
        // so any work it posts runs before the pause and resume cycle.
        fragment.getWubaWebView().dispatchAction("{\"action\":\"coinchange\",\"type\":\"exchange\"}");
        ShadowLooper.idleMainLooper();
        controller.pause().resume();

        String loaded = webOf(fragment).getLastLoadedUrl();
        // startsWith, rather than equals, lets the reloaded address carry added query parameters.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:1/task/pmall/index"));
    }

    @Test
    public void weatherJumpGoesOnOnlyWithCachedWeatherOfTheCurrentCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The jump SDK is initialised with the wbmain internal scheme before any pagetrans action
        // is dispatched.
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = new Intent(context, SingleLinkedActivity.class);
        intent.putExtra("protocol", new JSONObject().put("url", "http://127.0.0.1:1/tools/").put("title", "工具").toString());
        SingleLinkedActivity activity = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        SingleLinkFragment fragment = fragmentOf(activity);
        String weatherJump = new JSONObject().put("action", "pagetrans").put("tradeline", "core")
                .put("content", new JSONObject().put("pagetype", "weather").put("title", "天气")
                        .put("url", "http://127.0.0.1:1/weather/")).toString();

        // No weather is cached yet for the current city, so this first jump is held back and no
        // activity starts.
        fragment.getWubaWebView().dispatchAction(weatherJump);
        assertNull(shadowOf(activity).getNextStartedActivity());

        String cityId = PublicPreferencesUtils.getCityId();
        // Caches weather under the key weather_ plus the current city id, holding that city's
        // name. commit writes synchronously, so the next dispatch already sees the entry.
        context.getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
                .putString("weather_" + cityId, new JSONObject().put("cityName", PublicPreferencesUtils.getCityName())
                        .put("infoCode", "1").toString()).commit();
        // The same jump, dispatched again with the cache filled, now goes on and opens another
        // SingleLinkedActivity.
        fragment.getWubaWebView().dispatchAction(weatherJump);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleLinkedActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pageSelectShowsTheOptionsAndAnswersThePick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLinkedActivity.class);
        intent.putExtra("protocol", new JSONObject().put("url", "http://127.0.0.1:1/form/").put("title", "表单").toString());
        SingleLinkedActivity activity = Robolectric.buildActivity(SingleLinkedActivity.class, intent).setup().get();
        SingleLinkFragment fragment = fragmentOf(activity);

        // The selectdata action carries the parameter name, a callback name and two options, and
        // the page's answer is expected to be a call to onSalary with the picked option.
        fragment.getWubaWebView().dispatchAction("{\"action\":\"selectdata\",\"paramname\":\"salary\",\"title\":\"薪资\","
                + "\"callback\":\"onSalary\",\"data\":[{\"text\":\"3000以下\",\"value\":\"1\"},{\"text\":\"3000-5000\",\"value\":\"2\"}]}");
        // The options are read off the main thread, then shown.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, idling the main looper between short sleeps, because the
        // dialog is shown on the main thread only after the background read ends.
        while (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Both options from the data array are listed in the dialog.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Index 1 is the second option, whose value is 2.
        shadowOf(dialog).clickOnItem(1);

        // The callback gets a one-element JSON array holding paramname with the picked text and
        // value, and the exact string is compared, key order included.
        assertEquals("onSalary([{\"paramname\":\"salary\",\"text\":\"3000-5000\",\"value\":\"2\"}])",
                webOf(fragment).getLastEvaluatedJavascript());
    }
}
