package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The user's name and id card number for the authorisation.
 */
public class ZhimaPersonalInfoBean implements BaseType {
    public int status;
    public String msg;
    public String name;
    public String identityCard;
    public boolean isAuthZhiMa;
}
