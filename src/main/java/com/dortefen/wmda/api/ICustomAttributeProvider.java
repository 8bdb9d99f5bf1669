package com.dortefen.wmda.api;

import java.util.ArrayList;

/**
 * Gives the common attributes (JSON text) that the analytics SDK attaches to its events, for the
 * attribute names asked.
 */
public interface ICustomAttributeProvider {
    String getCommonAttribute(ArrayList<String> configs);
}
