/*
 * Hosts the credit authorization flow in one fragment container. The input fragment is added on
 * first creation, and when it reports a result this activity adds the result fragment over it on
 * the back stack. The result fragment asks to go back through swichToAuth, which pops that entry
 * to show the input form again. Both fragments are registered by tag for back-press handling, and
 * the activity is the switch callback of each.
 */
package com.dortefen.activity.personal;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;
import com.dortefen.model.ZhimaAuthRealResultBean;

/**
 *
 * 芝麻信用授权详情页面activity
 *
 */
public class ZhimaAuthorizeActivity extends BaseFragmentActivity implements ZhimaAuthorizeFragment.ISwitchInterface,ZhimaAuthorizeResultFragment.ISwitchInterface {
    private final static String TAG = "ZhimaAuthorizeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        // Only on first creation, so a recreated activity keeps the restored fragment instead of
        // adding a second one. The back-press registration below runs either way.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ZhimaAuthorizeFragment fragment = new ZhimaAuthorizeFragment();
            fragment.setSwitchInterface(this);
            transaction.add(R.id.fragment_container, fragment, ZhimaAuthorizeFragment.TAG);
            transaction.commit();
        }

        addBackPressedFragmentByTag(ZhimaAuthorizeFragment.TAG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ZhimaAuthorizeActivity","ZhimaAuthorizeActivity.onActivityResult");
    }

    @Override
    public void switchToResult(ZhimaAuthRealResultBean zhimaAuthRealResultBean) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ZhimaAuthorizeResultFragment zhimaAuthorizeResultFragment = new ZhimaAuthorizeResultFragment();
        zhimaAuthorizeResultFragment.setSwitchInterface(this);
        zhimaAuthorizeResultFragment.setResult(zhimaAuthRealResultBean);
        fragmentTransaction.add(R.id.fragment_container, zhimaAuthorizeResultFragment, ZhimaAuthorizeResultFragment.TAG);
        addBackPressedFragmentByTag(ZhimaAuthorizeResultFragment.TAG);
        // Adding this transaction to the back stack is what lets popBackStack in swichToAuth
        // remove the result fragment and return to the form.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void swichToAuth() {
        getSupportFragmentManager().popBackStack();
    }

    public static void startZhimaAuth(Fragment fragment){
        Intent intent = new Intent(fragment.getActivity(), ZhimaAuthorizeActivity.class);
        // Started from the fragment with request code 1, so the result is delivered to that
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
