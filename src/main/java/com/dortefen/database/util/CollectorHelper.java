/*
 * Holds a shared log tag for messages about the room database.
 */
package com.dortefen.database.util;

public interface CollectorHelper {

	String TAG_DB = "[room db]";

}
