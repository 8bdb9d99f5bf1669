package com.dortefen.todaynews.model;

/**
 * Posted on the Rx bus when the "last read here" row of a news list is tapped; the list whose
 * category it names scrolls to the top and refreshes.
 */
public class HistoryItemClickEvent {
    public String cateName;
}
