package com.dortefen.tradeline.page;

/**
 * A trade line's pages: the class for a list name and page type, null when it has none.
 */
public interface IPageFactory {
    Class<? extends IPage> getPage(String listName, String pageType);
}
