package com.dortefen.commons.third;

/**
 * Marks an optional third-party integration that is loaded by reflection.
 */
public interface IThirdCommon {
}
