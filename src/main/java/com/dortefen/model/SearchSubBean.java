package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * A subscribed search: title, category, list name and the filter it carries.
 */
public class SearchSubBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String cate;
    public String listname;
    public String filterTitle;
    public String filterContent;
    public String filterParams;
}
