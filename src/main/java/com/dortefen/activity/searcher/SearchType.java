package com.dortefen.activity.searcher;

/**
 * Where a search starts (the intent's search_mode 0 to 3): from the home page, inside a
 * category, in recruitment, or from a list.
 */
public enum SearchType {
    HOME,
    CATEGORY,
    RECRUIT,
    LIST
}
