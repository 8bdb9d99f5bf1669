package com.dortefen.homepage.data.exception;

import org.json.JSONException;

/**
 * A home page section or feed item whose data cannot be shown (missing or invalid fields); a
 * JSON error, so the home page parser hands it on as its own.
 */
public class HomePageParserException extends JSONException {

    public HomePageParserException(String message) {
        super(message);
    }
}
