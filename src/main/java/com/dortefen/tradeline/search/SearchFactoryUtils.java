package com.dortefen.tradeline.search;

import com.dortefen.tradeline.page.IPageFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The page factories of the trade lines, by trade line: the search results build their tab pages
 * with the factory of the searched trade line.
 */
public class SearchFactoryUtils {

    private static final SearchFactoryUtils INSTANCE = new SearchFactoryUtils();

    private final ConcurrentHashMap<String, IPageFactory> mFactories = new ConcurrentHashMap<>();

    public static SearchFactoryUtils getInstance() {
        return INSTANCE;
    }

    public void registerFactory(String type, IPageFactory factory) {
        if (type != null && factory != null) {
            mFactories.put(type, factory);
        }
    }

    public IPageFactory getFactory(String type) {
        return type == null ? null : mFactories.get(type);
    }
}
