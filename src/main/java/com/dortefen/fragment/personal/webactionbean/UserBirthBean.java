/*
 * Carries a birth-date web action: the page's JavaScript callback name and userBirth, which
 * UserBirthCtrl parses as yyyyMMdd.
 */
package com.dortefen.fragment.personal.webactionbean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.fragment.personal.webactionparser.UserBirthParser;

public class UserBirthBean extends ActionBean {

    public String callback;
	public String userBirth;

	public UserBirthBean() {
		super(UserBirthParser.ACTION);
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
