package com.dortefen.homepage.header;

/**
 * Data of the home page header section. The header shows the current city and the tribe
 * entry, which come from the settings and the tribe events, so the section carries no fields.
 */
public class HeaderBean {
}
