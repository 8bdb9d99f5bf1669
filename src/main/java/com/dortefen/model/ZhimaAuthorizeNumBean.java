package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * How many authorisations are left: status, message, whether the limit is passed and the word to show.
 */
public class ZhimaAuthorizeNumBean implements BaseType {
    public int status;
    public String msg;
    public boolean isBeyond;
    public String word;
}
