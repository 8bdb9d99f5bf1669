// Stand-in for org.json.my.JSONArray (a private copy of the org.json API under another package): hands on to
// org.json.JSONArray.
package org.json.my;

public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String json) throws JSONException {
        super();
        try {
            org.json.JSONArray parsed = new org.json.JSONArray(json);
            for (int i = 0; i < parsed.length(); i++) {
                put(parsed.get(i));
            }
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }
}
