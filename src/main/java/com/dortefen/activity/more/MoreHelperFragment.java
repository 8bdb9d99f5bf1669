/*
 * Web page fragment that shows the help.html page bundled in assets, titled with the help string,
 * and makes the title bar's left button visible. onMatchActionCtrl returns null for every action
 * type.
 */
package com.dortefen.activity.more;

import android.os.Bundle;
import android.view.View;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.mainframe.R;

public class MoreHelperFragment extends MessageBaseFragment {
	@Override
	public PageJumpBean generatePageJumpBean(Bundle bundle) {
		PageJumpBean pageJumpBean = new PageJumpBean();
		pageJumpBean.setUrl("file:///android_asset/help.html");
		pageJumpBean.setTitle(getString(R.string.help));
		return pageJumpBean;
	}

	@Override
	protected ActionCtrl onMatchActionCtrl(String actionType) {
		return null;
	}

	@Override
	public void initLayout(View parent) {
		super.initLayout(parent);
		// Called after the base layout is set up, since the title bar holder must exist before its
		// left button can be shown.
		getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
	}
}
