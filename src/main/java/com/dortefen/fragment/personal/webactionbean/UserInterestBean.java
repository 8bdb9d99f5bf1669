/*
 * Carries an interest web action: the page's JavaScript callback name and interest, a
 * '|'-separated list read by UserInterestCtrl.
 */
package com.dortefen.fragment.personal.webactionbean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.fragment.personal.webactionparser.UserInterestParser;

public class UserInterestBean extends ActionBean {
    public String callback;
	public String interest;

	public UserInterestBean() {
		super(UserInterestParser.ACTION);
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
