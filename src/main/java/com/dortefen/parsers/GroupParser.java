/*
 * Adapts any single-item parser into a parser for a JSON array, producing a Group of the items it
 * returns.
 */
package com.dortefen.parsers;

import android.text.TextUtils;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a json array with the item parser into a {@link Group}; items the parser returns null for
 * are left out.
 */
public class GroupParser<T> extends AbstractParser<Group<T>> {

    private final AbstractParser<T> mItemParser;

    public GroupParser(AbstractParser<T> itemParser) {
        mItemParser = itemParser;
    }

    @Override
    public Group<T> parse(String content) throws JSONException {
        // Empty text gives an empty group; text that is not an array throws JSONException.
        if (TextUtils.isEmpty(content)) {
            return new Group<T>();
        }
        return parse(new JSONArray(content));
    }

    public Group<T> parse(JSONArray array) throws JSONException {
        Group<T> group = new Group<T>();
        if (array == null) {
            return group;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects are skipped without calling the item parser. Example:
            // [{...}, 5, {...}] gives at most two items.
            if (item == null) {
                continue;
            }
            T bean = mItemParser.parse(item);
            // Items the item parser returns null for are dropped instead of being added as null.
            if (bean != null) {
                group.add(bean);
            }
        }
        return group;
    }
}
