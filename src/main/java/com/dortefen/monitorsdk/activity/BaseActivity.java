/*
 * Gives monitor activities an up button that closes the current activity.
 */
package com.dortefen.monitorsdk.activity;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the monitor pages: the toolbar's home button goes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Call after setSupportActionBar; without an action bar the call does nothing.
     */
    protected void displayHomeButton() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the home item, by finishing; every other item goes to the AppCompat
        // default.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
