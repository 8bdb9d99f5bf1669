package com.dortefen.mvp;

/**
 * Presenter of the Wuba MVP screens (WubaMvpFragment, WubaMvpTitlebarActivity,
 * WubaMvpTitlebarAppCompatActivity). Each contract adds the calls its view makes.
 */
public interface WubaMvpPresenter {
}
