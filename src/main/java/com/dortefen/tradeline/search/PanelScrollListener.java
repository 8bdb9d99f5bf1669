package com.dortefen.tradeline.search;

/**
 * A page in a sliding panel that tells how far its content is scrolled.
 */
public interface PanelScrollListener {
    int getPanelScrollY();
}
