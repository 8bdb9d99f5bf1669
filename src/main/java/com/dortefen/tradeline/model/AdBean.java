package com.dortefen.tradeline.model;

import java.io.Serializable;

/**
 * The top or bottom ad of a list tab, as the meta data names it.
 */
public class AdBean implements Serializable {
}
