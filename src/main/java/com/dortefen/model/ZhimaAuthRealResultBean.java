/*
 * Serializable holder with public fields for an int status, a message and an isAuth flag.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * Result of the real-name authorisation.
 */
public class ZhimaAuthRealResultBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
    public boolean isAuth;
}
