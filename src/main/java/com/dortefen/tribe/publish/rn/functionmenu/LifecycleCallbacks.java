package com.dortefen.tribe.publish.rn.functionmenu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Told by {@link WubaPFM.WubaFragmentLifecycleCallbacks} that a fragment of the publish page
 * resumed, so the keyboard height observer can be started again.
 */
public interface LifecycleCallbacks {
    void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f);
}
