/*
 * Second step of a debug-mode launch: takes the protocol JSON passed in through its intent, asks
 * for the debug server IP, saves it, then hands the protocol to the registered starter. The field
 * is prefilled from the saved IP with ":8081" removed. Split-install resources are loaded on each
 * asset or resource access.
 */
package com.dortefen.rn.support.test;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.rn.debug.WubaRNDebugSupport;
import com.dortefen.rn.support.R;

public class RNTestIPConfigActivity extends AppCompatActivity {

    private static final String KEY_PROTOCOL = "RN_ENTRANCE_PROTOCOL";

    /**
     * Package-private factory used by RNTestActivity; the activity expects its extras to carry the
     * protocol under KEY_PROTOCOL.
     */
    static Intent createIntent(Context context, String protocol) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROTOCOL, protocol);
        Intent intent = new Intent(context, RNTestIPConfigActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_test_config);
        Bundle bundle = getIntent().getExtras();
        final String protocol = bundle.getString(KEY_PROTOCOL);
        final EditText ipEdit = (EditText) findViewById(R.id.activity_rn_test_config_ip_et);

        String ip = WubaRNDebugSupport.getInstance().getServerIP(this);
        if (!TextUtils.isEmpty(ip)) {
            ipEdit.setText(ip.replace(":8081", ""));
        }
        findViewById(R.id.activity_rn_test_config_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEdit.getText().toString();
                // An empty field only shows a toast; nothing is saved or launched. With no starter
                // registered, the IP is saved but no page opens.
                if (!TextUtils.isEmpty(ip)) {
                    WubaRNDebugSupport.getInstance().saveServerIP(RNTestIPConfigActivity.this, ip);
                    WubaRNTestManager.IRNActivityStarter starter = WubaRNTestManager.getInstance().getRnActivityStarter();
                    if (starter != null) {
                        starter.start(RNTestIPConfigActivity.this, protocol);
                    }
                } else {
                    ShadowToast.show(Toast.makeText(RNTestIPConfigActivity.this, "请配置 Debug 服务器 IP", Toast.LENGTH_LONG));
                }
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
