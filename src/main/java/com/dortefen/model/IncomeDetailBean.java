/*
 * Holds the income detail answer: a code, a message and a list of name and value rows shown as
 * given.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Income detail page (read by Gson): name/value rows.
 */
public class IncomeDetailBean implements BaseType {
    public String code;
    public String msg;
    public ArrayList<IncomeDetail> result;

    /**
     * Serializable on its own, unlike the outer bean, so rows can be passed around alone.
     */
    public static class IncomeDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String value;

    }
}
