/*
 * Debug screen for launching a React Native page. It lets the user pick a host environment, a
 * debug or release load mode, a few page flags, a bundle id, a title and optional custom JSON.
 * When the launch button is tapped, it turns those choices into an RNCommonBean, serializes it to
 * JSON and optionally merges in the custom JSON. It then stamps the current host state as "rnenv"
 * and either opens the IP config screen (debug mode) or hands the JSON to the registered starter.
 * Host and debug choices live in the RNHostSwitcher and RNDebugSwitcher singletons. The custom
 * JSON is kept in the "KEY_RN_INIT_SP" preferences between visits.
 */
package com.dortefen.rn.support.test;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.gson.Gson;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.support.R;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rn.switcher.RNHostSwitcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RNTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_rn_test);
        final EditText protocolEdit = findViewById(R.id.rn_protocol_et);
        SharedPreferences sharedPreferences = getSharedPreferences("KEY_RN_INIT_SP", MODE_PRIVATE);
        // Restores the custom protocol saved by the last launch; empty if none was saved.
        protocolEdit.setText(sharedPreferences.getString("debug_custom_protocol", ""));
        final Spinner spinner = findViewById(R.id.spinner_parallel_test);
        // Anonymous ArrayList subclass filled by an instance initializer; the serialVersionUID is
        // there because ArrayList is Serializable.
        List<String> list = new ArrayList<String>() {

            private static final long serialVersionUID = -1644738625319376895L;

            {
                add("alpha");
                add("beta");
                add("gamma");
                add("delta");
                add("epsilon");
            }
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // parallel test host states start at 2
                RNHostSwitcher.getInstance().switchState(position + 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final RadioGroup hostRG = findViewById(R.id.activity_rn_test_host_rg);
        hostRG.setVisibility(View.VISIBLE);
        // State 0 and 1 each have their own radio button; every state of 2 or more is the parallel
        // option, with the spinner shown at index state - 2 (state 4 selects "gamma").
        int state = RNHostSwitcher.getInstance().state();
        if (state == 0) {
            hostRG.check(R.id.activity_rn_test_host_app);
        } else if (state == 1) {
            hostRG.check(R.id.activity_rn_test_host_apptest);
        } else {
            hostRG.check(R.id.activity_rn_parallel_test_host_apptest);
            spinner.setVisibility(View.VISIBLE);
            spinner.setSelection(state - 2);
        }
        // Registered after the initial check above, so restoring the saved state does not call
        // switchState again.
        hostRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hidden first so that only the parallel option leaves the spinner visible.
                spinner.setVisibility(View.GONE);
                if (checkedId == R.id.activity_rn_test_host_app) {
                    RNHostSwitcher.getInstance().switchState(0);
                } else if (checkedId == R.id.activity_rn_test_host_apptest) {
                    RNHostSwitcher.getInstance().switchState(1);
                } else if (checkedId == R.id.activity_rn_parallel_test_host_apptest) {
                    // Choosing the parallel option always starts from state 2, whatever entry the
                    // spinner shows.
                    RNHostSwitcher.getInstance().switchState(2);
                    spinner.setVisibility(View.VISIBLE);
                }
            }
        });

        final RadioGroup clearGroup = findViewById(R.id.activity_rn_test_host_group);
        final RadioGroup loadGroupView = findViewById(R.id.activity_rn_test_load_rg);
        // Reflects the current debug flag before the listener is attached, so this check does not
        // toggle the switcher.
        loadGroupView.check(RNDebugSwitcher.getInstance().isDebug() ? R.id.activity_rn_test_load_debug : R.id.activity_rn_test_load_release);
        loadGroupView.setVisibility(View.VISIBLE);
        loadGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_rn_test_load_release) {
                    RNDebugSwitcher.getInstance().turnOff();
                } else if (checkedId == R.id.activity_rn_test_load_debug) {
                    RNDebugSwitcher.getInstance().turnOn();
                }
            }
        });
        clearGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Resets to release mode and host state 0. The two check() calls below also fire
                // their groups' listeners, which repeat turnOff and switchState(0) and hide the
                // spinner.
                if (checkedId == R.id.activity_rn_test_clear_selected) {
                    RNDebugSwitcher.getInstance().turnOff();
                    RNHostSwitcher.getInstance().switchState(0);
                    hostRG.setVisibility(View.VISIBLE);
                    hostRG.check(R.id.activity_rn_test_host_app);
                    loadGroupView.setVisibility(View.VISIBLE);
                    loadGroupView.check(R.id.activity_rn_test_load_release);
                    // Unchecks the clear button so it can be picked again. The resulting callback,
                    // with id -1, matches no branch.
                    group.clearCheck();
                }
            }
        });

        // One-element arrays let the anonymous listeners write values that the click handler later
        // reads. Each flag keeps its default until its switch is toggled.
        final boolean[] needLogin = new boolean[1];
        Switch needLoginSwitch = findViewById(R.id.activity_rn_test_needLogin_switch);
        needLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                needLogin[0] = isChecked;
            }
        });
        final int[] showTitleBar = new int[]{1};
        Switch titlebarSwitch = findViewById(R.id.activity_rn_test_titlebar_switch);
        titlebarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted: a checked switch gives hideBar 0, an unchecked one gives 1, and the
                // default is 1.
                showTitleBar[0] = isChecked ? 0 : 1;
            }
        });
        final boolean[] exceptionTitleBar = new boolean[1];
        Switch exceptionTitlebarSwitch = findViewById(R.id.activity_rn_test_exception_titlebar_switch);
        exceptionTitlebarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                exceptionTitleBar[0] = isChecked;
            }
        });
        final boolean[] asyncUpdate = new boolean[1];
        Switch asyncUpdateSwitch = findViewById(R.id.activity_rn_test_async_update_switch);
        asyncUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                asyncUpdate[0] = isChecked;
            }
        });

        final EditText bundleIdEdit = findViewById(R.id.rn_test_bundleid_et);
        final EditText titleEdit = findViewById(R.id.rn_test_title_et);
        // Prefills the manager's default bundle id and puts the cursor at its end.
        bundleIdEdit.setText(WubaRNTestManager.getInstance().getDefTestBundleId());
        bundleIdEdit.setSelection(bundleIdEdit.length());
        findViewById(R.id.activity_rn_test_jump_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNCommonBean bean = new RNCommonBean();
                RNCommonBean.ParamsBean parmsBean = new RNCommonBean.ParamsBean();
                String title = titleEdit.getText().toString();
                String bundleId = bundleIdEdit.getText().toString();
                String customProtocol = protocolEdit.getText().toString();

                parmsBean.setNeedlogin(needLogin[0]);
                parmsBean.setHideBar(showTitleBar[0]);
                // Unused params are sent as empty strings, with a fixed page state of "create".
                parmsBean.setInfoid("");
                parmsBean.setCateid("");
                parmsBean.setCatename("");
                parmsBean.setType("");
                parmsBean.setShow_error_navi(exceptionTitleBar[0]);
                parmsBean.setPagestate("create");
                bean.setParams(parmsBean);
                bean.setTitle(title);
                bean.setBundleid(bundleId);
                bean.setPagetype("RN");
                bean.setProtocol("https:");
                bean.setUrl("");
                bean.setmMainModuleName("index.android");
                // Only a true value is set; otherwise the bean keeps whatever default it has.
                if (asyncUpdate[0]) {
                    bean.setAsyncUpdate(true);
                }
                String tempProtocol = new Gson().toJson(bean);
                SharedPreferences sharedPreferences = getSharedPreferences("KEY_RN_INIT_SP", MODE_PRIVATE);
                // Non-empty custom JSON is merged with the generated JSON and saved for next time,
                // while empty input clears the saved value. If parsing fails, a toast is shown,
                // the saved value is left unchanged, and the launch goes on with the plain bean
                // JSON.
                try {
                    if (!TextUtils.isEmpty((customProtocol))) {
                        tempProtocol = JSONUtils.deepMerge(new JSONObject(customProtocol), new JSONObject(tempProtocol)).toString();
                        sharedPreferences.edit().putString("debug_custom_protocol", customProtocol).apply();
                    } else {
                        sharedPreferences.edit().putString("debug_custom_protocol", "").apply();
                    }
                } catch (Exception e) {
                    ShadowToast.show(Toast.makeText(RNTestActivity.this, "自定义json协议解析错误，请检查", Toast.LENGTH_LONG));
                }
                try {
                    JSONObject jsonObject = new JSONObject(tempProtocol);
                    // put replaces any existing "rnenv", so the switcher's state wins over a value
                    // in the custom JSON.
                    jsonObject.put("rnenv", RNHostSwitcher.getInstance().state());
                    tempProtocol = jsonObject.toString();
                } catch (JSONException e) {
                    WubaRNLogger.e(e);
                }
                // In debug mode the JSON goes to the IP config screen first, which hands it to the
                // starter itself. In release mode it goes straight to the starter, and if none is
                // registered the tap does nothing.
                if (RNDebugSwitcher.getInstance().isDebug()) {
                    startActivity(RNTestIPConfigActivity.createIntent(RNTestActivity.this, tempProtocol));
                } else {
                    WubaRNTestManager.IRNActivityStarter starter = WubaRNTestManager.getInstance().getRnActivityStarter();
                    if (null != starter) {
                        starter.start(RNTestActivity.this, tempProtocol);
                    }
                }
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        // Loads split-install resources before every access, so views and strings from this module
        // resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
