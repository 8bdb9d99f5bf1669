/*
 * Walks an object's public instance fields by reflection and fills in defaults in place: an empty
 * string for null Strings, false for null Booleans and zero for the null boxed number types. It
 * then recurses into nested objects and into the items of lists, maps and arrays. A null list,
 * map, array or nested object stops the walk with a RuntimeException, and so does a null list item
 * or map value. Classes in ignoreClasses skip both the root object and any field whose declared
 * type matches.
 */
package com.dortefen.home.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

public class BeanCheckUtil {
    /**
     * Mutates obj in place; fields handled before an exception is thrown stay filled in.
     */
    @SuppressWarnings("unchecked")
    public static void failover(Object obj, Class... ignoreClasses) {
        try {
            if (obj == null) {
                return;
            }

            // An ignore list holding Object.class, for example, matches any root, so the call
            // returns without touching anything.
            if (ignoreClasses != null) {
                for (Class clazz : ignoreClasses) {
                    if (clazz.isAssignableFrom(obj.getClass())) {
                        return;
                    }
                }
            }

            // getFields returns only public fields, inherited ones included; private and protected
            // fields are never visited.
            Field[] fields = obj.getClass().getFields();
            if (fields == null) {
                return;
            }

            Field field;
            int modifer;
            for (int i = 0; i < fields.length; i++) {
                field = fields[i];
                modifer = field.getModifiers();
                // Static fields are shared by the class, not owned by this instance, and final
                // fields can't normally be reassigned, so both are skipped.
                if (Modifier.isStatic(modifer)) {
                    continue;
                }

                if (Modifier.isFinal(modifer)) {
                    continue;
                }

                Field filed = fields[i];
                filed.setAccessible(true);
                Class type = filed.getType();
                boolean isIgnoreClas = false;
                // The field-level ignore test uses the declared field type, not the runtime class
                // of its value, so a field declared as Object holding an ignored type is still
                // checked.
                if (ignoreClasses != null) {
                    for (Class clazz : ignoreClasses) {
                        if (clazz.isAssignableFrom(type)) {
                            isIgnoreClas = true;
                            break;

                        }
                    }
                }

                if (isIgnoreClas) {
                    continue;
                }

                // Primitive fields can't hold null, so they need no default.
                if (!type.isPrimitive()) {
                    if (String.class.isAssignableFrom(type)) {
                        if (filed.get(obj) == null) {
                            filed.set(obj, "");
                        }
                    } else {
                        if (Integer.class.isAssignableFrom(type)) {
                            if (filed.get(obj) == null) {
                                // Field.set unboxes and widens but won't narrow, so each wrapper
                                // needs a literal of its own type; writing the Integer 0 into a
                                // Short field would throw IllegalArgumentException, hence the
                                // (short) and (byte) casts.
                                filed.set(obj, 0);
                            }
                        } else {
                            if (Short.class.isAssignableFrom(type)) {
                                if (filed.get(obj) == null) {
                                    filed.set(obj, (short) 0);
                                }
                            } else {
                                if (Boolean.class.isAssignableFrom(type)) {
                                    if (filed.get(obj) == null) {
                                        filed.set(obj, false);
                                    }
                                } else {
                                    if (Long.class.isAssignableFrom(type)) {
                                        if (filed.get(obj) == null) {
                                            filed.set(obj, 0L);
                                        }
                                    } else {
                                        if (Double.class.isAssignableFrom(type)) {
                                            if (filed.get(obj) == null) {
                                                filed.set(obj, 0D);
                                            }
                                        } else {
                                            if (Float.class.isAssignableFrom(type)) {
                                                if (filed.get(obj) == null) {
                                                    filed.set(obj, 0F);
                                                }
                                            } else {
                                                if (Byte.class.isAssignableFrom(type)) {
                                                    if (filed.get(obj) == null) {
                                                        filed.set(obj, (byte) 0);
                                                    }
                                                } else {
                                                    // An empty list passes; a null list or any null item
                                                    // throws, and every item is recursed into.
                                                    if (List.class.isAssignableFrom(type)) {
                                                        List list = (List) fields[i].get(obj);
                                                        if (list == null) {
                                                            throw new RuntimeException(filed.getName() + " is null");
                                                        } else {
                                                            for (Object item : list) {
                                                                if (item == null) {
                                                                    throw new RuntimeException(filed.getName() + " item has null object");
                                                                } else {
                                                                    failover(item, ignoreClasses);
                                                                }
                                                            }
                                                        }

                                                    } else {
                                                        // Only map values are checked and recursed into;
                                                        // keys are never inspected.
                                                        if (Map.class.isAssignableFrom(type)) {

                                                            Map map = (Map) fields[i].get(obj);
                                                            if (map == null) {
                                                                throw new RuntimeException(filed.getName() + " is null");
                                                            } else {
                                                                for (Object k : map.keySet()) {
                                                                    Object v = map.get(k);

                                                                    if (v == null) {
                                                                        throw new RuntimeException(filed.getName() + " item has null object");
                                                                    } else {
                                                                        failover(v, ignoreClasses);
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // Unlike lists, null array elements pass, because
                                                            // the recursive call returns at once on null;
                                                            // elements of primitive arrays come back boxed, and
                                                            // the wrappers' public fields are all static, so the
                                                            // recursion changes nothing for them.
                                                            if (type.isArray()) {
                                                                Object objs = filed.get(obj);
                                                                if (objs == null) {
                                                                    throw new RuntimeException(filed.getName() + " is null");
                                                                } else {
                                                                    int length = Array.getLength(objs);
                                                                    Object value;
                                                                    for (int k = 0; k < length; k++) {
                                                                        value = Array.get(objs, k);
                                                                        failover(value, ignoreClasses);
                                                                    }
                                                                }
                                                            } else {
                                                                // Any other non-primitive type, a nested bean for
                                                                // instance, must be non-null; for a field info of
                                                                // type a.Info the message reads "infoa.Info"
                                                                // followed by obj's toString, then "info is null".
                                                                Object value = filed.get(obj);
                                                                if (value == null) {
                                                                    throw new RuntimeException(filed.getName() + type.getName() + obj.toString() + filed.getName() + " is null");
                                                                } else {
                                                                    failover(value, ignoreClasses);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // Reflection errors are wrapped as unchecked; the RuntimeExceptions thrown above,
            // including those from nested calls, are not caught here and pass through as they are.
            throw new RuntimeException(e);
        }
    }
}
