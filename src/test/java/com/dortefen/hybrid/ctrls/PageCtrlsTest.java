/*
 * Each test builds a page through the page helper, which registers one controller class through
 * Hybrid.add, hosts a fragment in a new activity, loads a white-listed url and routes action names
 * through CommonWebDelegate. Bridge calls are then sent with dispatchAction. Outcomes are read
 * from the last evaluated script, the activity, the shadow AlarmManager or the RxDataManager bus,
 * while error collects any action error.
 */
package com.dortefen.hybrid.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/** Web actions registered as the host registers them, run from a page's bridge call. */
@RunWith(RobolectricTestRunner.class)
public class PageCtrlsTest {

    /**
     * Set by page and read afterwards by the pop and alarm tests.
     */
    private FragmentActivity activity;
    /**
     * One slot for the last action error; each test instance starts with null.
     */
    private final String[] error = new String[1];

    /**
     * Registers ctrl under action, builds a new activity with an attached fragment, and returns a
     * web view whose callback resolves names through that fragment's delegate and records errors
     * in error. It replaces activity, so it must run before that field is read.
     */
    private WubaWebView page(String action, Class<? extends RegisteredActionCtrl> ctrl) {
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put(action, ctrl);
        Hybrid.add(actions);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        webView.directLoadUrl("https://m.example.com/page");
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String name) {
                return delegate.matchActionCtrl(name, webView);
            }

            @Override
            public void onDealActionError(String name, int errorCode, String message) {
                error[0] = name + ":" + errorCode + ":" + message;
            }
        });
        return webView;
    }

    /** view_controller_pop answers its callback and closes the page. */
    @Test
    public void popAnswersCallbackAndClosesPage() {
        WubaWebView webView = page("view_controller_pop", CommonPopCtrl.class);

        webView.dispatchAction("{\"action\":\"view_controller_pop\",\"callback\":\"onPop\"}");

        assertNull(error[0]);
        // The callback is called with no arguments.
        assertEquals("onPop()", Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
        // Closing the page shows as the hosting activity finishing.
        assertTrue(activity.isFinishing());
    }

    /** setalarm schedules the reminder and cancelalarm removes that same reminder. */
    @Test
    public void alarmIsSetThenCancelledById() {
        WubaWebView webView = page("setalarm", CommonAlarmCtrl.class);
        Map<String, Class<? extends RegisteredActionCtrl>> cancel = new HashMap<>();
        cancel.put("cancelalarm", CommonCancelAlarmCtrl.class);
        // A second action added after page; the same delegate resolves it by name.
        Hybrid.add(cancel);
        // The shadow of this AlarmManager lists what the two actions schedule and cancel.
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);

        // The time is one minute ahead, so the alarm lies in the future; alarmid a1 ties it to the
        // later cancel call.
        webView.dispatchAction("{\"action\":\"setalarm\",\"alarmid\":\"a1\",\"time\":" + (System.currentTimeMillis() + 60000)
                + ",\"title\":\"t\",\"callback\":\"onSet\"}");
        assertNull(error[0]);
        // The set callback receives 1 and exactly one alarm is scheduled.
        assertEquals("onSet(1)", Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
        assertEquals(1, Shadows.shadowOf(alarmManager).getScheduledAlarms().size());

        webView.dispatchAction("{\"action\":\"cancelalarm\",\"alarmid\":\"a1\",\"callback\":\"onCancel\"}");
        assertNull(error[0]);
        assertEquals("onCancel(1)", Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
        // Cancelling with the same id leaves no alarm, and the callback again receives 1.
        assertEquals(0, Shadows.shadowOf(alarmManager).getScheduledAlarms().size());
    }

    /** show_publish_finish tells the publish flow (on the bus) that publishing ended. */
    @Test
    public void publishFinishReachesPublishFlow() {
        final List<String> finished = new ArrayList<>();
        // Subscribed before the action runs; the bean's infoId must have arrived by the time
        // dispatchAction returns.
        RxDataManager.getBus().observeEvents(CommonPublishFinishBean.class).subscribe(new Action1<CommonPublishFinishBean>() {
            @Override
            public void call(CommonPublishFinishBean bean) {
                finished.add(bean.infoId);
            }
        });
        WubaWebView webView = page("show_publish_finish", CommonPublishFinishCtrl.class);

        // The call's infoid value becomes the bean's infoId.
        webView.dispatchAction("{\"action\":\"show_publish_finish\",\"infoid\":\"4711\"}");

        assertNull(error[0]);
        assertEquals(1, finished.size());
        assertEquals("4711", finished.get(0));
    }
}
