package com.dortefen.commons.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of parsed beans that is itself a parse result.
 */
public class Group<T> extends ArrayList<T> implements BaseType {
    private static final long serialVersionUID = 1L;

    public Group() {
        super();
    }

    public Group(Collection<? extends T> items) {
        super(items);
    }
}
