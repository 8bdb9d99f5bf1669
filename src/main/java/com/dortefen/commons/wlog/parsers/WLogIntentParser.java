/*
 * Renders an Intent's scheme, action, data string, type, package, flags, categories and extras as
 * tab-indented "key : value" lines, framed as "Intent [ ... ]" inside a pooled WString. A static
 * initializer reflects once over Intent's declared fields and maps each nonzero Integer value of a
 * FLAG_ field to its name. flags() then turns an intent's flag bits into those names.
 */
package com.dortefen.commons.wlog.parsers;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.commons.wlog.atom.IntentLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WLogIntentParser extends WLogBaseParser<IntentLogItem, Intent> {

    /**
     * When several FLAG_ fields share a value, the first one met in getDeclaredFields order is
     * kept, because put only runs when no name is stored yet.
     */
    private static Map<Integer, String> flagMap = new HashMap<Integer, String>();

    static {
        Field[] fields = Intent.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.getName().startsWith("FLAG_")) {
                Integer value = null;
                try {
                    // The fields read here are static, so the argument of get is ignored.
                    // Non-Integer values leave value null and are skipped.
                    Object raw = field.get(Intent.class);
                    if (raw instanceof Integer) {
                        value = (Integer) raw;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Zero is excluded because key & flag == key would hold for every intent and print
                // that name each time.
                if (value != null && value != 0 && flagMap.get(value) == null) {
                    flagMap.put(value, field.getName());
                }
            }
        }
    }

    @Override
    public WString parse(IntentLogItem intentLogItem) {
        WString WString = WStringPool.getInstance().take();
        // Only a null item is checked here; parse(Intent) needs a non-null intent.
        if (intentLogItem == null) {
            return WString;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Intent").append(WLogUtil.newLine())
                .append("[").append(WLogUtil.newLine())
                .append(parse(intentLogItem.intent()))
                .append("]");

        WString.build(intentLogItem, sb.toString());
        return WString;
    }

    @Override
    public String parse(Intent intent) {
        StringBuilder sb = new StringBuilder();
        // A null value prints as "null" through String.format.
        machining(sb, "Scheme", intent.getScheme());
        machining(sb, "Action", intent.getAction());
        machining(sb, "DataString", intent.getDataString());
        machining(sb, "Type", intent.getType());
        machining(sb, "Package", intent.getPackage());
        machining(sb, "Flags", flags(intent.getFlags()));
        machining(sb, "Categories", WLogUtil.objectToString(intent.getCategories()));
        machining(sb, "Extras", WLogUtil.objectToString(intent.getExtras()));
        return sb.toString();
    }

    /**
     * Appends to sb in place. The returned string is a copy of the whole builder and every caller
     * here ignores it.
     */
    private String machining(StringBuilder sb, String key, String val) {
        sb.append("\t").append(String.format("%s : %s", key, val))
                .append(WLogUtil.newLine());
        return sb.toString();
    }

    /**
     * Collects the name of each mapped flag whose bits are all set in flag, joined by "|" in
     * HashMap key order. For example, with names for 0x10000000 and 0x04000000 in the map and flag
     * 0x14000000, both names are emitted.
     */
    private String flags(int flag) {
        StringBuilder sb = new StringBuilder();
        Set<Integer> keys = flagMap.keySet();
        for (int key : keys) {
            if ((key & flag) == key) {
                sb.append(flagMap.get(key)).append("|");
            }
        }

        // No match, including flag 0, falls back to the decimal value itself, such as "0".
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append(flag);
        } else if (sb.indexOf("|") != -1) {
            // drop the trailing separator
            sb.delete(sb.length() - 1, sb.length());
        }

        return sb.toString();
    }

}
