/*
 * Checks that the common text item view in the finance type shows its subtitle. A later refresh
 * with a null number and an empty title keeps the earlier number and title, while a non-empty
 * subtitle replaces the earlier one. Switching the type to card then hides the subtitle.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCenterCommonTextItemViewTest {

    @Test
    public void financeTypeShowsSubtitleAndEmptyTextsKeepTheShownOnes() {
        MyCenterCommonTextItemView view = new MyCenterCommonTextItemView(RuntimeEnvironment.getApplication());
        TextView number = view.findViewById(R.id.my_center_text_item_number);
        TextView title = view.findViewById(R.id.my_center_text_item_title);
        TextView subtitle = view.findViewById(R.id.my_center_text_item_subtitle);

        view.setType(MyCenterCommonTextItemView.TYPE_FINANCE);
        view.refreshTextShow("12", "余额", "元");
        // The null number and empty title must leave the values from the first refresh in place;
        // only the subtitle text changes.
        view.refreshTextShow(null, "", "可提现");

        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("12", number.getText().toString());
        assertEquals("余额", title.getText().toString());
        assertEquals("可提现", subtitle.getText().toString());

        // The subtitle's visibility follows setType alone, with no further refresh call.
        view.setType(MyCenterCommonTextItemView.TYPE_CARD);
        assertEquals(View.GONE, subtitle.getVisibility());
    }
}
