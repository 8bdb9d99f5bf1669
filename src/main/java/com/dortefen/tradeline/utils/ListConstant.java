/*
 * Enum constants for the list pages: why a request runs, how it ended, and the list's phase.
 */
package com.dortefen.tradeline.utils;

public class ListConstant {

    /**
     * Why a list request runs.
     */
    public enum LoadType {
        INIT, FILTER, NEXT, REFRESH, SEARCH
    }

    public enum LoadStatus {
        LOADING, SUCCESSED, ERROR
    }

    public enum ListStatus {
        INIT, REFRESH, NEXT
    }
}
