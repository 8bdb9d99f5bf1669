package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

/**
 * The publish category page on its own (from "my publishes", opened without a transition): it
 * shows {@link NewHomePublishFragment}, whose close button turns back and finishes this page; the
 * home tab shows {@link HomePublishFragment}.
 */
public class HomePublishActivity extends BaseFragmentActivity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, HomePublishActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, new NewHomePublishFragment(), NewHomePublishFragment.TAG);
            ft.commitAllowingStateLoss();
        }
    }
}
