/*
 * Declares an empty public class in the bottom component package.
 */
package com.dortefen.imsg.tribe.component.bottom;

public class TribeCommonent {
}
