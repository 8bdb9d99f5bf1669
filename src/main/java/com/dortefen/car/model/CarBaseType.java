package com.dortefen.car.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

/**
 * The common type of the car trade line's beans: what its parsers return and its requests emit.
 */
public interface CarBaseType extends BaseType, Serializable {
}
