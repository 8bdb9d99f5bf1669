/*
 * Hosts PersonalPublishFragment in a single container and forwards new intents to it, so callers
 * can return to an existing instance and have the fragment run a page callback. The static
 * launchers build the intents, and every transition animation is replaced with none.
 */
package com.dortefen.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.payment.PaymentFragment;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

/**
 * 我的发布的Activity页面
 *
 */
public class PersonalPublishActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_template);

		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores it under the same tag, and adding it again would create a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			PersonalPublishFragment post = new PersonalPublishFragment();
			Bundle args = getIntent().getExtras();
			post.setArguments(args);
			
			fragmentTransaction.add(R.id.fragment_container, post, "PersonalPublishFragment");
			fragmentTransaction.commitAllowingStateLoss();
		}
		addBackPressedFragmentByTag("PersonalPublishFragment");
	}

    /**
     * Brings the activity forward with FLAG_ACTIVITY_CLEAR_TOP only, and passes no callback extra.
     */
    public static void showRefresh(Context context){
        Intent intent = new Intent(context,PersonalPublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    // 不使用转场动画
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
        super.overridePendingTransition(0,0);
    }

	public static void showActivity(Context context, String refreshCallBack) {
		LOGGER.e("tester", "----" + refreshCallBack);
		Intent intent = new Intent(context, PersonalPublishActivity.class);
		
		intent.putExtra(PaymentFragment.URL_CALL_BACK_PARAM, refreshCallBack);
		// SINGLE_TOP together with CLEAR_TOP lets a running instance receive this intent in
		// onNewIntent, which hands the callback name to the fragment.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Looks up the fragment by the tag set in onCreate and passes the intent on to it.
		PersonalPublishFragment myPublishFragment = (PersonalPublishFragment) 
		getSupportFragmentManager().findFragmentByTag("PersonalPublishFragment");
		myPublishFragment.onNewIntent(intent);
	}
	

	/**
	 * Loads split-module resources before returning, as getResources does.
	 */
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
