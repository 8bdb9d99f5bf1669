package com.dortefen.platformserviceimp;

import com.dortefen.commons.Collector;
import com.dortefen.platformservice.ICollectorService;

/**
 * Module trouble records go to the host's Collector.
 */
public class CollectorServiceImpl implements ICollectorService {

    @Override
    public void write(String tag, Class<?> clazz, Object... messages) {
        Collector.write(tag, clazz, messages);
    }
}
