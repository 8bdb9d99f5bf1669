package com.dortefen.tribe.utils.thread;

/**
 * Tribe's Rx schedulers: the app's shared {@link com.dortefen.commons.thread.WBSchedulers} under the tribe name.
 */
public class WBSchedulers extends com.dortefen.commons.thread.WBSchedulers {
}
