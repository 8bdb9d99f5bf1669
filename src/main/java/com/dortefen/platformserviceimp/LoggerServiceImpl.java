/*
 * Turns ILoggerService's integer level into the matching LOGGER method, passing tag, message and
 * throwable through unchanged.
 */
package com.dortefen.platformserviceimp;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.platformservice.ILoggerService;

/**
 * Module logs go to the host's LOGGER at their level.
 */
public class LoggerServiceImpl implements ILoggerService {

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        switch (level) {
            case LEVEL_ERROR:
                LOGGER.e(tag, message, throwable);
                break;
            case LEVEL_WARN:
                LOGGER.w(tag, message, throwable);
                break;
            case LEVEL_INFO:
                LOGGER.i(tag, message, throwable);
                break;
            // Any level other than error, warn and info, including an unknown number, is logged at
            // debug, so an out-of-range level is still written.
            default:
                LOGGER.d(tag, message, throwable);
                break;
        }
    }
}
