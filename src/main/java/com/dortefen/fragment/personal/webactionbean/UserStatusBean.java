/*
 * Carries a user-status web action: the page's JavaScript callback name and the status name that
 * UserStatusCtrl preselects.
 */
package com.dortefen.fragment.personal.webactionbean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.fragment.personal.webactionparser.UserStatusParser;

public class UserStatusBean  extends ActionBean {

    public String callback;
	public String userStatusName;

	public UserStatusBean() {
		super(UserStatusParser.ACTION);
	}

	@Override
	public String help() {
		return null;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

}
