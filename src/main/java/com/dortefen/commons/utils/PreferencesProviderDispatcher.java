package com.dortefen.commons.utils;

import android.database.MatrixCursor;

/**
 * Answers the preference provider for one module: queries give one "value" row, updates run an
 * action. args[0] selects the item or action.
 */
public interface PreferencesProviderDispatcher {
    MatrixCursor doOnPreferencesQuery(String[] args);

    void doOnPreferencesUpdate(String[] args);
}
