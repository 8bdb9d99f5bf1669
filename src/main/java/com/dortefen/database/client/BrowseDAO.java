package com.dortefen.database.client;

import android.content.Context;

/**
 * Browse records (posts the user looked at) in the browse table.
 */
public class BrowseDAO extends UserActionDAO {

    static final String PATH = "browse";

    BrowseDAO(Context context) {
        super(context);
    }
}
