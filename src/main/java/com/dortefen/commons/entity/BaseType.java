package com.dortefen.commons.entity;

/**
 * Marks a bean that a parser gives back.
 */
public interface BaseType {
}
