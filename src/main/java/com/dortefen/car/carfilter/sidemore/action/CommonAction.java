package com.dortefen.car.carfilter.sidemore.action;

/**
 * An action raised by a row of the side "more" filter panel: its type ("expand", "update",
 * "push_brand") and the values that go with it.
 */
public class CommonAction {

    public final String type;
    public final Object[] values;

    private CommonAction(String type, Object[] values) {
        this.type = type;
        this.values = values == null ? new Object[0] : values;
    }

    public static CommonAction create(String type, Object... values) {
        return new CommonAction(type, values);
    }

    public Object getValue(int index) {
        return index < values.length ? values[index] : null;
    }
}
