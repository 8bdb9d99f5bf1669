package com.dortefen.parsers;

/**
 * Reads the search result answer of the classic result page. The answer has the same layout as
 * the category result ({"status", "result":{"getListInfo":{...}}, "webParams"}), so it is read by
 * {@link SearchCateParser}.
 */
public class NewSearchResultParser extends SearchCateParser {
}
