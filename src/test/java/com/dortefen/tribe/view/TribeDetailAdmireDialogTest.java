/*
 * Drives the admire dialog with data that InteractiveBean parses from JSON: an ore balance in
 * hold_ore and a list of grades, each with a money amount, an ore price, a default text and a
 * grade id. The dialog helper shows the dialog with a listener that records each ensure request as
 * one pipe-joined string, so the tests compare the requests list. Tests press the choose button
 * and, where the ensure step appears, the ensure button. They then check which step is visible,
 * whether the dialog closed, and what was requested.
 */
package com.dortefen.tribe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.utils.picture.ImageLoaderUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TribeDetailAdmireDialogTest {

    private Activity activity;
    /**
     * One entry per ensure request: url|infoid|text|gradeId|ore; it starts empty in each test
     * because JUnit builds a new instance for every test.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Pointed at the cache directory, which exists under Robolectric.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        ImageLoaderUtils.setInstance(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Grades 1 and 2 cost 10 and 50 ore.
     */
    private static final String TWO_GRADES =
            "{\"grade_id\":1,\"money\":\"1\",\"money_unit\":\"元\",\"ore\":\"10\",\"ore_unit\":\"矿石\",\"default_text\":\"赞\"},"
            + "{\"grade_id\":2,\"money\":\"5\",\"money_unit\":\"元\",\"ore\":\"50\",\"ore_unit\":\"矿石\",\"default_text\":\"好文\"}";

    private TribeDetailAdmireDialog dialog(String holdOre) throws Exception {
        // Adds grade 3 at 100 ore, making three grades.
        return dialog(holdOre, TWO_GRADES + ","
                + "{\"grade_id\":3,\"money\":\"10\",\"money_unit\":\"元\",\"ore\":\"100\",\"ore_unit\":\"矿石\",\"default_text\":\"太棒了\"}");
    }

    private TribeDetailAdmireDialog dialog(String holdOre, String grades) throws Exception {
        // hold_ore is the balance under test; the url and infoid 77 come back in the request.
        JSONObject admire = new JSONObject("{\"url\":\"https://tribe.example/admire\",\"infoid\":\"77\","
                + "\"hold_ore\":\"" + holdOre + "\",\"hold_ore_unit\":\"矿石\",\"admire_monies\":[" + grades + "]}");
        InteractiveBean bean = new InteractiveBean(new JSONObject().put("admire", admire));
        TribeDetailAdmireDialog dialog = new TribeDetailAdmireDialog(activity);
        dialog.setData(bean.admireBean);
        dialog.setOnAdmireEnsureListener(new TribeDetailAdmireDialog.AdmireClickListener() {
            @Override
            public void onEnsureRequset(String apiurl, String infoId, String text, String input, String gradeId, String ore) {
                requests.add(apiurl + "|" + infoId + "|" + text + "|" + gradeId + "|" + ore);
            }

            @Override
            public void onJumpLack(String jump) {
            }

            @Override
            public void onAdmireFowardClose() {
            }

            @Override
            public void writeAdmireActionLog(String eventType, String eventCode, String eventKey, String eventValue) {
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void enoughOreLeadsToTheConfirmStepAndTheRequestOfTheMiddleGrade() throws Exception {
        // 60 ore covers grade 1 (10) and grade 2 (50) but not grade 3 (100).
        TribeDetailAdmireDialog dialog = dialog("60");

        dialog.findViewById(R.id.admire_choose_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.admire_ensure_layout).getVisibility());
        // The ensure step shows 50, the middle grade's price.
        assertEquals("50", ((TextView) dialog.findViewById(R.id.admire_ensure_ore)).getText().toString());

        dialog.findViewById(R.id.admire_ensure_btn).performClick();
        // Idles the main looper before the requests are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests.size());
        // url, infoid 77, grade 2's default text, grade id 2, and the ore with its unit appended.
        assertEquals("https://tribe.example/admire|77|好文|2|50矿石", requests.get(0));
    }

    @Test
    public void tooLittleOreClosesTheDialogWithoutARequest() throws Exception {
        // 20 ore is below the middle grade's 50.
        TribeDetailAdmireDialog dialog = dialog("20");

        dialog.findViewById(R.id.admire_choose_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void sendBeforeChoosingAnAmountStaysOnTheChooseStep() throws Exception {
        // With only grades 1 and 2, the test expects choose to keep the choose layout visible and
        // the dialog open.
        TribeDetailAdmireDialog dialog = dialog("60", TWO_GRADES);

        dialog.findViewById(R.id.admire_choose_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.admire_choose_layout).getVisibility());
    }
}
