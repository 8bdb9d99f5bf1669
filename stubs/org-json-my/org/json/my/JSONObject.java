// Stand-in for org.json.my.JSONObject (a private copy of the org.json API under another package): hands on to
// org.json.JSONObject; adds the bean constructor and valueToString that the callers use.
package org.json.my;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String json) throws JSONException {
        super();
        try {
            org.json.JSONObject parsed = new org.json.JSONObject(json);
            java.util.Iterator<String> keys = parsed.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                super.put(key, parsed.get(key));
            }
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    /** Builds an object from the bean's public getters (getX / isX without arguments), keyed by property name. */
    public JSONObject(Object bean) {
        super();
        if (bean == null) {
            return;
        }
        for (Method method : bean.getClass().getMethods()) {
            if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String key;
            // A getX or isX method gives the key X here, but isX is taken only when it returns
            // boolean or Boolean, unlike org.json, whose bean constructor takes any isX getter.
            if (name.startsWith("get") && name.length() > 3) {
                key = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                key = name.substring(2);
            } else {
                continue;
            }
            if (key.length() == 1) {
                key = key.toLowerCase(Locale.ROOT);
            } else if (!Character.isUpperCase(key.charAt(1))) {
                key = key.substring(0, 1).toLowerCase(Locale.ROOT) + key.substring(1);
            }
            try {
                Object value = method.invoke(bean);
                if (value != null) {
                    super.put(key, wrapValue(value));
                }
            } catch (Exception ignored) {
                // a getter that throws leaves its key out
            }
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
        return this;
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    /** JSON text of a value: arrays and collections as JSON arrays, maps as objects, strings quoted. */
    public static String valueToString(Object value) throws JSONException {
        if (value == null || value == org.json.JSONObject.NULL) {
            return "null";
        }
        if (value instanceof String) {
            return org.json.JSONObject.quote((String) value);
        }
        if (value instanceof Number) {
            try {
                return org.json.JSONObject.numberToString((Number) value);
            } catch (org.json.JSONException e) {
                throw JSONException.of(e);
            }
        }
        // A Character, an enum or another java.* value comes back from wrapValue as bare toString
        // text and is returned here without quotes, unlike org.json, whose valueToString quotes
        // such values.
        return String.valueOf(wrapValue(value));
    }

    private static Object wrapValue(Object value) {
        if (value.getClass().isArray()) {
            org.json.JSONArray array = new org.json.JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                Object item = Array.get(value, i);
                array.put(item == null ? org.json.JSONObject.NULL : wrapValue(item));
            }
            return array;
        }
        if (value instanceof Collection || value instanceof Map) {
            return org.json.JSONObject.wrap(value);
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof org.json.JSONObject
                || value instanceof org.json.JSONArray) {
            return value;
        }
        if (value instanceof Enum) {
            return value.toString();
        }
        if (value.getClass().getName().startsWith("java.")) {
            return value.toString();
        }
        return new JSONObject(value);
    }
}
