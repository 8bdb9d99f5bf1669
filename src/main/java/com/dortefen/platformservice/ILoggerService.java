package com.dortefen.platformservice;

public interface ILoggerService {
    int LEVEL_DEBUG = 0;
    int LEVEL_INFO = 2;
    int LEVEL_WARN = 3;
    int LEVEL_ERROR = 4;

    /**
     * @param level 0 debug, 2 info, 3 warn, 4 error
     */
    void log(int level, String tag, String message, Throwable throwable);
}
