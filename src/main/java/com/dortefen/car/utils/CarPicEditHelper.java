/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dortefen.car.utils;

public class CarPicEditHelper {
}
