// Stand-in for the framework's LoggingLevel: a log level, or NONE for not logging.
package com.fenvonex.saturn.profiling;

public enum LoggingLevel {
    NONE, ERROR, WARN, INFO, DEBUG, TRACE
}
