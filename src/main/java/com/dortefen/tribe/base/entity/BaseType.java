package com.dortefen.tribe.base.entity;

/**
 * Marks a tribe bean that a parser gives back; one with the app's {@link com.dortefen.commons.entity.BaseType}.
 */
public interface BaseType extends com.dortefen.commons.entity.BaseType {
}
