/*
 * Robolectric tests of the profile edit activity. The activity is started with the profile as a
 * JSON string in the "protocol" extra and draws its rows inside the first adapter view of its
 * list. rowOf finds a row by its label text, and findPicker finds the date picker inside a dialog.
 * The hometown test clicks its row, answers the picker intent with a longer path and checks the
 * update request and the shown value. The birth test checks the day the date picker starts on.
 * Each test sets up SoLoader in test mode and Fresco, and tearDown shuts them down along with the
 * server and the API domain.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.activity.personal.choose.PersonalChooseCityActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Profile edit: the hometown row opens the hometown picker with the saved path, and the
 * picked town is saved (its last id sent to api/usercenter/updatehometown) and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        server.shutdown();
        // Fresco and SoLoader keep global state, so it is torn down here and each test starts from
        // a fresh initialisation.
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
    }

    @Test
    public void pickedHometownIsSavedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        // Test mode is set before Fresco.initialize, which loads its native libraries through
        // SoLoader.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"ok\"}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        Intent intent = new Intent(app, UserInfoEditActivity.class);
        // The hometown ids are joined with "-", one per level, in the same order as the names.
        intent.putExtra("protocol", "{\"nickname\":\"小明\",\"hometown\":\"河北-石家庄\",\"hometownId\":\"3-31\"}");
        UserInfoEditActivity activity = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.user_info_edit_listview);
        // The whole form is the view at adapter position 0. Rows are searched for inside that
        // view, not as separate list items.
        View form = list.getAdapter().getView(0, null, list);
        View hometownRow = rowOf(form, app.getString(R.string.user_info_hometown_lable));
        assertNotNull(hometownRow);
        hometownRow.performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalChooseCityActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the saved id path "3-31" unchanged under "homeTownId".
        assertEquals("3-31", picker.getStringExtra("homeTownId"));

        Intent picked = new Intent();
        picked.putExtra("homeTownId", "3-31-311");
        picked.putExtra("homeTownName", "河北-石家庄-长安区");
        // receiveResult delivers the result to the activity as if the picker had finished with
        // RESULT_OK and the new path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);

        RecordedRequest save = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(save);
        assertTrue(save.getPath(), save.getPath().startsWith("/api/usercenter/updatehometown"));
        String body = save.getBody().readUtf8();
        // Only the last id of "3-31-311", which is 311, is expected in the form body as the
        // hometown value.
        assertTrue(body, body.contains("hometown=311"));
        // Idling runs the main-thread update that follows the save reply before the shown value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The value view is searched inside the hometown row itself, so the text belongs to that
        // row and not to another row.
        TextView value = hometownRow.findViewById(R.id.userinfo_edit_value);
        assertEquals("河北-石家庄-长安区", value.getText().toString());
    }

    /** A birthday given as "1990-01-02" opens the birth picker on that day. */
    @Test
    public void birthPickerStartsOnTheSavedDashedBirthday() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        Intent intent = new Intent(app, UserInfoEditActivity.class);
        // DatePicker months count from zero, so "1990-01-02" must show year 1990, month 0 and day
        // 2.
        intent.putExtra("protocol", "{\"birth\":\"1990-01-02\"}");
        UserInfoEditActivity activity = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.user_info_edit_listview);
        rowOf(list.getAdapter().getView(0, null, list), app.getString(R.string.user_info_birth_edit_lable)).performClick();

        // getLatestDialog returns the most recently shown dialog, which is the one the birth row
        // opened, and its decor view holds the picker.
        DatePicker picker = findPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1990, picker.getYear());
        assertEquals(0, picker.getMonth());
        assertEquals(2, picker.getDayOfMonth());
    }

    /**
     * Depth-first search that returns the first DatePicker found in child order, or null if there
     * is none. A view that is not a ViewGroup ends the loop at once.
     */
    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the row whose label view has the given text. A group counts only when
     * the label is its direct child, because findViewById also searches deeper and would otherwise
     * match every ancestor of the row, returning the outer form first. contentEquals compares the
     * CharSequence from getText without needing it to be a String.
     */
    private static View rowOf(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View lable = group.findViewById(R.id.userinfo_edit_lable);
            if (lable != null && lable.getParent() == group && label.contentEquals(((TextView) lable).getText())) {
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowOf(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
