/*
 * Checks that BaseFragmentActivity, on back, asks a fragment registered by tag whether it may
 * close, and stays open for as long as that fragment refuses.
 */
package com.dortefen.tribe.base.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /**
     * Public and static so the fragment manager can instantiate it; allow is the answer it gives
     * to back presses.
     */
    public static class GuardFragment extends Fragment implements BaseFragmentActivity.OnBackPressedListener {
        boolean allow;

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              android.os.Bundle savedInstanceState) {
            // A plain view gives the fragment a view inside the container.
            return new android.view.View(inflater.getContext());
        }

        @Override
        public boolean isAllowBackPressed() {
            return allow;
        }
    }

    @Test
    public void aVisibleFragmentThatRefusesBackKeepsThePageOpenUntilItAllowsIt() {
        ActivityController<BaseFragmentActivity> controller =
                Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        BaseFragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        // A framework id, so no test layout is needed to host the fragment.
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        GuardFragment fragment = new GuardFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.custom, fragment, "guard").commitNow();
        activity.addBackPressedFragmentByTag("guard");

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Same fragment, now allowing, so the second back press finishes the page.
        fragment.allow = true;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
