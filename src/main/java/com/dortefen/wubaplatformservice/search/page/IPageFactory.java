package com.dortefen.wubaplatformservice.search.page;

/**
 * A trade line's pages for the search results: the fragment class of a list and page type.
 */
public interface IPageFactory {
    Class<?> getPage(String listName, String pageType);
}
