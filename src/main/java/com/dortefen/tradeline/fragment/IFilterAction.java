package com.dortefen.tradeline.fragment;

/**
 * A list page that re-runs its list with a changed filter (from a row of the list).
 */
public interface IFilterAction {
    void filter(String params, String filterParams);
}
