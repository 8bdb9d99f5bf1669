/*
 * Lets a list response be given the per-item parser it applies to its body.
 */
package com.dortefen.certify.util;

/**
 * 列表应答：用逐项解析器读出body中的各项
 */
public interface JsonListParser<T> {
    void initRaw(JsonItemParser<T> parser);
}
