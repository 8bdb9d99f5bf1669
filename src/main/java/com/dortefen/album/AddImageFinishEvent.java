package com.dortefen.album;

/**
 * Posted on the RxBus when picking pictures is finished; the add-image pages still open close on it.
 */
public class AddImageFinishEvent {
}
