package com.dortefen.homepage.mvp;

/**
 * Presenter side of a home-page MVP pair; its host fragment destroys it with itself.
 */
public interface IMVPPresent<View extends IMVPView> {

    void create();

    void destroy();
}
