// Stand-in for org.json.my.JSONException (a private copy of the org.json API under another package): hands on to
// org.json.JSONException.
package org.json.my;

public class JSONException extends org.json.JSONException {

    public JSONException(String message) {
        super(message);
    }

    static JSONException of(org.json.JSONException e) {
        JSONException wrapped = new JSONException(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }
}
