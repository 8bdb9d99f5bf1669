/*
 * Holds the shared key string "jumpToAd" for launch code.
 */
package com.dortefen.activity.launch;

public class Constants {
    public static final String KEY_JUMP_TO_AD = "jumpToAd";
}
