package com.dortefen.tribe.utils.picture.fresco;

/**
 * Tribe's uri helper: the app's {@link com.dortefen.commons.picture.fresco.utils.UriUtil} under the tribe name.
 */
public class UriUtil extends com.dortefen.commons.picture.fresco.utils.UriUtil {
}
