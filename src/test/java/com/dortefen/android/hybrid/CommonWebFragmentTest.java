/*
 * Configures Hybrid with sh as the city, attaches a CommonWebFragment with a protocol JSON
 * argument, and checks the loaded URL, the shown title and back handling. The title can be read
 * from the arguments before the fragment is attached. The URL completion happens when the
 * fragment's web view loads.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hybrid page opens the protocol's address, completed, under its title. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebFragmentTest {

    @Test
    public void opensTheProtocolAddressWithTitle() {
        Hybrid.with(org.robolectric.RuntimeEnvironment.getApplication(), new Hybrid.SimpleConfig() {
            @Override
            public String city() {
                return "sh";
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle args = new Bundle();
        // The @local@ path segment is replaced by the configured city, so /@local@/help becomes
        // /sh/help, and os=android is appended to the query.
        args.putString("protocol", "{\"url\":\"https://m.example.com/@local@/help\",\"title\":\"帮助\"}");
        fragment.setArguments(args);
        assertEquals("帮助", fragment.getPageJumpBean().getTitle());

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, CommonWebFragment.TAG).commitNow();

        Uri loaded = Uri.parse(fragment.getWebView().getCurrentUrl());
        assertEquals("/sh/help", loaded.getPath());
        assertEquals("android", loaded.getQueryParameter("os"));
        assertEquals("帮助", ((TextView) fragment.getView().findViewById(com.dortefen.mainframe.R.id.title)).getText().toString());
        assertTrue(fragment.isAllowBackPressed());
    }
}
