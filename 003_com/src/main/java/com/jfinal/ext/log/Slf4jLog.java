/*
 * Adapts JFinal's Log to SLF4J: each instance wraps one SLF4J logger obtained by class or by name,
 * and every level method forwards directly to that logger.
 */
package com.jfinal.ext.log;

import com.jfinal.log.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JFinal的Log，输出到slf4j
 */
public class Slf4jLog extends Log {

    private final Logger log;

    public Slf4jLog(Class<?> clazz) {
        log = LoggerFactory.getLogger(clazz);
    }

    public Slf4jLog(String name) {
        log = LoggerFactory.getLogger(name);
    }

    public void debug(String message) { log.debug(message); }
    public void debug(String message, Throwable t) { log.debug(message, t); }
    public void info(String message) { log.info(message); }
    public void info(String message, Throwable t) { log.info(message, t); }
    public void warn(String message) { log.warn(message); }
    public void warn(String message, Throwable t) { log.warn(message, t); }
    public void error(String message) { log.error(message); }
    public void error(String message, Throwable t) { log.error(message, t); }
    /**
     * SLF4J has no fatal level, so fatal messages are written at error level.
     */
    public void fatal(String message) { log.error(message); }
    public void fatal(String message, Throwable t) { log.error(message, t); }
    public boolean isDebugEnabled() { return log.isDebugEnabled(); }
    public boolean isInfoEnabled() { return log.isInfoEnabled(); }
    public boolean isWarnEnabled() { return log.isWarnEnabled(); }
    public boolean isErrorEnabled() { return log.isErrorEnabled(); }
    /**
     * Follows the error level for the same reason, so it is true exactly when error logging is
     * enabled.
     */
    public boolean isFatalEnabled() { return log.isErrorEnabled(); }
}
