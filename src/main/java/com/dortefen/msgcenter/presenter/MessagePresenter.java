package com.dortefen.msgcenter.presenter;

/**
 * Presenter of the message center. The login listener sets {@link #sIsNeedRegetAllTalkTask} when
 * the IM login failed, so the talk list is fetched again in full.
 */
public class MessagePresenter {

    public static boolean sIsNeedRegetAllTalkTask;
}
