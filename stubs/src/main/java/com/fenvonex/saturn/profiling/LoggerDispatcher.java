// Stand-in for the framework's LoggerDispatcher: logs at one level while server profiling is on and at another while it is off.
package com.fenvonex.saturn.profiling;

import org.slf4j.Logger;

public record LoggerDispatcher(Logger logger, LoggingLevel profiling, LoggingLevel normal) {
    public static LoggerDispatcher of(Logger logger) {
        return of(logger, LoggingLevel.INFO, LoggingLevel.INFO);
    }

    public static LoggerDispatcher of(Logger logger, LoggingLevel profiling, LoggingLevel normal) {
        return new LoggerDispatcher(logger, profiling, normal);
    }

    /** slf4j-style message; a trailing throwable is logged with its stack. */
    public void log(String message, Object... arguments) {
        switch (ServerProfiling.enabled() ? this.profiling : this.normal) {
            case ERROR -> this.logger.error(message, arguments);
            case WARN -> this.logger.warn(message, arguments);
            case INFO -> this.logger.info(message, arguments);
            case DEBUG -> this.logger.debug(message, arguments);
            case TRACE -> this.logger.trace(message, arguments);
            case NONE -> {
            }
        }
    }
}
