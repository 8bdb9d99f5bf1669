package com.dortefen.commoncode.network.rx.parser;

/**
 * A parser that reads {@link com.dortefen.commoncode.network.rx.RxResponse#in} itself (large or
 * binary bodies); the engine closes the stream after {@link #parse}.
 */
public abstract class RxStreamParser<T> extends RxParser<T> {
}
