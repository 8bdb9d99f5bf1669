/*
 * Checks under Robolectric that binding finance data with three entries makes the finance view
 * holder fill the card's finance container with five children. The item views sit at both ends,
 * and a separator whose background is the Secondary_1 color sits between each pair. The card is
 * built by hand and holds only a LinearLayout with the finance_container id, so the holder can
 * reach the container only through that id.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import com.dortefen.commons.AppEnv;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterFinanceData;
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterFinanceTextItemView;
import com.dortefen.mainframe.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCenterFinanceViewHolderTest {

    @Test
    public void financeRowPutsDividersBetweenItemsOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The static application context is set before the holder is constructed, so any code in
        // it that reads AppEnv sees the Robolectric application.
        AppEnv.mAppContext = context;
        LinearLayout card = new LinearLayout(context);
        LinearLayout container = new LinearLayout(context);
        container.setId(R.id.finance_container);
        card.addView(container);

        MyCenterFinanceViewHolder holder = new MyCenterFinanceViewHolder(context, card);
        holder.onBindView(new MyCenterFinanceData(new JSONObject(
                "{\"finance_enter\":[{\"title\":\"余额\",\"number\":\"12.5\"},"
                        + "{\"title\":\"红包\",\"number\":\"3\"},{\"title\":\"积分\",\"number\":\"80\"}]}")), 0);

        // Three entries plus two separators give five children, with the items at 0, 2 and 4 and
        // the separators at 1 and 3; a separator after the last item would make six and leave a
        // non-item at 4.
        assertEquals(5, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MyCenterFinanceTextItemView);
        assertTrue(container.getChildAt(4) instanceof MyCenterFinanceTextItemView);
        // Only the first separator is checked; its background is cast to ColorDrawable, so any
        // other drawable type fails with a ClassCastException rather than an assertion error.
        assertEquals(context.getResources().getColor(R.color.Secondary_1),
                ((android.graphics.drawable.ColorDrawable) container.getChildAt(1).getBackground()).getColor());
    }
}
