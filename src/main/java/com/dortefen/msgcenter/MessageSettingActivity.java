/*
 * Hosts the settings screen for one message category and hands that screen its data. It reads a
 * message config bean from the launching intent, either as a serializable "message" extra or by
 * parsing a JSON "protocol" extra. It then passes the bean to a single tagged settings fragment
 * through its arguments. On back it reports through the result code whether the fragment saw any
 * switch change. Both resource accessors first load split-install resources into this context.
 */
package com.dortefen.msgcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.bean.MessageConfigItemBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSettingActivity extends BaseFragmentActivity {

    MessageSettingFragment messageSettingFragment;

    MessageConfigItemBean mMessageConfigItemBean;

    /**
     * The tag lets a fragment restored by the fragment manager after recreation be found and
     * reused instead of a second copy being added.
     */
    private final String TAG_SETTINGFRAGMENT = "tag_setting_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // Must run before the fragment is built, because the bean is copied into the new
        // fragment's arguments.
        getIntentData();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the manager brings back the earlier fragment under this tag, and that
        // instance keeps its own earlier arguments; the bean read above is only used when none is
        // found.
        messageSettingFragment = (MessageSettingFragment) fm
                .findFragmentByTag(TAG_SETTINGFRAGMENT);
        if (messageSettingFragment == null) {
            messageSettingFragment = new MessageSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("message", mMessageConfigItemBean);
            messageSettingFragment.setArguments(bundle);
        }
        if (messageSettingFragment.isAdded()) {
            ft.show(messageSettingFragment);
        } else {
            ft.add(R.id.fragment_container, messageSettingFragment, TAG_SETTINGFRAGMENT);
        }
        ft.commit();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The serializable extra wins; the JSON fallback is tried only when it is absent.
            mMessageConfigItemBean = (MessageConfigItemBean) intent.getSerializableExtra("message");
            if (mMessageConfigItemBean == null) {
                // Fall back to building the bean from a JSON "protocol" extra
                String protocol = intent.getStringExtra("protocol");
                // A missing or empty protocol leaves the bean null, and the fragment then shows no
                // message data.
                if (!TextUtils.isEmpty(protocol)) {
                    mMessageConfigItemBean = new MessageConfigItemBean();
                    // Every key is read with getString or getInt, which throw when a key is
                    // missing, so all ten keys are required: a protocol lacking "imgUrl_s" ends
                    // with a null bean.
                    try {
                        JSONObject jsonObject = new JSONObject(protocol);
                        mMessageConfigItemBean.desc = jsonObject.getString("desc");
                        mMessageConfigItemBean.desc_status = jsonObject.getString("desc_status");
                        mMessageConfigItemBean.eventType = jsonObject.getString("eventType");
                        mMessageConfigItemBean.imgUrl = jsonObject.getString("imgUrl");
                        mMessageConfigItemBean.imgUrl_l = jsonObject.getString("imgUrl_l");
                        mMessageConfigItemBean.imgUrl_s = jsonObject.getString("imgUrl_s");
                        mMessageConfigItemBean.receiveflag = jsonObject.getString("receiveflag");
                        mMessageConfigItemBean.sticktopflag = jsonObject.getString("sticktopflag");
                        mMessageConfigItemBean.title = jsonObject.getString("title");
                        mMessageConfigItemBean.type = jsonObject.getInt("type");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Drops the partly filled bean, so the fragment receives either a fully
                        // parsed bean or none.
                        mMessageConfigItemBean = null;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK means only that a switch was touched, not that the server accepted the change.
        if (messageSettingFragment != null) {
            if (messageSettingFragment.isMessageConfigChanged()) {
                setResult(Activity.RESULT_OK);
            }else{
                setResult(Activity.RESULT_CANCELED);
            }
        }
        // Finishes directly, so the result set above is what the caller receives.
        finish();
    }

    @Override
    public AssetManager getAssets() {
        // Runs on every call, loading the split's resources into this context before the base
        // assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
