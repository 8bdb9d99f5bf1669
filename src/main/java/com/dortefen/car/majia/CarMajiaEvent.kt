/*
 * Declares an empty class that has no members or behavior.
 */
package com.dortefen.car.majia

class CarMajiaEvent {
}
