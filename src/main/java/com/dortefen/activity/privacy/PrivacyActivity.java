/*
 * Shows the privacy fragment in the template container and hands it the Intent that launched this
 * activity. The Intent is stored as a parcelable argument under LAUNCH_INTENT, where the fragment
 * can read it.
 */
package com.dortefen.activity.privacy;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.launch.fragment.LaunchPrivacyFragment;
import com.dortefen.mainframe.R;

public class PrivacyActivity extends BaseFragmentActivity {
    public static final String LAUNCH_INTENT  = "LaunchIntent";

    public static final String KEY_LAUNCH_FROM_PRIVACY = "key_launch_from_privacy";

    /**
     * 跳入 PrivacyActivity 中，展示的 Fragment 为 LaunchPrivacyFragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        // Create the fragment only on a fresh start, because the fragment manager restores it,
        // with its arguments, after recreation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            LaunchPrivacyFragment fragment = new LaunchPrivacyFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(LAUNCH_INTENT,getIntent());
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment_container,fragment,"PrivacyFragment");
            transaction.commit();
        }
        // Registered on both paths, using the same tag as the add.
        addBackPressedFragmentByTag("PrivacyFragment");
    }
}
