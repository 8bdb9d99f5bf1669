package com.dortefen.tradeline.detail.mode;

/**
 * Posted on the bus to ask the detail page's contact bar to collect the info.
 */
public class CollectEvent {
}
