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
        String msg = ResourceFormatter.get(m_bundle, resID);
        return msg;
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
}
