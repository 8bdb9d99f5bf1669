package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The home reward pop-up: result code, id, picture and jump action.
 */
public class RewardBean implements BaseType {
    public String infocode;
    public String id;
    public String imageUrl;
    public String action;
}
