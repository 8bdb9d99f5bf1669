package com.dortefen.tribe.utils;

/**
 * Tribe's toast helper: the app's shared {@link com.dortefen.commons.utils.ToastUtils} under the name the tribe files import.
 */
public class ToastUtils extends com.dortefen.commons.utils.ToastUtils {
}
