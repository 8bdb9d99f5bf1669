/*
 * A generic single-method parser that list responses call once for each body element.
 */
package com.dortefen.certify.util;

/**
 * 把应答body中的一项（JSONObject或其它JSON值）转换为一个列表项；返回null的项被丢弃
 */
public interface JsonItemParser<T> {
    T parse(Object item);
}
