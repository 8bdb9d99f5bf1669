/*
 * Opens the company editor with a preset name, checks the count of characters left, then checks
 * that saving depends on the field being non-empty. It also checks that a saved name finishes the
 * page with that name.
 */
package com.dortefen.activity.personal.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Company: the page starts from the current company, counts the characters left of 50,
 * saves only a non-empty name and hands it back under "company".
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalEditCompanyActivityTest {

    @Test
    public void editedCompanyIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalEditCompanyActivity.class);
        intent.putExtra("company", "二手车");
        PersonalEditCompanyActivity activity = Robolectric.buildActivity(PersonalEditCompanyActivity.class, intent)
                .setup().get();
        EditText company = activity.findViewById(R.id.personal_company_text);
        TextView left = activity.findViewById(R.id.personal_company_text_size);
        TextView save = activity.findViewById(R.id.title_right_txt);
        assertEquals("二手车", company.getText().toString());
        // 50 minus the preset's 3 characters gives 47. The counter therefore counts characters,
        // not encoded bytes, since UTF-8 would take 9 bytes for these.
        assertEquals("47", left.getText().toString());

        // setText runs the field's text watchers at once, so clickability is checked straight away
        // with no looper idling.
        company.setText("");
        assertFalse(save.isClickable());

        company.setText("新公司");
        // Any non-empty text makes save clickable again. Clicking it is expected to set RESULT_OK
        // and finish in the same call.
        assertTrue(save.isClickable());
        save.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新公司", shadowOf(activity).getResultIntent().getStringExtra("company"));
        assertTrue(activity.isFinishing());
    }
}
