/*
 * Declares two boolean-returning click callbacks, one for ignore and one for feedback.
 */
package com.dortefen.msgcenter.view;

public interface IMessageMenuView {
    public boolean onClickIgnoreView();

    public boolean onClickFeedBackView();
}
