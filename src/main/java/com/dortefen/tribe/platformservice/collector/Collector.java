package com.dortefen.tribe.platformservice.collector;

/**
 * Tribe's log collector: the app's shared {@link com.dortefen.commons.Collector} under the tribe name.
 */
public class Collector extends com.dortefen.commons.Collector {
}
