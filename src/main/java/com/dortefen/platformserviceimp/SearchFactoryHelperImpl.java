/*
 * Finds a trade-line page factory by type in the SearchFactoryUtils singleton and wraps it in the
 * module-facing IPageFactory, so callers never see the trade-line type. When no factory exists,
 * null is returned instead of a wrapper.
 */
package com.dortefen.platformserviceimp;

import com.dortefen.tradeline.page.IPageFactory;
import com.dortefen.tradeline.search.SearchFactoryUtils;
import com.dortefen.wubaplatformservice.search.ISearchFactoryHelper;

/**
 * Hands the trade lines' page factories (SearchFactoryUtils) to other modules.
 */
public class SearchFactoryHelperImpl implements ISearchFactoryHelper {

    @Override
    public com.dortefen.wubaplatformservice.search.page.IPageFactory getFactory(String type) {
        final IPageFactory factory = SearchFactoryUtils.getInstance().getFactory(type);
        if (factory == null) {
            return null;
        }
        // Each call makes a new wrapper, and its getPage passes the list name and page type
        // through unchanged.
        return new com.dortefen.wubaplatformservice.search.page.IPageFactory() {
            @Override
            public Class<?> getPage(String listName, String pageType) {
                return factory.getPage(listName, pageType);
            }
        };
    }
}
