package com.dortefen.activity.personal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.fragment.personal.BasicInfoNewFragment;
import com.dortefen.mainframe.R;

/**
 * The user's basic information page (route core/userInfoDetail): hosts
 * {@link BasicInfoNewFragment}, which gets the page's extras (its "protocol") as arguments and may
 * take the back press first.
 */
public class BasicInfoActivity extends BaseFragmentActivity {

    private static final String TAG_FRAGMENT = "BasicInfoNewFragment";

    /** A page fragment that may handle the back press itself. */
    public interface OnBackListener {
        /** True when the fragment took the back press. */
        boolean onBindBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        if (savedInstanceState == null) {
            BasicInfoNewFragment fragment = new BasicInfoNewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, TAG_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment instanceof OnBackListener && ((OnBackListener) fragment).onBindBack()) {
            return;
        }
        super.onBackPressed();
    }
}
