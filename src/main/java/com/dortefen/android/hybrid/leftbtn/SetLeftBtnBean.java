/*
 * Holds the parsed options for the set_left_btn action: a Style for the left button and a Button2
 * with visibility, text and an action.
 */
package com.dortefen.android.hybrid.leftbtn;

import com.dortefen.android.web.parse.ActionBean;

public class SetLeftBtnBean extends ActionBean {
	public Style style = new Style();
	public Button2 button = new Button2();

	public SetLeftBtnBean() {
		super("set_left_btn");
	}

	// restores the default values
	public void reset() {
		// These values match the field initializers in Style and Button2, so a reset bean equals a
		// freshly made one.
		style.visible = true;
		style.enabled = true;
		style.tint = null;
		button.visible = false;
		button.text = "关闭";
		button.action = null;
	}

	@Override
	protected WebActionErr check() {
		// Returns no error object for any content, so every parsed bean passes the check.
		return null;
	}

	@Override
	public String help() {
		return null;
	}

	public static class Style {
		public boolean visible = true;
		public boolean enabled = true;
		public String tint = null;
	}

	public static class Button2 {
		public boolean visible = false;
		public String text = "关闭";
		public String action = null;
	}
}
