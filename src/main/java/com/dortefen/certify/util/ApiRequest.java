package com.dortefen.certify.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A certify interface request: its params, in the order they were added.
 */
public class ApiRequest {

    public static class RequestBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public RequestBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
