/*
 * Seeds the CardDataManager singleton with three cards and opens the card manager page. It drags a
 * card and checks that the stored list is unchanged until Finish is tapped, after which the
 * reloaded saved order reflects the drag and is marked as saved by the user.
 */
package com.dortefen.home.tab.ctrl.personal.user.cardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.AppEnv;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardManagerActivityTest {

    @Test
    public void draggedOrderIsSavedOnlyByFinish() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // Card ids start in the order 1, 2, 3.
        CardDataManager.INSTANCE.setBussinessList(new ArrayList<>(Arrays.asList(
                new CardItemBean("1", "二手车"), new CardItemBean("2", "租房"), new CardItemBean("3", "招聘"))));
        CardManagerActivity activity = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.manager_recyclerview);
        CardManagerAdapter adapter = (CardManagerAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());

        // Moving position 0 to 2 turns the order 1, 2, 3 into the saved order checked below: 3
        // first, 2 in the middle, 1 last.
        adapter.onItemMove(0, 2);
        // the page works on a copy until Finish
        assertEquals("1", CardDataManager.INSTANCE.getBussinessList().get(0).getBusinessId());

        activity.findViewById(R.id.tv_manager_finish).performClick();
        assertTrue(activity.isFinishing());
        // initSortList reloads the order from storage, so the asserts that follow read what Finish
        // persisted rather than the adapter's copy.
        CardDataManager.INSTANCE.initSortList(RuntimeEnvironment.getApplication());
        assertEquals("3", CardDataManager.INSTANCE.getBussinessList().get(0).getBusinessId());
        assertEquals("1", CardDataManager.INSTANCE.getBussinessList().get(2).getBusinessId());
        assertTrue(CardDataManager.INSTANCE.getUserSaved());
    }
}
