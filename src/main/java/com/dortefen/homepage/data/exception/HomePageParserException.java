package com.dortefen.homepage.data.exception;

/**
 * A home page section or feed item whose data cannot be shown (missing or invalid fields).
 */
public class HomePageParserException extends Exception {

    public HomePageParserException(String message) {
        super(message);
    }
}
