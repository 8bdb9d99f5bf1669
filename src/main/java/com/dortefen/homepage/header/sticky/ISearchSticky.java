package com.dortefen.homepage.header.sticky;

/**
 * Clicks on the sticky search bar that shows once the header has scrolled away.
 */
public interface ISearchSticky {

    interface OnStickySearchListener {
        void onStickySearchClick();

        void onStickySignupClick();
    }

    interface OnStickyCityClickListener {
        void onStickyCityClick();
    }
}
