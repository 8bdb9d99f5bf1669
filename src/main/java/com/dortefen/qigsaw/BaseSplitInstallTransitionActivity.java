/*
 * Base for screens that need a module installed first. onCreate starts the installer for the
 * module named in the MOUDLE_NAME extra. When the installer returns, the subclass's
 * startRealActivity() may run before this screen finishes.
 */
package com.dortefen.qigsaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class BaseSplitInstallTransitionActivity extends Activity {

    public static final String MOUDLE_NAME="MOUDLE_NAME";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String moudleName=getIntent().getStringExtra(MOUDLE_NAME);
        QigsawInstallerActivity.starter(this,moudleName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10 naming exactly one module starts the real
        // screen; every result, including failure, finishes this activity.
        if (requestCode == 10 &&
                resultCode == RESULT_OK &&
                data != null) {
            ArrayList<String> moduleNames = data.getStringArrayListExtra("moduleNames");
            if (moduleNames != null && moduleNames.size() == 1){
                startRealActivity();
            }
        }
        finish();
    }

    public abstract void startRealActivity();

}
