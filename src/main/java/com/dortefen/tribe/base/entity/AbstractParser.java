package com.dortefen.tribe.base.entity;

/**
 * Parser of a tribe JSON reply into {@code T}: the app's
 * {@link com.dortefen.commons.network.parser.AbstractParser} under the tribe name.
 */
public abstract class AbstractParser<T> extends com.dortefen.commons.network.parser.AbstractParser<T> {
}
