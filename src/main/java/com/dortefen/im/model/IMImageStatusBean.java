package com.dortefen.im.model;

import java.util.HashMap;

/**
 * Image URLs whose original the user has asked for in the big-image preview; kept in the private
 * preferences so later previews of these URLs load the original by themselves.
 */
public class IMImageStatusBean {
    public HashMap<String, Boolean> map = new HashMap<>();
}
