package com.calvavex.wsd.tns.server.health.debug;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides access to the debug message resource bundle for the health packages.
 */
public class Debug {
    private static Logger s_logger = Logger.getLogger(Debug.class.getName());
    private static String BUNDLE_NAME = "com/calvavex/wsd/tns/server/health/debug/DebugMessages";

    private static ResourceBundle m_bundle;

    static {
        TaskResult taskResult = new TaskResult();
        m_bundle = ResourceHandler.getResourceHandler(BUNDLE_NAME, taskResult);
    }

    public static ResourceBundle getBundle() {
        return m_bundle;
    }

    public static String getDebugMessage(String resID) {
        return ResourceFormatter.get(m_bundle, resID);
    }

    public static String getDebugMessage(String resID, Object[] params) {
        String msg = ResourceFormatter.get(m_bundle, resID, params);
        // Parameter logging runs only at DEBUG, so params must be non-null whenever DEBUG is
        // enabled or the loop throws NullPointerException.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Debug: params = ");
            // Each parameter goes out as its own log line.
            for (int i = 0; i < params.length; i++) {
                s_logger.log(Level.DEBUG, "'" + params[i] + "', ");
            }
            s_logger.log(Level.DEBUG, "Debug: msg = '" + msg + "'");
        }
        return msg;
    }

    /**
     * Logs a debug message of the source's class.
     * @param source the object (or name) logging
     * @param level a DebugConstantsIfc level
     * @param resID the message's key in the bundle, or the message itself when it has no key
     */
    public static void log(Object source, int level, String resID) {
        log(source, level, resID, new Object[0]);
    }

    /**
     * Logs a debug message with its parameters: an Object[], a single value, or a Throwable
     * that is logged with its stack trace.
     */
    public static void log(Object source, int level, String resID, Object param) {
        Throwable t = (param instanceof Throwable) ? (Throwable) param : null;
        Object[] params = (param instanceof Object[]) ? (Object[]) param
                        : (t != null) ? new Object[0] : new Object[] { param };
        Logger logger = Logger.getLogger((source instanceof String) ? (String) source
                                         : source.getClass().getName());
        Level log4jLevel = toLevel(level);
        if (logger.isEnabledFor(log4jLevel)) {
            String msg = (m_bundle != null && m_bundle.containsKey(resID)) ? getDebugMessage(resID, params) : resID;
            logger.log(log4jLevel, msg, t);
        }
    }

    /**
     * Logs a debug message with the exception that caused it.
     * @param withParams unused; the message takes no parameters
     */
    public static void log(Object source, int level, String resID, boolean withParams, Throwable e) {
        log(source, level, resID, e);
    }

    private static Level toLevel(int level) {
        switch (level) {
            case DebugConstantsIfc.FATAL:   return Level.FATAL;
            case DebugConstantsIfc.ERROR:   return Level.ERROR;
            case DebugConstantsIfc.WARNING: return Level.WARN;
            default:                        return Level.INFO;
        }
    }
}
