package com.dortefen.platformservice;

/**
 * The host's trouble collector: keeps tagged records of what went wrong for upload.
 */
public interface ICollectorService {
    void write(String tag, Class<?> clazz, Object... messages);
}
