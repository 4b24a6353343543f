package com.calvavex.wsd.tns.util.alerts;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The SystemAlertAction class defines the actions to take when a System
 * Alert is fired.
 */

public class SystemAlertAction {


    private static Logger s_logger = Logger.getLogger(SystemAlertAction.class.getName());


    /**
     * Fires the System Alert Action. This implementation only logs a debug message.
     *
     * @return true
     */

    public boolean fire() {

        // SystemAlert creates this class reflectively, so subclasses overriding fire need an
        // accessible no-argument constructor.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "System Alert Action fired");
        }

        return true;

    }

}
