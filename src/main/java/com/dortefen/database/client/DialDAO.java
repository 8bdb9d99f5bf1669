package com.dortefen.database.client;

import android.content.Context;

/**
 * Dial records (posts whose phone number the user called) in the dial table.
 */
public class DialDAO extends UserActionDAO {

    static final String PATH = "dial";

    DialDAO(Context context) {
        super(context);
    }
}
