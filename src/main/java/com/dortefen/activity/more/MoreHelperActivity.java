/*
 * Hosts MoreHelperFragment in the template container, passing it the intent extras as arguments,
 * and registers it by tag for back-press handling. Split resources are loaded on every resource
 * lookup.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

public class MoreHelperActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_template);
		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			MoreHelperFragment fragment = new MoreHelperFragment();
			fragment.setArguments(getIntent().getExtras());
			ft.add(R.id.fragment_container, fragment, "MoreHelperFragment");
			ft.commit();
		}

		// Runs on every create, including recreation, because only the fragment, not this
		// registration, is restored.
		addBackPressedFragmentByTag("MoreHelperFragment");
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
