/*
 * Declares a public class in the tribe package with no members of its own.
 */
package com.dortefen.imsg.tribe;

public class Tribe {


}
