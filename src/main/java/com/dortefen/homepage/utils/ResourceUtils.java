package com.dortefen.homepage.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads resource values as written in the XML.
 */
public class ResourceUtils {

    /**
     * A dimension as defined in XML, without conversion: "150dp" gives 150 (the caller turns it
     * into px with dip2px).
     */
    public static float getXmlDef(Context context, int dimenResId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(dimenResId, value, true);
        return TypedValue.complexToFloat(value.data);
    }
}
