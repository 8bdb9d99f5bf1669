package com.dortefen.homepage.mvp;

/**
 * View side of a home-page MVP pair.
 */
public interface IMVPView {
}
