package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.Map;

/**
 * A response as the parser sees it: status, headers, the body stream, and the parsed result the
 * parser stores in {@link #result}.
 */
public class RxResponse<T> {
    public int code;
    public Map<String, String> headers;
    public long contentLength = -1;
    public InputStream in;
    public T result;
}
