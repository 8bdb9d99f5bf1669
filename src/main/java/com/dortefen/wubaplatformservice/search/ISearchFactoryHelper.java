package com.dortefen.wubaplatformservice.search;

import com.dortefen.wubaplatformservice.search.page.IPageFactory;

/**
 * The page factories trade lines registered for the search results, by factory type.
 */
public interface ISearchFactoryHelper {
    IPageFactory getFactory(String type);
}
