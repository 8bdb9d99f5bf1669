package com.dortefen.todaynews.model;

/**
 * A failed hometown-news request, reported as a crash with the action-log coordinates it was
 * logged under (page type, action type, the area "tab"/"list" and the error text).
 */
public class TodayNewsRequestErrorException extends Exception {

    public TodayNewsRequestErrorException(String pageType, String actionType, String area, String msg) {
        super(pageType + "|" + actionType + "|" + area + "|" + msg);
    }
}
