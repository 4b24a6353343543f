/*
 * Runs trap filter reads and writes as server commands. Each public method stores in fields which
 * request it is and its argument, then calls execute, and runCommand chooses the matching private
 * method from the stored type. A read copies the logger's current options and sends them to the
 * handler as a TrapLoggerEvent. A write passes the given options to DeviceTrapEventLogger
 * unchanged.
 */
package com.calvavex.wsd.tns.server.commands.event;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventLogger;
import com.calvavex.wsd.tns.server.device.traplogger.TrapFilterOptions;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TrapLoggerSrvCommand
    extends ServerCommand
    implements TrapLoggerInterface
{
    private static final int GET_FILTER = 0;
    private static final int SET_FILTER = 1;

    private int m_commandType;
    private TrapFilterOptions m_options;

    public void getFilteringOptions(ServerEventHandler handler)
    {
        // The handler and the type must be stored before execute, because runCommand and
        // getFilteringOptionsImpl read them from fields rather than from arguments.
        m_cbObj = handler;
        m_commandType = GET_FILTER;
        execute();
    }

    public void setFilteringOptions(TrapFilterOptions options)
    {
        // m_cbObj is left untouched here, so no event is sent back for a write.
        m_commandType = SET_FILTER;
        m_options = options;
        execute();
    }

    public void runCommand()
    {
        // Any other type value matches no case and does nothing.
        switch(m_commandType)
        {
            case GET_FILTER:
                getFilteringOptionsImpl();
            break;

            case SET_FILTER:
                setFilteringOptionsImpl();
            break;
        }
    }

    private void getFilteringOptionsImpl()
    {
        //create a new object to prevent against outsider
        //changing the active options
        TrapFilterOptions options = new TrapFilterOptions(DeviceTrapEventLogger.getFilteringOptions());
        TrapLoggerEvent evnt = new TrapLoggerEvent(options);
        try
        {
            // A ServerException from the handler is logged at ERROR level and not rethrown.
            m_cbObj.handleServerEvent(evnt);
        }
        catch (ServerException se)
        {
            if(Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
                Logger.getLogger(getClass()).log(Level.ERROR, se);
        }
    }

    private void setFilteringOptionsImpl()
    {
        DeviceTrapEventLogger.setFilteringOptions(m_options);
    }
}
