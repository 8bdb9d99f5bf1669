// Stand-in for the maker's IM SDK (com.common.gmacs.msg.IMMessage): the content of one chat message, of a
// show type, written to and read from its JSON form by the subclass.
package com.common.gmacs.msg;

import org.json.JSONObject;

public abstract class IMMessage {

    protected final String mType;

    protected IMMessage(String showType) {
        mType = showType;
    }

    public String getShowType() {
        return mType;
    }

    /** Writes the content as it is stored. */
    public abstract void encode(JSONObject json);

    /** Reads the content back from its JSON form. */
    public abstract void decode(JSONObject json);

    /** The text shown for this message in talk lists and notifications. */
    public abstract String getPlainText();

    /** Writes the content as it is sent; the stored form unless a subclass sends less. */
    public void encodeForSending(JSONObject json) {
        encode(json);
    }
}
