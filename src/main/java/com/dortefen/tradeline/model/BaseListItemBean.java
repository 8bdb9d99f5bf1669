package com.dortefen.tradeline.model;

/**
 * A list row that carries a bean of its own (a trade line's special row) instead of text fields;
 * see ListDataBean.ListDataItem#listItemBean.
 */
public class BaseListItemBean {
}
