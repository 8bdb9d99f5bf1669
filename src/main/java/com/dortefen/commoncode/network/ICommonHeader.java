package com.dortefen.commoncode.network;

import java.util.Map;

/**
 * Gives the common headers (device, version, city, login...) that every request to the given url
 * carries.
 */
public interface ICommonHeader {
    Map<String, String> get(String url);
}
