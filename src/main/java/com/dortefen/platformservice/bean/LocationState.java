package com.dortefen.platformservice.bean;

/**
 * Where the locating of CommonLocationBean stands.
 */
public enum LocationState {
    LOCATING, SUCCESS, FAIL
}
