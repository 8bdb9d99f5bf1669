package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Personalised recommendation switch of the user; recStatus "0" means it is on.
 */
public class PersonalizedRecommendBean implements BaseType {
    public String code;
    public String msg;
    public String recStatus;
}
