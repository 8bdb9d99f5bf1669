package com.dortefen.tribe.utils.thread;

/**
 * Tribe's background pool: the app's shared {@link com.dortefen.commons.utils.ThreadPoolManager} under the tribe name.
 */
public class ThreadPoolManager extends com.dortefen.commons.utils.ThreadPoolManager {
}
