package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of deleting a favourite; code "1" means deleted.
 */
public class FavDelBean implements BaseType {
    public String code;
    public String msg;
}
