package com.dortefen.location.service;

/**
 * Writes an action log line for the location client.
 */
public interface IActionLog {
    void actionLogParmas(String... params);
}
