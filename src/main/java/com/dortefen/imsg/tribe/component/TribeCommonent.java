/*
 * Declares an empty public class in the component package.
 */
package com.dortefen.imsg.tribe.component;

public class TribeCommonent {
}
