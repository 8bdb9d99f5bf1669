package com.dortefen.homepage.section.search;

import com.dortefen.car.search.bean.SearchDefaultWordBean;

import java.util.ArrayList;

/**
 * The search section of the home head; the sticky search bar follows what it shows.
 */
public class SearchComponent {

    /**
     * Hears the search section's changes: its hint, its rolling default words (and which one
     * shows now), and the sign-in state of its sign-up button.
     */
    public interface OnSearchContentChangeListener {
        void onSearchHintChange(String hint);

        void searchTextDataChange(int index, ArrayList<SearchDefaultWordBean.BeanData> searchTextData);

        void onSignupChange(boolean hasSignup);
    }
}
