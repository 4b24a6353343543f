package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Common base class used by all RMON implementations.
 *
 */
public class BaseRMONHome
{
    private static Logger s_logger =
        Logger.getLogger(BaseRMONHome.class.getName());

    /**
     * Called after a datasource is asynchronously created. RMON homes do not
     * expect this call and only log it.
     *
     * @param dataSource The datasource just created.
     * @param exception  Any exception encountered while finding the new datasource.
     *                   The value is non-null if a new datasource could not be created.
     */
    public void dataSourceCreated(NetworkDataSource dataSource, Exception exception)
    {
        // The call is only logged, and only at DEBUG level. Both arguments are ignored and no
        // exception is thrown.
        if ( s_logger.isEnabledFor(Level.DEBUG) )
            s_logger.log(Level.DEBUG,
                  "ERROR - This method should never be called on an RMON home!");
    }
}
